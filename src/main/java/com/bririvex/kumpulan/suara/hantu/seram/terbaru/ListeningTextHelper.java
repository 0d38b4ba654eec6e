package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ListeningTextHelper {
    private ListeningTextHelper() {
    }

    /** The label of the index-th activity of activity_000_classes; the app's label for an unknown index. */
    public static String getActivityTitle(Context context, int index) {
        PackageManager pm = context.getPackageManager();
        String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
        if (index >= 0 && index < classes.length) {
            try {
                // Entries of activity_000_classes are class names relative to the package, e.g.
                // "Main" gives PACKAGE.Main.
                ComponentName name = new ComponentName(context, context.getPackageName() + "." + classes[index]);
                return pm.getActivityInfo(name, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // falls through to the app's label
            }
        }
        return context.getApplicationInfo().loadLabel(pm).toString();
    }
}
