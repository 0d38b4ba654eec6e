package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen, sets up the toolbar and adds the options shared by
 * every screen (settings, store link).
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup, or findViewById finds nothing.
        setContentView();
        // Every screen refreshes this shared context; AudioCacheMap.getCacheDirectory returns ""
        // while it is still null.
        InterstitialHelperBase.appContext = getApplicationContext();
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
            // Without a toolbar view this is whatever action bar the window theme gives, possibly
            // null.
            ActionBar actionBar = getSupportActionBar();
            // Up only appears when another screen can be returned to.
            if (actionBar != null && isParentReachable()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // no swatch (palette) colors are known here
        onToolbarSwatchReady(-1, -1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // every screen reports its stop to the ad helper (PodcastPreferences does the same)
        AdHelper.onActivityStopped(this);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    /** Adds the shared items after the screen's own; showAsAction puts them on the toolbar when there is room. */
    protected boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu, boolean showAsAction) {
        int show = showAsAction ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER;
        // CATEGORY_SECONDARY orders these after the screen's own items.
        menu.add(Menu.NONE, R.id.options_menu_preferences, Menu.CATEGORY_SECONDARY, R.string.options_menu_preferences)
                .setShowAsAction(show);
        menu.add(Menu.NONE, R.id.options_menu_market, Menu.CATEGORY_SECONDARY, R.string.options_menu_market)
                .setShowAsAction(show);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.options_menu_preferences) {
            startActivity(new Intent(this, PodcastPreferences.class));
        } else if (id == R.id.options_menu_market) {
            new Market200191().runIntent(this);
        } else if (id == android.R.id.home) {
            // Up closes this screen rather than starting its parent, so the back stack is kept.
            finish();
        } else {
            // Unknown items go to the framework so subclasses and fragments can still handle them.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Called with the toolbar's color and title color, -1 where none is known. */
    protected abstract void onToolbarSwatchReady(int color, int titleColor);

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    public static class ActivityHelper {
        /**
         * Up is offered when the app lists a screen other than this one among its parent classes
         * (the style name is the caller's; every style shows Up alike).
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            // Compared by simple name, so the listed names must be simple names, not full ones.
            String self = activity.getClass().getSimpleName();
            for (String name : activity.getParentClassNamesArray()) {
                if (!self.equals(name)) {
                    return true;
                }
            }
            // An empty list, or one naming only this screen, gives no Up.
            return false;
        }
    }
}
