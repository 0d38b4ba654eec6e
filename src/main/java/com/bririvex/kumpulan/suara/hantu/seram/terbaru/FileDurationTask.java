/*
 * Opens the audio at a file path with MediaMetadataRetriever and returns what the inherited
 * readTags makes of it as the task's result.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.media.MediaMetadataRetriever;

/**
 * Reads the tags of an audio file given by its path.
 */
public class FileDurationTask extends TrackInfoTask<String> {

    public FileDurationTask(OnTrackInfoListener listener) {
        super(listener);
    }

    @Override
    Object read(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return readTags(retriever);
        } finally {
            // This runs in finally, so the native retriever is freed even when setDataSource
            // throws on a missing or unreadable path.
            retriever.release();
        }
    }
}
