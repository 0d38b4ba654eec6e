// Stand-in for the support library's ActionBar: wraps the framework android.app.ActionBar.
package android.support.v7.app;

/**
 * Each call forwards to the framework bar given here; the library's ActionBar is an abstract class
 * instead.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void show() {
        bar.show();
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setDisplayShowHomeEnabled(boolean show) {
        bar.setDisplayShowHomeEnabled(show);
    }

    public void setDisplayHomeAsUpEnabled(boolean up) {
        bar.setDisplayHomeAsUpEnabled(up);
    }

    public void setDisplayShowTitleEnabled(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }

    public void setTitle(int resId) {
        bar.setTitle(resId);
    }
}
