/*
 * Preference fragment that inflates R.xml.podcast_preferences and keeps each ListPreference
 * summary showing its chosen entry. onCreatePreferences installs the inflated screen by writing
 * the PreferenceManager fields directly, then caches the DEFAULT_PLAY_MODE entry. onResume sets
 * that summary and listens on the default shared preferences, and onPause stops listening, so
 * summaries update only while the fragment is resumed.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;

/**
 * Fragment showing the application preferences.
 */
public class PodcastPreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ListPreference playModePreference;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // mPreferenceManager must already exist, otherwise a RuntimeException stops creation.
        if (this.mPreferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        } else {
            PreferenceScreen preferenceScreen = this.mPreferenceManager.inflateFromResource(getActivity(), R.xml.podcast_preferences, this.getPreferenceScreen());
            PreferenceManager preferenceManager = this.mPreferenceManager;
            boolean screenChanged = false;
            // A new screen replaces the old one only if it is a different object, and the old
            // screen is detached first.
            if (preferenceScreen != preferenceManager.mPreferenceScreen) {
                if (preferenceManager.mPreferenceScreen != null) {
                    preferenceManager.mPreferenceScreen.onDetached();
                }

                preferenceManager.mPreferenceScreen = preferenceScreen;
                screenChanged = true;
            }

            if (screenChanged && preferenceScreen != null) {
                this.mHavePrefs = true;
                // A what-1 message is queued only after init and only if none is pending, so
                // repeated calls don't stack requests.
                if (this.mInitDone && !this.mHandler.hasMessages(1)) {
                    this.mHandler.obtainMessage(1).sendToTarget();
                }
            }

        }
        // The XML must define a ListPreference keyed DEFAULT_PLAY_MODE, since onResume
        // dereferences this field.
        this.playModePreference = (ListPreference) this.getPreferenceScreen().findPreference("DEFAULT_PLAY_MODE");
    }

    @Override
    public void onPause() {
        super.onPause();

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (settings != null) {
            settings.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // show the selected play mode as summary
        this.playModePreference.setSummary(this.playModePreference.getEntry().toString());

        // This registration is paired with the unregister in onPause.
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (settings != null) {
            settings.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key without a matching preference gives null, which fails instanceof, so only list
        // preferences change. For example, choosing another play mode sets the summary to that
        // entry's label.
        final Preference pref = findPreference(key);
        if (pref instanceof ListPreference) {
            final ListPreference listPref = (ListPreference) pref;
            pref.setSummary(listPref.getEntry());
        }
    }
}
