// Stand-in for the support library's PreferenceFragmentCompat: a framework Fragment listing its PreferenceScreen.
package android.support.v7.preference;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public abstract class PreferenceFragmentCompat extends Fragment {
    /** The preference manager, made in onCreate before onCreatePreferences runs. */
    protected PreferenceManager mPreferenceManager;
    /** Set once the list exists. */
    protected boolean mInitDone;
    /** Set when a screen is waiting to be shown. */
    protected boolean mHavePrefs;
    /** Message 1 binds the screen to the list. */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                bind();
            }
        }
    };
    private ListView list;

    /** Sets the screen. */
    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(getActivity());
        onCreatePreferences(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        // Calls the row's onClick directly. The library's performClick also honours the enabled
        // state and click listeners.
        list.setOnItemClickListener((parent, view, position, id) -> getPreferenceScreen().getItem(position).onClick());
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mHavePrefs) {
            bind();
        }
        mInitDone = true;
    }

    private void bind() {
        list.setAdapter(getPreferenceScreen());
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceManager.mPreferenceScreen;
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceManager == null || mPreferenceManager.mPreferenceScreen == null ? null
                : mPreferenceManager.mPreferenceScreen.findPreference(key);
    }
}
