/*
 * Checks two options-menu paths of the main screen under Robolectric: the preferences screen and
 * the store link. For preferences, it follows the intent the menu started into PodcastPreferences,
 * changes the default play mode through its list dialog, and checks the stored value and the
 * summary on pause and resume. For the store, it checks the market: link when a store activity can
 * take it, then Market200191's web fallback for several sublinks. With no handler at all, it
 * expects a toast.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each pick opens a fresh main screen through TestHost.open, so the tests share no activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Picks an item of the main screen's options menu; returns the activity intent it started. */
    private static Intent pick(int itemId) {
        // Returns the next activity intent the screen recorded, or null if the menu item started
        // none.
        Audio236529 main = TestHost.open().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        return shadowOf(main).getNextStartedActivity();
    }

    private static CharSequence summary(ListView list) {
        // Idles first so that summary updates posted to the main looper show in the row.
        TestHost.idle();
        // Row 0 is the default play mode preference, whose summary is in its second text line.
        return ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void settingsChoiceIsStoredAndShown() {
        ActivityController<PodcastPreferences> controller =
                Robolectric.buildActivity(PodcastPreferences.class, pick(R.id.options_menu_preferences)).setup();
        PodcastPreferences prefs = controller.get();
        assertEquals("Settings", prefs.getActionBar().getTitle());
        assertTrue((prefs.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ListView list = prefs.findViewById(android.R.id.list);
        assertEquals("Stream", summary(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The list dialog's item 1 is Download, which is saved at once and shown as the new
        // summary.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Download", summary(list));
        assertEquals(PlayerType.DOWNLOAD, PodcastPreferences.getDefaultPlayMode(prefs));
        // while paused the summary stays; on resume it shows the stored choice
        controller.pause();
        // Writing the key directly while paused shows that the summary is read only on resume, not
        // on every change.
        PreferenceManager.getDefaultSharedPreferences(prefs).edit().putString("DEFAULT_PLAY_MODE", "STREAM").commit();
        assertEquals("Download", summary(list));
        controller.resume();
        assertEquals("Stream", summary(list));
        // Home, shown as up because of DISPLAY_HOME_AS_UP, finishes the settings screen.
        shadowOf(prefs).clickMenuItem(android.R.id.home);
        assertTrue(prefs.isFinishing());
    }

    @Test
    public void storeLinkOpensTheStoreApp() throws Exception {
        // Registers an activity that takes VIEW intents with the market scheme, so the market:
        // link resolves to it and is started instead of a web page.
        ComponentName store = new ComponentName("com.android.vending", "Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        assertEquals("market://details?id=" + app.getPackageName(), pick(R.id.options_menu_market).getDataString());
    }

    /** Runs Market200191 with the given sublink; returns the started activity's URI (no store app: the web page). */
    private String open(String sublink) {
        Resources res = app.getResources();
        // Overrides only the sublink string; every other resource comes from the app.
        Resources links = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market200191_sublink ? sublink : super.getString(id);
            }
        };
        // The wrapper returns itself as its application context, so code that reaches through
        // getApplicationContext still sees the overridden sublink.
        new Market200191().runIntent(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return links;
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, which is how the no-handler case shows.
        return started == null ? null : started.getDataString();
    }

    @Test
    public void storeWebPageFollowsTheSublink() {
        // No market handler is registered here, so each sublink becomes a web URL; "dev?id=" alone
        // is expected under https.
        assertEquals("http://play.google.com/store/apps/details?id=x", open("details?id=x"));
        assertEquals("http://play.google.com/store/apps/developer?id=Me", open("developer?id=Me"));
        assertEquals("https://play.google.com/store/apps/dev?id=12", open("dev?id=12"));
        assertEquals("http://play.google.com/store/search?q=ghost", open("search?q=ghost"));
        // no app takes the web page either
        shadowOf(app).checkActivities(true);
        assertEquals(null, open("details?id=x"));
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
    }
}
