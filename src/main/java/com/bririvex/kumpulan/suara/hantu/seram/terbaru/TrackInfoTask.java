package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Reads a track's details for the info dialog off the main thread. The tag readers report
 * title, album, artist and year to an OnTrackInfoListener; any failure is reported as an error.
 */
public abstract class TrackInfoTask<P> extends AsyncTask<P, Void, Object> {

    public interface OnTrackInfoListener {
        void onTrackInfo(String title, String album, String artist, String year);

        void onTrackInfoError();
    }

    private final OnTrackInfoListener listener;

    TrackInfoTask(OnTrackInfoListener listener) {
        this.listener = listener;
    }

    // The result for the first source; an exception gives null.
    abstract Object read(P source) throws Exception;

    @Override
    protected Object doInBackground(P... sources) {
        try {
            // Only the first source is read. An empty array throws inside the try and ends as
            // null, which is reported as an error.
            return read(sources[0]);
        } catch (Exception e) {
            // Every failure collapses to null, and onPostExecute turns that into onTrackInfoError.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // read must return a String[] or null; any other type throws ClassCastException here on
        // the main thread.
        String[] tags = (String[]) result;
        if (tags == null) {
            listener.onTrackInfoError();
        } else {
            // The array must hold at least four entries, in the title, album, artist, year order
            // that readTags builds. Any entry may be null.
            listener.onTrackInfo(tags[0], tags[1], tags[2], tags[3]);
        }
    }

    // Title, album, artist and year of the retriever's source (null where a tag is missing).
    static String[] readTags(MediaMetadataRetriever retriever) {
        return new String[] {
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR) };
    }
}
