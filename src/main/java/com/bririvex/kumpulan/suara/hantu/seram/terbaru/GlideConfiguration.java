package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Class for managing the Glide library configuration.
 */
public class GlideConfiguration implements GlideModule {
    /**
     * Glide applies this hook to its builder before building the shared instance, so the format
     * set here is the default for every request.
     */
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Prefer the ARGB_8888 Bitmap format for all Glide requests.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
