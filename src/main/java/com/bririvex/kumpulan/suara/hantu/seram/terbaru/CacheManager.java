package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

/**
 * The audio cache: items by uri. Setters add the item when it is missing; getters of a missing
 * item answer an empty item, NONE, "" or false.
 */
public interface CacheManager {
    CacheItem getItem(String uri);

    String getCacheDirectory();

    void setListener(CacheListener listener);

    void setProgress(String uri, int progress);

    void setProgress(String uri, int progress, CacheItem.Status status);

    void setStatus(String uri, CacheItem.Status status);

    void setLocalPath(String uri, String path);

    void setDownloaded(String uri, boolean downloaded);

    boolean hasItem(String uri);

    boolean isDownloaded(String uri);

    CacheItem.Status getStatus(String uri);

    String getLocalPath(String uri);

    String getFileName(String uri);

    String buildLocalPath(String uri);
}
