// Stand-in for the support library's ContextCompat (obfuscated as "a"): hands on to Context.
package android.support.v4.content;

import android.content.Context;

public class a {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
