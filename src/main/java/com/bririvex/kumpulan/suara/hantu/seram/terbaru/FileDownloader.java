/*
 * Downloads run one after another on the IntentService worker thread. Cancellation arrives on the
 * main thread through onStartCommand and reaches the worker through the two static volatile
 * fields. Data goes to TO_PATH plus ".part" and is renamed into place only after a full read that
 * was not cancelled. Every outcome is reported through send, which sends back the request's
 * FROM_URI, TO_PATH and AUTOPLAY.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI over HTTP to TO_PATH, one download at a time. Broadcasts DOWNLOADING, then
 * DOWNLOADED (with AUTOPLAY), CANCELLED or ERROR (with ERROR_MESSAGE). An existing TO_PATH is kept
 * unless OVERWRITE; an answer of one of UNACCEPTABLE_MIME_TYPES is refused. The CANCEL action
 * stops the running download of FROM_URI.
 */
public class FileDownloader extends IntentService {
    private static final String P = "com.bririvex.kumpulan.suara.hantu.seram.terbaru.";

    private static final String CANCEL = P + "FileDownloader.action.CANCEL";
    /**
     * The uri being downloaded, or null between downloads. It is volatile because the main thread
     * reads what the worker thread writes.
     */
    private static volatile String current;
    /**
     * Checked before each buffer read, so a cancel stops the copy after at most one more read.
     */
    private static volatile boolean cancel;

    public FileDownloader() {
        super("FileDownloader");
    }

    // CANCEL is acted on when it arrives; it is queued only so the service stops in order
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read once into a local, so the null check and the comparison see the same value.
        String running = current;
        // Sets the cancel flag at once instead of leaving the request in the queue behind the
        // download it targets. A CANCEL for a different uri is ignored.
        if (intent != null && CANCEL.equals(intent.getAction()) && running != null
                && running.equals(intent.getStringExtra(P + "extra.FROM_URI"))) cancel = true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // By the time a queued CANCEL reaches the worker, its work was already done in
        // onStartCommand.
        if (CANCEL.equals(intent.getAction())) return;
        String from = intent.getStringExtra(P + "extra.FROM_URI");
        String to = intent.getStringExtra(P + "extra.TO_PATH");
        File file = new File(to);
        // An existing file is reported as DOWNLOADED without any network access, unless OVERWRITE
        // is set.
        if (file.exists() && !intent.getBooleanExtra(P + "extra.OVERWRITE", false)) {
            send("DOWNLOADED", intent, null);
            return;
        }
        current = from;
        // Clears a flag left over from an earlier cancel, so this download does not stop at once.
        cancel = false;
        send("DOWNLOADING", intent, null);
        // Writing to the ".part" file means TO_PATH never holds a partial download.
        File part = new File(to + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(from).openConnection();
            String accept = intent.getStringExtra(P + "extra.ACCEPT_HEADER");
            if (accept != null) connection.setRequestProperty("Accept", accept);
            // Any status other than 200 becomes an error whose message is, for example, "404 Not
            // Found".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
            String type = connection.getContentType();
            ArrayList<String> refused = intent.getStringArrayListExtra(P + "extra.UNACCEPTABLE_MIME_TYPES");
            // "Audio/MPEG; charset=x" is compared as "audio/mpeg", so the refused list must hold
            // lowercase types without parameters.
            if (type != null && refused != null && refused.contains(type.split(";")[0].trim().toLowerCase()))
                throw new IOException(getString(R.string.unacceptable_mime_type, type));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                // The copy loop checks cancel before each read and ends at end of stream, when
                // read returns -1.
                byte[] buffer = new byte[8192];
                int n;
                while (!cancel && (n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            if (cancel) {
                part.delete();
                send("CANCELLED", intent, null);
            } else if (part.renameTo(file)) {
                send("DOWNLOADED", intent, null);
            } else {
                throw new IOException(getString(R.string.unable_to_write_file, to));
            }
        } catch (IOException | RuntimeException e) {
            // Removes the partial file on any failure, so a new request starts from scratch.
            part.delete();
            // Exceptions without a message fall back to their toString.
            send("ERROR", intent, e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (connection != null) connection.disconnect();
            // Cleared in finally, so a CANCEL that arrives after the download ends is ignored.
            current = null;
        }
    }

    private void send(String event, Intent request, String error) {
        Intent intent = new Intent(P + "FileDownloader.broadcast." + event).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(P + "extra.FROM_URI", request.getStringExtra(P + "extra.FROM_URI"))
                .putExtra(P + "extra.TO_PATH", request.getStringExtra(P + "extra.TO_PATH"))
                .putExtra(P + "extra.AUTOPLAY", request.getBooleanExtra(P + "extra.AUTOPLAY", false));
        // ERROR_MESSAGE is present only on ERROR broadcasts.
        if (error != null) intent.putExtra(P + "extra.ERROR_MESSAGE", error);
        sendBroadcast(intent);
    }
}
