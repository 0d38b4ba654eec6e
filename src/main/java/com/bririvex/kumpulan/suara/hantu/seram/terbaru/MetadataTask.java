/*
 * Downloads a stream server's status page and parses it into ShoutcastMetadata in read, then
 * reports it in onPostExecute. The base task gets a null listener because the result goes to this
 * class's own OnMetadataReadyListener. A null result, which comes from a non-200 reply, is
 * reported as an error.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream's Shoutcast status page (7.html at the stream server's root) over HTTP.
 */
public class MetadataTask extends TrackInfoTask<String> {

    public interface OnMetadataReadyListener {
        void onMetadataReady(ShoutcastMetadata metadata);

        void onMetadataError();
    }

    public interface Listener {
        void onMetadata(ShoutcastMetadata metadata);

        void onMetadataError(String message, int code);
    }

    private final OnMetadataReadyListener listener;

    public MetadataTask(OnMetadataReadyListener listener) {
        super(null);
        this.listener = listener;
    }

    @Override
    Object read(String streamUri) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(streamUri), "/7.html").openConnection();
        // Shoutcast servers answer other clients with the stream itself.
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        // Both timeouts are 10 seconds, so a silent server ends read with an exception instead of
        // blocking it.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 returns null, which onPostExecute passes on as
            // onMetadataError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // The parser throws when the body holds no status line, so such a page ends in an
            // exception, not null.
            return new ShoutcastMetadata(body.toString("UTF-8"));
        } finally {
            // This sits in finally, so the connection is released on every path, including the
            // early null return.
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Object metadata) {
        if (metadata == null) {
            listener.onMetadataError();
        } else {
            listener.onMetadataReady((ShoutcastMetadata) metadata);
        }
    }
}
