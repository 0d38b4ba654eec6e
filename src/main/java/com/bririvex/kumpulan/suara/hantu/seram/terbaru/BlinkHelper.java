package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.os.Handler;

/** Runs an action every intervalMillis on the main thread while running is set (the caller posts the first run). */
public class BlinkHelper {
    /**
     * Tied to the looper of the thread that creates the helper.
     */
    public final Handler handler = new Handler();
    public final long intervalMillis = 500;
    public boolean running;
    public final Runnable task;

    public BlinkHelper(final Runnable action) {
        task = new Runnable() {
            @Override
            public void run() {
                action.run();
                // Clearing running ends the loop, but a run already posted still fires once.
                if (running) {
                    handler.postDelayed(this, intervalMillis);
                }
            }
        };
    }
}
