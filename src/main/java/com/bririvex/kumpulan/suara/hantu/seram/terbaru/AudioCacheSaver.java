/*
 * Each save runs on the IntentService worker thread, one intent at a time. The result is a
 * broadcast whose action ends in SAVED or ERROR and which carries the file name back, so the
 * caller can tell which save it answers.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes the audio cache map (extra AUDIO_CACHE) to the app file FILENAME and broadcasts SAVED,
 * or ERROR when it cannot.
 */
public class AudioCacheSaver extends IntentService {
    private static final String P = "com.bririvex.kumpulan.suara.hantu.seram.terbaru.";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra(P + "extra.FILENAME");
        AudioCacheMap map = intent.getParcelableExtra(P + "extra.AUDIO_CACHE");
        String result = "SAVED";
        // MODE_PRIVATE replaces any earlier contents of the file.
        try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(fileName, MODE_PRIVATE))) {
            // When the AUDIO_CACHE extra is missing, map is null. The NullPointerException thrown
            // here is caught as a RuntimeException, so the caller gets ERROR.
            out.writeObject(map.items);
        } catch (IOException | RuntimeException e) {
            result = "ERROR";
        }
        sendBroadcast(new Intent(P + "AudioCacheSaver.broadcast." + result).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(P + "extra.FILENAME", fileName));
    }
}
