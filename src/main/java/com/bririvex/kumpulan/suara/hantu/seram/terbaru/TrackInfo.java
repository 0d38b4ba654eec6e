package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/**
 * A track's fetched details.
 */
class TrackInfo {
    /**
     * None of these fields has a default, so each stays null until set.
     */
    String artist;
    String title;
    String album;
}
