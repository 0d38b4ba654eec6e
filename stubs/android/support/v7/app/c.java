// Stand-in for the support library's AlertDialog (obfuscated as "c"); its builder "a" builds a framework AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class c {
    /** The builder's parameters (a context, f title, k/l negative button). */
    public static class Params {
        public Context a;
        public CharSequence f;
        public CharSequence message;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence k;
        public DialogInterface.OnClickListener l;
        public DialogInterface.OnCancelListener cancelListener;
        public View view;
    }

    public static class a {
        public final Params a = new Params();

        public a(Context context) {
            a.a = context;
        }

        public a b(CharSequence message) {
            a.message = message;
            return this;
        }

        public a a(View view) {
            a.view = view;
            return this;
        }

        /** The positive (OK) button. */
        public a a(DialogInterface.OnClickListener listener) {
            a.positiveText = a.a.getText(android.R.string.ok);
            a.positiveListener = listener;
            return this;
        }

        public a a(DialogInterface.OnCancelListener listener) {
            a.cancelListener = listener;
            return this;
        }

        public AlertDialog a() {
            return new AlertDialog.Builder(a.a).setTitle(a.f).setMessage(a.message).setView(a.view)
                    .setPositiveButton(a.positiveText, a.positiveListener)
                    .setNegativeButton(a.k, a.l)
                    .setOnCancelListener(a.cancelListener).create();
        }
    }
}
