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
    /** The preference manager, made in onCreate before a() runs. */
    protected PreferenceManager a_4;
    /** The xml resource the screen is built from. */
    protected int d_3;
    /** Set once the list exists. */
    protected boolean c_3;
    /** Set when a screen is waiting to be shown. */
    protected boolean b;
    /** Message 1 binds the screen to the list. */
    protected final Handler e = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                bind();
            }
        }
    };
    private ListView list;

    /** onCreatePreferences: sets the screen. */
    public abstract void a();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_4 = new PreferenceManager(getActivity());
        a();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        list.setOnItemClickListener((parent, view, position, id) -> b().getItem(position).onClick());
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (b) {
            bind();
        }
        c_3 = true;
    }

    private void bind() {
        list.setAdapter(b());
    }

    /** getPreferenceScreen */
    public PreferenceScreen b() {
        return a_4.c;
    }

    /** findPreference */
    public Preference a(String key) {
        return a_4 == null || a_4.c == null ? null : a_4.c.b(key);
    }
}
