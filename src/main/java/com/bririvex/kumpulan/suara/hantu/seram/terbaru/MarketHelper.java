package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Store links: which store the build is for, and opening a link in the store app or the browser.
 */
public final class MarketHelper {
    /** This build is for Google Play: no Amazon or alternative store. */
    private static final boolean AMAZON_MARKET = false;
    private static final boolean ALTERNATIVE_MARKET = false;
    /** Web page of an app in the alternative store, the package name appended; empty without one. */
    private static final String ALTERNATIVE_MARKET_APP_URL = "";

    private MarketHelper() {
    }

    public static boolean isAmazonMarket() {
        return AMAZON_MARKET;
    }

    public static boolean isAlternativeMarket() {
        return ALTERNATIVE_MARKET;
    }

    /**
     * The Amazon Appstore path of a Google Play sublink: "details?id=PKG" gives "android?p=PKG",
     * "search?q=TEXT" gives "android?s=TEXT"; "" when there is none.
     */
    public static String toAmazonPath(String sublink) {
        if (sublink.startsWith("details?id=")) {
            // 11 is the length of "details?id=", e.g. "details?id=com.x" gives "android?p=com.x".
            return "android?p=" + sublink.substring(11);
        }
        if (sublink.startsWith("search?q=")) {
            // 9 is the length of "search?q=".
            return "android?s=" + sublink.substring(9);
        }
        return "";
    }

    /** The alternative store's page of the sublink's app (this app when it names none); "" without a store. */
    public static String getAlternativeMarketLink(Context context, String sublink) {
        if (ALTERNATIVE_MARKET_APP_URL.isEmpty()) {
            return "";
        }
        // Any sublink that is not a details link falls back to this app's own page.
        String id = sublink.startsWith("details?id=") ? sublink.substring(11) : context.getPackageName();
        return ALTERNATIVE_MARKET_APP_URL + id;
    }

    /** Opens marketUri in a store app, else webUrl in the browser, else shows unable_to_open_market_link. */
    public static void openLink(Context context, String marketUri, String webUrl) {
        if (!start(context, marketUri, true) && !start(context, webUrl, false)) {
            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean start(Context context, String uri, boolean mustResolve) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only the store uri is checked first, so a missing store app falls back to the web link;
        // the web link relies on the catch instead.
        if (mustResolve && intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
