/*
 * Reads the metadata tags of one asset through a MediaMetadataRetriever. The finally block
 * releases the retriever and closes the asset's descriptor whether readTags returns or throws.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

/**
 * Reads the tags of an asset opened as a file descriptor, then closes it.
 */
public class AssetDurationTask extends TrackInfoTask<AssetFileDescriptor> {

    public AssetDurationTask(OnTrackInfoListener listener) {
        super(listener);
    }

    @Override
    Object read(AssetFileDescriptor asset) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The start offset and length limit reading to this asset's slice of the descriptor.
            retriever.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
            return readTags(retriever);
        } finally {
            retriever.release();
            asset.close();
        }
    }
}
