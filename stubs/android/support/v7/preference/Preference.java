// Stand-in for the support library's Preference: one row (title, summary) of a PreferenceScreen, read from its xml attributes.
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

public class Preference {
    static final String NS = "http://schemas.android.com/apk/res/android";
    final Context context;
    final String key;
    final CharSequence title;
    CharSequence summary;
    PreferenceScreen screen;

    Preference(Context context, AttributeSet attrs) {
        this.context = context;
        key = attrs.getAttributeValue(NS, "key");
        title = text(attrs, "title");
        summary = text(attrs, "summary");
    }

    /** An android: attribute's text, literal or a string resource. */
    CharSequence text(AttributeSet attrs, String name) {
        int id = attrs.getAttributeResourceValue(NS, name, 0);
        return id != 0 ? context.getText(id) : attrs.getAttributeValue(NS, name);
    }

    SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        // Always refreshes, even when the summary is unchanged, unlike the library.
        if (screen != null) {
            screen.notifyDataSetChanged();
        }
    }

    /** A tap on the row. */
    void onClick() {
    }
}
