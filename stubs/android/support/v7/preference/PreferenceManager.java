// Stand-in for the support library's PreferenceManager: builds a PreferenceScreen from an xml resource; values live in the default SharedPreferences.
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PreferenceManager {
    /** The current screen. */
    public PreferenceScreen mPreferenceScreen;

    public PreferenceManager(Context context) {
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Adds the xml's preferences (children of its root) to root, a new screen when null. */
    public PreferenceScreen inflateFromResource(Context context, int xmlId, PreferenceScreen root) {
        PreferenceScreen screen = root != null ? root : new PreferenceScreen();
        try (XmlResourceParser parser = context.getResources().getXml(xmlId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Every nested tag becomes a flat Preference or ListPreference. The library builds
                // each tag's own class and nesting.
                if (event == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                    screen.add(parser.getName().endsWith("ListPreference")
                            ? new ListPreference(context, attrs) : new Preference(context, attrs));
                }
            }
        } catch (XmlPullParserException | IOException ex) {
            throw new InflateException(ex);
        }
        return screen;
    }
}
