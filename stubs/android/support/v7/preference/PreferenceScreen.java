// Stand-in for the support library's PreferenceScreen: the preferences of one screen, also the adapter listing them.
package android.support.v7.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, where a screen is a preference group listed by a separate adapter, this
 * screen is itself the list's adapter, showing title and summary in a two-line row.
 */
public class PreferenceScreen extends BaseAdapter {
    private final List<Preference> preferences = new ArrayList<>();

    void add(Preference preference) {
        preference.screen = this;
        preferences.add(preference);
    }

    /** Lists showing this screen drop it. */
    public void onDetached() {
        notifyDataSetInvalidated();
    }

    public Preference findPreference(CharSequence key) {
        for (Preference preference : preferences) {
            if (preference.key != null && preference.key.contentEquals(key)) {
                return preference;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return preferences.size();
    }

    @Override
    public Preference getItem(int position) {
        return preferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Preference preference = preferences.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(preference.title);
        ((TextView) row.findViewById(android.R.id.text2)).setText(preference.summary);
        return row;
    }
}
