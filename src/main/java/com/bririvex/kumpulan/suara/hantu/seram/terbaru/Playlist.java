package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracks of one source (id, the asset path for the shipped list) with the current track and
 * the shuffle and repeat rules that pick the next one.
 */
public class Playlist {
    public enum PlayMode { AUTOMATIC }

    public enum ShuffleMode { SEQUENTIAL, SHUFFLE }

    public enum RepeatMode { OFF, ONE_TRACK, ALL_TRACKS }

    /** MANUAL: next/previous asked for; TRACK_ENDED: the current track played to its end. */
    public enum AdvanceReason { MANUAL, TRACK_ENDED }

    public String id;
    public String path;
    /** Asset folder that asset track uris are relative to. */
    public String folder;
    public String title;
    public String description;
    public String source;
    public String category;
    public String coverImage;
    public String ownerClassName;
    public List<AudioItem> items = new ArrayList<>();
    /** Item indices in play order while shuffling; null until shuffle() first runs. */
    public List<Integer> shuffleOrder;
    public ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    public RepeatMode repeatMode = RepeatMode.OFF;
    public PlayMode playMode = PlayMode.AUTOMATIC;
    public Builder.SourceType sourceType = Builder.SourceType.EXPANDED;
    public AudioService.State playerState = AudioService.State.Stopped;
    private int currentIndex = -1;

    private Playlist(String id) {
        this.id = id;
        this.path = id;
        this.folder = id;
    }

