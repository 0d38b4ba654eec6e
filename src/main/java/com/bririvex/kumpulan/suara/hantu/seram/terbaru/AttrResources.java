package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/**
 * The app's custom view attributes.
 */
public final class AttrResources {
    private AttrResources() {
    }

    public static final class styleable {
        /** 0 fitAxis flags, 1 heightRatio, 2 referenceView, 3 widthRatio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private styleable() {
        }
    }
}
