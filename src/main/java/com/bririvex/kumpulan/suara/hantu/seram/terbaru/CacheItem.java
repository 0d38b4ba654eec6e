package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import java.io.Serializable;

/**
 * One entry of the audio cache: where the uri's file is kept, whether it is downloaded, its
 * status and the saved progress.
 */
public class CacheItem implements Serializable {
    /**
     * Kept fixed so saved cache files still read back; an incompatible class change makes the
     * loader broadcast ERROR.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Enum values are serialized by name, so renaming one breaks stored caches.
     */
    public enum Status { NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY, PLAYING, STREAMING, PAUSED, STOPPED }

    public String localPath = "";
    public boolean cached;
    public Status status = Status.NONE;
    public int progress;

    /**
     * A new instance on each call, so changing it affects nothing shared.
     */
    public static CacheItem empty() {
        return new CacheItem();
    }
}
