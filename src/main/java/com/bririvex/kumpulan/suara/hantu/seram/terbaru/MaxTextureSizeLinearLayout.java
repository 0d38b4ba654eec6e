package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    /**
     * Without setWillNotDraw(false) a LinearLayout skips onDraw, and the texture limits would
     * never be read.
     */
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // We only call onDraw once, and we need to call this for onDraw to work
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // We only call onDraw once, and we need to call this for onDraw to work
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only a hardware-accelerated canvas reports the GPU texture limits; a software canvas
        // leaves the stored values unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }

        // Drawing is switched off again after the first pass, because the limits only need to be
        // read once.
        setWillNotDraw(true);
    }
}
