package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/**
 * Told of every status change of a cache item.
 */
public interface CacheListener {
    void onStatusChanged(String uri, CacheItem.Status status);
}
