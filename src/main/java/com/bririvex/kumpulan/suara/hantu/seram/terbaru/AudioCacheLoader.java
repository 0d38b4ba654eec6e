package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.app.IntentService;
import android.content.Intent;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.util.HashMap;

/**
 * Reads the audio cache map from the app file FILENAME and broadcasts LOADED with the map in
 * AUDIO_CACHE (an empty map when the file does not exist yet), or ERROR when it cannot.
 */
public class AudioCacheLoader extends IntentService {
    private static final String P = "com.bririvex.kumpulan.suara.hantu.seram.terbaru.";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        // The same file name goes back in the result, so listeners can tell which file was loaded.
        String fileName = intent.getStringExtra(P + "extra.FILENAME");
        Intent result = new Intent(P + "AudioCacheLoader.broadcast.LOADED").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(P + "extra.FILENAME", fileName);
        AudioCacheMap map;
        try (ObjectInputStream in = new ObjectInputStream(openFileInput(fileName))) {
            map = new AudioCacheMap((HashMap<String, CacheItem>) in.readObject());
        } catch (FileNotFoundException e) {
            // A missing file means no cache yet, not an error: LOADED is sent with an empty map.
            map = new AudioCacheMap();
        } catch (Exception e) {
            // Any other failure (unreadable content, wrong class) sends ERROR with a null map and
            // the file name.
            map = null;
            result.setAction(P + "AudioCacheLoader.broadcast.ERROR");
        }
        sendBroadcast(result.putExtra(P + "extra.AUDIO_CACHE", map));
    }
}
