package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: an asset under the playlist folder, a file, a URL or a live stream.
 */
public class AudioItem implements Parcelable {
    public enum Type {
        ASSET, FILE, URL, LIVE_STREAM;

        public boolean isLiveStream() {
            return this == LIVE_STREAM;
        }
    }

    /**
     * empty() always returns this same instance.
     */
    private static final AudioItem EMPTY = new AudioItem("", "", "", Type.FILE);

    public String title;
    public String description;
    public String uri;
    public String artist;
    public String album;
    public String year;
    public Type type;

    public AudioItem(String uri, String title, String description, Type type) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public static AudioItem empty() {
        return EMPTY;
    }

    public boolean isUrl() {
        return type == Type.URL || type == Type.LIVE_STREAM;
    }

    public boolean isAsset() {
        return type == Type.ASSET;
    }

    /** Only plain URLs can be fetched into the cache; assets and files are local, streams endless. */
    public boolean isDownloadable() {
        return type == Type.URL;
    }

    /** Trims the uri and drops a "file://" scheme, so a path and its file URI compare alike. */
    public static String normalizeUri(String uri) {
        String s = uri == null ? "" : uri.trim();
        return s.startsWith("file://") ? s.substring(7) : s;
    }

    /** True when both items name the same source (uri compared after normalizing, ignoring case). */
    public static boolean isSame(AudioItem a, AudioItem b) {
        // Looser than equals: ignores title, description, type and letter case; false when either
        // item is null.
        return a != null && b != null && normalizeUri(a.uri).equalsIgnoreCase(normalizeUri(b.uri));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioItem)) {
            return false;
        }
        AudioItem other = (AudioItem) o;
        return ObjectUtils.equal(uri, other.uri) && ObjectUtils.equal(title, other.title)
                && ObjectUtils.equal(description, other.description) && type == other.type;
    }

    @Override
    public int hashCode() {
        // Hashes the uri only, which stays consistent with equals since equal items share their
        // uri.
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The read order in CREATOR must match this write order field for field.
        out.writeString(uri);
        out.writeString(title);
        out.writeString(description);
        // Stored by name and read back with valueOf, so the name must match a constant exactly.
        out.writeString(type.name());
        out.writeString(artist);
        out.writeString(album);
        out.writeString(year);
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Arguments run uri, title, description, type, matching both the constructor and the
            // write order.
            AudioItem item = new AudioItem(in.readString(), in.readString(), in.readString(),
                    Type.valueOf(in.readString()));
            item.artist = in.readString();
            item.album = in.readString();
            item.year = in.readString();
            return item;
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
