/*
 * Keeps the cache state for each uri in one HashMap. Setters fill it on demand, and reads never
 * change it: an entry that is missing reads back as a fresh empty CacheItem. Only status changes
 * reach the single registered CacheListener. The map moves between components as a Parcelable by
 * serializing the whole HashMap, and AudioCacheSaver writes the same field to a file. Local paths
 * are the cache folder joined with a file name taken from the uri.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;

/**
 * The audio cache as a map uri -> CacheItem. Files are kept in the app's external files folder
 * "audio_cache" (the internal files folder when there is no external one).
 */
public class AudioCacheMap implements CacheManager, Parcelable {
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    /**
     * Package-visible so AudioCacheSaver can serialize it directly. Keys are the uri strings
     * exactly as given.
     */
    final HashMap<String, CacheItem> items;
    private CacheListener listener;

    public AudioCacheMap() {
        this(new HashMap<String, CacheItem>());
    }

    AudioCacheMap(HashMap<String, CacheItem> items) {
        this.items = items;
    }

    /**
     * Get-or-create: every setter goes through here. Setting any field of an unknown uri adds an
     * entry whose other fields keep their defaults.
     */
    private CacheItem item(String uri) {
        CacheItem item = items.get(uri);
        if (item == null) items.put(uri, item = new CacheItem());
        return item;
    }

    @Override
    public CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        // The empty item is a new object that is not stored, so changing its fields leaves the map
        // as it was.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public String getCacheDirectory() {
        Context context = InterstitialHelperBase.appContext;
        // With no application context (AndromoActivity.onCreate sets it) there is no folder to
        // name, so an empty path is returned.
        if (context == null) return "";
        File dir = context.getExternalFilesDir("audio_cache");
        return (dir != null ? dir : new File(context.getFilesDir(), "audio_cache")).getPath();
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProgress(String uri, int progress) {
        item(uri).progress = progress;
    }

    @Override
    public void setProgress(String uri, int progress, CacheItem.Status status) {
        // Progress is stored before the status, so a listener called from setStatus already sees
        // the new progress.
        setProgress(uri, progress);
        setStatus(uri, status);
    }

    @Override
    public void setStatus(String uri, CacheItem.Status status) {
        CacheItem item = item(uri);
        // Only a real change notifies. Setting DOWNLOADING twice calls the listener once, and the
        // first status of a new item notifies unless it is NONE, which is the default.
        if (item.status != status) {
            item.status = status;
            if (listener != null) listener.onStatusChanged(uri, status);
        }
    }

    @Override
    public void setLocalPath(String uri, String path) {
        item(uri).localPath = path;
    }

    @Override
    public void setDownloaded(String uri, boolean downloaded) {
        item(uri).cached = downloaded;
    }

    @Override
    public boolean hasItem(String uri) {
        return items.containsKey(uri);
    }

    @Override
    public boolean isDownloaded(String uri) {
        return getItem(uri).cached;
    }

    @Override
    public CacheItem.Status getStatus(String uri) {
        return getItem(uri).status;
    }

    @Override
    public String getLocalPath(String uri) {
        return getItem(uri).localPath;
    }

    // The last path segment of the uri, or its hash when it has none
    @Override
    public String getFileName(String uri) {
        String name = Uri.parse(uri).getLastPathSegment();
        return name != null && name.length() > 0 ? name : Integer.toHexString(uri.hashCode());
    }

    @Override
    public String buildLocalPath(String uri) {
        return new File(getCacheDirectory(), getFileName(uri)).getPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map and its CacheItems are written as one Serializable, and CREATOR reads them back
        // into a new instance.
        dest.writeSerializable(items);
    }

    public static final Creator<AudioCacheMap> CREATOR = new Creator<AudioCacheMap>() {
        @Override
        @SuppressWarnings("unchecked")
        public AudioCacheMap createFromParcel(Parcel in) {
            return new AudioCacheMap((HashMap<String, CacheItem>) in.readSerializable());
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
