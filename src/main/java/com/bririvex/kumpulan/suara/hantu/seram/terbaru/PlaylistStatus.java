package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/** What Audio236529_PlaylistManager last did with the playlist; kept in its preferences. */
public enum PlaylistStatus {
    UNKNOWN,
    LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
    EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING,
    SAVING, SAVED, ERROR_SAVING
}
