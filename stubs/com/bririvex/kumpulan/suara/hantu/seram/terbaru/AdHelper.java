// Stand-in for the ad service's helper: shows no ad and lets the code run.
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdHelper {
    public static void showContentAd(Activity activity, LinearLayout layout) {
    }

    public static void resumeAds() {
    }

    public static void onActivityStopped(Activity activity) {
    }

    public static void onInterstitialDone() {
    }
}
