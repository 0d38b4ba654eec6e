package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/**
 * The largest bitmap the GPU takes, read by MaxTextureSizeLinearLayout on its first hardware-accelerated draw.
 */
public final class TextureLimits {
    /** 2048 (what nearly every GPU takes) until the real limits are read. */
    public static int maxBitmapWidth = 2048;
    /**
     * Public and mutable. A draw on a software canvas leaves both values as they are.
     */
    public static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
