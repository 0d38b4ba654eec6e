package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as seen through the application context the app sets at start
 * (InterstitialHelperBase.appContext); without it both answer false.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static ConnectivityManager manager() {
        Context context = InterstitialHelperBase.appContext;
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isConnected() {
        ConnectivityManager manager = manager();
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Queued downloads start by themselves only on an unmetered connection
    public static boolean isAutoDownloadAllowed() {
        // manager() is not null here, as isConnected() is true only with a manager.
        return isConnected() && !manager().isActiveNetworkMetered();
    }
}
