package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equal(Object a, Object b) {
        // Only a's equals is called, so an asymmetric equals can answer differently with the
        // arguments swapped.
        return a == b || (a != null && a.equals(b));
    }
}
