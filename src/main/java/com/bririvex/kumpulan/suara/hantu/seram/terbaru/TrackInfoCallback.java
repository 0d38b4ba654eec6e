package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/**
 * Receives a track's fetched details.
 */
interface TrackInfoCallback {
    /**
     * With one abstract method, this interface can be given as a lambda.
     */
    void onTrackInfo(TrackInfo trackInfo);
}
