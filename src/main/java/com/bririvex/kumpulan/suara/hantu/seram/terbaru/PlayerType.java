package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/** How URL tracks are played by default: streamed, or downloaded first (the settings screen's choice). */
public enum PlayerType {
    STREAM, DOWNLOAD
}