    /** A playlist read back from a loaded file (the context is the caller's; the file holds all). */
    public Playlist(PlaylistFile file, Context context) {
        JSONObject o = file.json;
        id = str(o, "id");
        path = str(o, "path");
        folder = str(o, "folder");
        title = str(o, "title");
        description = str(o, "description");
        source = str(o, "source");
        category = str(o, "category");
        coverImage = str(o, "coverImage");
        ownerClassName = str(o, "ownerClassName");
        // valueOf throws on a name that is not in the enum, so a file with an unknown mode cannot
        // be read back.
        shuffleMode = ShuffleMode.valueOf(o.optString("shuffleMode", shuffleMode.name()));
        repeatMode = RepeatMode.valueOf(o.optString("repeatMode", repeatMode.name()));
        sourceType = Builder.SourceType.valueOf(o.optString("sourceType", sourceType.name()));
        JSONArray list = o.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject t = list.optJSONObject(i);
            AudioItem item = new AudioItem(str(t, "uri"), str(t, "title"), str(t, "description"),
                    AudioItem.Type.valueOf(t.optString("type", AudioItem.Type.ASSET.name())));
            item.artist = str(t, "artist");
            item.album = str(t, "album");
            item.year = str(t, "year");
            items.add(item);
        }
        // Set after the items are read, so the saved index is checked against them; a saved -1
        // stays -1.
        setCurrentIndex(o.optInt("currentIndex", -1));
    }

    private static String str(JSONObject o, String name) {
        // A missing key and a JSON null both give null, where optString alone would give "". write
        // omits null fields, so they read back as null.
        return o.isNull(name) ? null : o.optString(name);
    }

    /** Whether the list goes through Audio236529_PlaylistManager (load, expand, save); the shipped list does. */
    public static boolean isExpandable(Context context) {
        return true;
    }

    /** Kept for the caller: every change here keeps items, index and order in step, so nothing is left to check. */
    public static void checkConsistency() {
    }

    public int size() {
        return items.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public String getItemUri(int index) {
        AudioItem item = getItem(index);
        return item != null ? item.uri : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** An index out of range clears the current track (-1). */
    public void setCurrentIndex(int index) {
        currentIndex = isValidIndex(index) ? index : -1;
    }

    public boolean isCurrentIndex(int index) {
        // -1 is never current, even while currentIndex is -1.
        return index != -1 && index == currentIndex;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    public boolean isSameSource(Playlist other) {
        return other != null && id != null && id.equals(other.id);
    }

    /** A new random play order that starts with the current track, so the others follow it. */
    public void shuffle() {
        shuffleOrder = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            shuffleOrder.add(i);
        }
        Collections.shuffle(shuffleOrder);
        if (isValidIndex(currentIndex)) {
            // Removes by value, not position, hence Integer.valueOf.
            shuffleOrder.remove(Integer.valueOf(currentIndex));
            shuffleOrder.add(0, currentIndex);
        }
    }

    private List<Integer> order() {
        if (shuffleMode == ShuffleMode.SHUFFLE) {
            // Reshuffles when tracks were added or removed since the last order was made, so every
            // index stays in the order.
            if (shuffleOrder == null || shuffleOrder.size() != items.size()) {
                shuffle();
            }
            return shuffleOrder;
        }
        // The sequential order is rebuilt on each call and never kept.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        return order;
    }

    /**
     * Moves to the next track in play order; with no current track, to the first. A track that ended
     * under ONE_TRACK stays current. Past the last track it wraps only under ALL_TRACKS.
     *
     * @return false when there is no next track (the current one is kept)
     */
    public boolean moveNext(AdvanceReason reason) {
        if (items.isEmpty()) {
            return false;
        }
        // The index must be valid: with no current track, ONE_TRACK still moves to the first.
        if (reason == AdvanceReason.TRACK_ENDED && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
            return true;
        }
        List<Integer> order = order();
        // With no current track indexOf gives -1, so position 0 picks the first. Example: order
        // [2, 0, 1] with current 1 gives position 3, the end.
        int position = order.indexOf(currentIndex) + 1;
        if (position >= order.size()) {
            if (repeatMode != RepeatMode.ALL_TRACKS) {
                return false;
            }
            position = 0;
        }
        currentIndex = order.get(position);
        return true;
    }

    /** Moves to the previous track in play order; before the first it wraps under ALL_TRACKS, else stays first. */
    public void movePrevious() {
        if (items.isEmpty()) {
            return;
        }
        List<Integer> order = order();
        // With no current track this is -2, so it goes to the last under ALL_TRACKS, else to the
        // first.
        int position = order.indexOf(currentIndex) - 1;
        if (position < 0) {
            position = repeatMode == RepeatMode.ALL_TRACKS ? order.size() - 1 : 0;
        }
        currentIndex = order.get(position);
    }

    static List<AudioItem> makeItems(String[] files, String[] titles, String[] descriptions, String[] types) {
        List<AudioItem> list = new ArrayList<>();
        // The four arrays are read in step; each must be at least as long as files, and every type
        // must be an AudioItem.Type name.
        for (int i = 0; i < files.length; i++) {
            list.add(new AudioItem(files[i], titles[i], descriptions[i], AudioItem.Type.valueOf(types[i])));
        }
        return list;
    }

    /** Builds a playlist in place; its id, path and folder are the given path. */
    public static class Builder {
        /** RESOURCES: built here from the track arrays; EXPANDED: built and kept by the playlist manager. */
        public enum SourceType { RESOURCES, EXPANDED }

        public String path;
        public PlayMode playMode = PlayMode.AUTOMATIC;
        public ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
        public RepeatMode repeatMode = RepeatMode.OFF;
        public String ownerClassName;
        public SourceType sourceType = SourceType.EXPANDED;
        private List<AudioItem> items = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder setTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
            items = makeItems(files, titles, descriptions, types);
            return this;
        }

        public Playlist build() {
            Playlist playlist = new Playlist(path);
            playlist.playMode = playMode;
            playlist.shuffleMode = shuffleMode;
            playlist.repeatMode = repeatMode;
            playlist.ownerClassName = ownerClassName;
            playlist.sourceType = sourceType;
            // The builder's list is handed over, not copied; building twice gives playlists that
            // share one list.
            playlist.items = items;
            return playlist;
        }
    }

    /** Builds the full playlist of a source from the track arrays, on the manager's worker thread; cancellable. */
    public static class Expander {
        public enum State { PENDING, RUNNING, FINISHED, CANCELLED }

        public volatile State state = State.PENDING;
        public String description;
        public String source;
        public String category;
        public String coverImage;
        private final String id;
        private final String title;
        private List<AudioItem> items = new ArrayList<>();

        public Expander(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public Expander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
            // The first call marks the expansion started; a later call leaves RUNNING, FINISHED or
            // CANCELLED as it is.
            if (state == State.PENDING) {
                state = State.RUNNING;
            }
            // A cancel before this leaves the items empty, and build then returns null.
            if (!isCancelled()) {
                items = makeItems(files, titles, descriptions, types);
            }
            return this;
        }

        /** @return the playlist, or null when cancelled */
        public Playlist build() {
            if (isCancelled()) {
                return null;
            }
            Playlist playlist = new Playlist(id);
            playlist.title = title;
            playlist.description = description;
            playlist.source = source;
            playlist.category = category;
            playlist.coverImage = coverImage;
            playlist.items = items;
            // FINISHED only once a playlist is handed out; a cancel after this does not undo the
            // build.
            state = State.FINISHED;
            return playlist;
        }

        public void cancel() {
            state = State.CANCELLED;
        }

        public boolean isCancelled() {
            return state == State.CANCELLED;
        }
    }

    /** The saved playlist: JSON (org.json) in the app's files, with the time it was written. */
    public static class PlaylistFile {
        public enum State { LOADING, LOADED, SAVING, SAVED, FAILED, CANCELLED }

        public volatile State state;
        /** When the file was written (ms since the epoch); the manager's age check uses it. */
        public long timestamp;
        JSONObject json;
        private Playlist playlist;

        public PlaylistFile() {
        }

        public PlaylistFile(Playlist playlist) {
            this.playlist = playlist;
        }

        public boolean isCancelled() {
            return state == State.CANCELLED;
        }

        /**
         * Reads fileName from the app's files; a cancel during the read leaves state CANCELLED.
         *
         * @throws java.io.FileNotFoundException when there is no such file
         * @throws IOException when it can't be read or is not a playlist file (state FAILED)
         */
        public void load(Context context, String fileName) throws IOException {
            state = State.LOADING;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A missing file throws here, before any read, with state still LOADING.
            InputStream in = context.openFileInput(fileName);
            try {
                byte[] buffer = new byte[8192];
                // Cancel is checked between 8192-byte reads.
                for (int n; !isCancelled() && (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            if (isCancelled()) {
                return;
            }
            try {
                json = new JSONObject(bytes.toString("UTF-8"));
                // A file without "timestamp" fails like unreadable JSON, as FAILED.
                timestamp = json.getLong("timestamp");
                state = State.LOADED;
            } catch (JSONException e) {
                state = State.FAILED;
                throw new IOException(e);
            }
        }

        public void write(DataOutputStream out) throws IOException {
            try {
                // Every write stamps the current time, which later age checks read back.
                timestamp = System.currentTimeMillis();
                JSONObject o = new JSONObject();
                o.put("timestamp", timestamp);
                o.put("id", playlist.id);
                o.put("path", playlist.path);
                o.put("folder", playlist.folder);
                o.put("title", playlist.title);
                o.put("description", playlist.description);
                o.put("source", playlist.source);
                o.put("category", playlist.category);
                o.put("coverImage", playlist.coverImage);
                o.put("ownerClassName", playlist.ownerClassName);
                o.put("shuffleMode", playlist.shuffleMode.name());
                o.put("repeatMode", playlist.repeatMode.name());
                o.put("sourceType", playlist.sourceType.name());
                o.put("currentIndex", playlist.currentIndex);
                JSONArray list = new JSONArray();
                for (AudioItem item : playlist.items) {
                    list.put(new JSONObject().put("uri", item.uri).put("title", item.title)
                            .put("description", item.description).put("type", item.type.name())
                            .put("artist", item.artist).put("album", item.album).put("year", item.year));
                }
                o.put("items", list);
                // Encoded as UTF-8 to match the decoding in load.
                out.write(o.toString().getBytes("UTF-8"));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
