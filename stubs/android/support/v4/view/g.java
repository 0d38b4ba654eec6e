// Stand-in for the support library's MenuItemCompat (obfuscated as "g"): refresh progress as the item's action view.
package android.support.v4.view;

import android.view.MenuItem;
import android.widget.ProgressBar;

public class g {
    /** Hides the progress. */
    public static void a(MenuItem item) {
        item.setActionView(null);
    }

    /** Shows an indeterminate progress; the menu's Context comes from a framework layout inflated by the item. */
    public static void b(MenuItem item) {
        item.setActionView(android.R.layout.simple_list_item_1);
        ProgressBar progress = new ProgressBar(item.getActionView().getContext());
        progress.setIndeterminate(true);
        item.setActionView(progress);
    }
}
