/*
 * Turns a millisecond count into whole minutes and zero-padded seconds, dropping leftover
 * milliseconds; 3,600,000 ms gives "60:00", since minutes never roll into hours.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import java.util.Locale;

public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** Milliseconds as "m:ss", e.g. 65000 gives "1:05". */
    public static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
