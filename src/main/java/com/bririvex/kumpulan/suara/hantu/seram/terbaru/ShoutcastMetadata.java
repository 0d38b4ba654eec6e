package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Shoutcast server's status line, as its 7.html page gives it:
 * {@code <body>currentListeners,streamStatus,peakListeners,maxListeners,uniqueListeners,bitrate,songTitle</body>}.
 */
public class ShoutcastMetadata {
    private static final ShoutcastMetadata EMPTY = new ShoutcastMetadata();
    // Case-insensitive match keeps positions in the original string (lower-casing may not).
    private static final Pattern BODY = Pattern.compile("(?is)<body>(.*?)</body>");

    public int currentListeners;
    public int streamStatus;
    public int peakListeners;
    public int maxListeners;
    public int uniqueListeners;
    public int bitrate;
    /**
     * Starts as "" so the EMPTY instance also returns a non-null title.
     */
    private String songTitle = "";

    private ShoutcastMetadata() {
    }

    // Parses the page; throws (NumberFormatException, IndexOutOfBounds) when it holds no status line.
    public ShoutcastMetadata(String html) {
        Matcher body = BODY.matcher(html);
        // The limit of 7 keeps commas inside the song title, e.g. "5,1,9,100,4,128,Hello, World"
        // gives the title "Hello, World". With no body the split gives [""], so values[0] fails to
        // parse.
        String[] values = (body.find() ? body.group(1) : "").split(",", 7);
        currentListeners = Integer.parseInt(values[0].trim());
        streamStatus = Integer.parseInt(values[1].trim());
        peakListeners = Integer.parseInt(values[2].trim());
        maxListeners = Integer.parseInt(values[3].trim());
        uniqueListeners = Integer.parseInt(values[4].trim());
        bitrate = Integer.parseInt(values[5].trim());
        songTitle = values[6].trim();
    }

    public String getSongTitle() {
        return songTitle;
    }

    // The one instance that stands for "no metadata" (Audio236529 compares by identity).
    public static ShoutcastMetadata empty() {
        return EMPTY;
    }
}
