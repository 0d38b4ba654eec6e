// Stand-in for the support library's ListPreference: a single-choice dialog storing the chosen value under the key.
package android.support.v7.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

public class ListPreference extends Preference {
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;
    private final String defaultValue;

    ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        entries = context.getResources().getTextArray(attrs.getAttributeResourceValue(NS, "entries", 0));
        entryValues = context.getResources().getTextArray(attrs.getAttributeResourceValue(NS, "entryValues", 0));
        defaultValue = attrs.getAttributeValue(NS, "defaultValue");
    }

    /** Index of the stored value (or the default) in the values, -1 when none matches. */
    private int index() {
        String value = preferences().getString(key, defaultValue);
        for (int i = 0; i < entryValues.length; i++) {
            if (entryValues[i].toString().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** The entry of the chosen value, null when none matches. */
    public CharSequence getEntry() {
        int i = index();
        return i < 0 ? null : entries[i];
    }

    @Override
    void onClick() {
        new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(entries, index(), (dialog, which) -> {
                    // Writes straight to the preferences. The library calls the change listener
                    // and notifies the screen first.
                    preferences().edit().putString(key, entryValues[which].toString()).apply();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
