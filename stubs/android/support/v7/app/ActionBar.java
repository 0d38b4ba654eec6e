// Stand-in for the support library's ActionBar: wraps the framework android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** show */
    public void a() {
        bar.show();
    }

    /** home button enabled */
    public void b() {
        bar.setHomeButtonEnabled(true);
    }

    /** setDisplayShowHomeEnabled */
    public void c(boolean show) {
        bar.setDisplayShowHomeEnabled(show);
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean up) {
        bar.setDisplayHomeAsUpEnabled(up);
    }

    /** setDisplayShowTitleEnabled */
    public void b(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }

    /** setTitle */
    public void a(int resId) {
        bar.setTitle(resId);
    }
}
