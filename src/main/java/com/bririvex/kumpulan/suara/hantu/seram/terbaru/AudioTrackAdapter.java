/*
 * Binds each row from the playlist item at that position. Taps and context-menu requests go to the
 * two listeners as track indexes. Bold marks the row the playlist calls current, so the rows must
 * be bound again after the current track changes; setPlaylist does this for all of them.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Rows of a playlist's tracks (title, description; the current track in bold): tap plays, long press opens the menu. */
public class AudioTrackAdapter extends RecyclerView.Adapter<AudioTrackAdapter.Holder> {
    public interface OnTrackSelectedListener {
        void onTrackSelected(int index);
    }

    public interface OnTrackContextMenuListener {
        void onCreateTrackContextMenu(ContextMenu menu, int index);
    }

    /**
     * May be null. getItemCount is then 0, so onBindViewHolder is never asked for a row.
     */
    public Playlist playlist;
    private final LayoutInflater inflater;
    private final OnTrackSelectedListener selectedListener;
    private final OnTrackContextMenuListener menuListener;

    public AudioTrackAdapter(Context context, OnTrackSelectedListener selectedListener,
            OnTrackContextMenuListener menuListener, Playlist playlist) {
        this.inflater = LayoutInflater.from(context);
        this.selectedListener = selectedListener;
        this.menuListener = menuListener;
        this.playlist = playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // Binds every row again, refreshing titles, descriptions and the bold current row.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new Holder(inflater.inflate(R.layout.audio_track_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        AudioItem item = playlist.getItem(position);
        holder.title.setText(item.title);
        holder.title.setTypeface(null, playlist.isCurrentIndex(position) ? Typeface.BOLD : Typeface.NORMAL);
        holder.description.setText(item.description);
        // GONE removes the description's space, so a row without one shows only the title.
        holder.description.setVisibility(item.description == null || item.description.length() == 0 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the row's position when it was bound, and the listener uses it as
                // the track index into the playlist.
                selectedListener.onTrackSelected(position);
            }
        });
        holder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
                // The listener builds the menu for the long-pressed row from that row's index.
                menuListener.onCreateTrackContextMenu(menu, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlist != null ? playlist.size() : 0;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.track_row_title);
            description = itemView.findViewById(R.id.track_row_description);
        }
    }
}
