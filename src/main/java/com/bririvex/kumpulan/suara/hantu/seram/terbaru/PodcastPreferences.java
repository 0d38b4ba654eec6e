/*
 * Settings activity that hosts PodcastPreferencesFragment in R.id.podcast_pref_content below a
 * toolbar with an up arrow. It also offers a static reader for the stored default play mode and
 * tells AdHelper whenever it stops.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class PodcastPreferences extends AppCompatActivity {

    protected Toolbar toolbar;

    /**
     * Reads DEFAULT_PLAY_MODE from the default shared preferences, falling back to STREAM's name.
     * PlayerType.valueOf throws IllegalArgumentException if the stored text matches no constant.
     */
    public static PlayerType getDefaultPlayMode(Context context) {
        PlayerType def = PlayerType.STREAM;
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref != null) {
            String s = pref.getString("DEFAULT_PLAY_MODE", PlayerType.STREAM.name());
            return PlayerType.valueOf(s);
        }
        return def;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.podcast_preferences_layout);

        // add the preference fragment to the activity
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.podcast_pref_content, new PodcastPreferencesFragment())
                .commit();

        // initialize the action bar and the toolbar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar only becomes the action bar if the layout has one, and the action bar is
        // null-checked separately below.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }


        // Get the ActionBar here to configure the way it behaves.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.options_menu_preferences);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the item is still passed to super, whose result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop, so AdHelper hears of every stop of this screen.
        AdHelper.onActivityStopped(this);
    }
}
