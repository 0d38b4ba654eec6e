// Stand-in for the support library's LinearLayoutManager: positions of the RecyclerView (ListView) it is set on.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager {
    RecyclerView view;

    public LinearLayoutManager(Context context) {
    }

    /** The first row shown whole, -1 when none. */
    public int findFirstCompletelyVisibleItemPosition() {
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                if (child.getTop() >= view.getPaddingTop() && child.getBottom() <= view.getHeight() - view.getPaddingBottom()) {
                    return view.getFirstVisiblePosition() + i;
                }
            }
        }
        return -1;
    }

    public void scrollToPosition(int position) {
        if (view != null) {
            view.setSelection(position);
        }
    }
}
