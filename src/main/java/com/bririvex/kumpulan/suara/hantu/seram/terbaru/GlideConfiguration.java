package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Class for managing the Glide library configuration.
 */
public class GlideConfiguration implements a {
    /**
     * Glide applies this hook to its builder before building the shared instance, so the format
     * set here is the default for every request.
     */
    @Override
    public final void a(GlideBuilder builder) {
        // Prefer the ARGB_8888 Bitmap format for all Glide requests.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
