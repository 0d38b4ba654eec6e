package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/**
 * When InterstitialHelperBase runs the pending action of show().
 */
public final class ActionTiming {
    /** Before the ad is requested. */
    public static final int BEFORE_SHOW = 0;
    /** Right after the ad is requested. */
    public static final int AFTER_SHOW_REQUEST = 1;
    /** When the ad is dismissed. */
    public static final int ON_DISMISS = 2;
    /** When the ad is dismissed or left. */
    public static final int ON_DISMISS_OR_CLOSE = 3;

    /**
     * Private so the class is never instantiated; it only holds the int constants.
     */
    private ActionTiming() {
    }
}
