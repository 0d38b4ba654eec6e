// Stand-in for the support library's NestedScrollingChildHelper: dispatches a view's nested scrolls through the framework ViewParent calls.
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollingChildHelper {
    private final View view;
    /** The parents taking part, per scroll type (0 touch, 1 non-touch). */
    private final ViewParent[] parents = new ViewParent[2];
    private final int[] location = new int[2];
    private boolean nestedScrollingEnabled;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollingEnabled) {
            stopNestedScroll(0);
            stopNestedScroll(1);
        }
        nestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    public boolean hasNestedScrollingParent(int type) {
        return parents[type] != null;
    }

    public boolean startNestedScroll(int axes, int type) {
        if (hasNestedScrollingParent(type)) {
            return true;
        }
        if (nestedScrollingEnabled) {
            View child = view;
            for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
                // The parent is asked through the framework call, which takes no type, so a
                // non-touch (type 1) scroll reaches it as an ordinary one; the library passes the
                // type on.
                if (p.onStartNestedScroll(child, view, axes)) {
                    parents[type] = p;
                    p.onNestedScrollAccepted(child, view, axes);
                    return true;
                }
                if (p instanceof View) {
                    child = (View) p;
                }
            }
        }
        return false;
    }

    public void stopNestedScroll(int type) {
        if (parents[type] != null) {
            parents[type].onStopNestedScroll(view);
            parents[type] = null;
        }
    }

    /**
     * Only the type 0 (touch) parent is used here and there is no overload taking a type, unlike
     * the library.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        ViewParent parent = nestedScrollingEnabled ? parents[0] : null;
        if (parent == null || (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0)) {
            clear(offsetInWindow, parent);
            return false;
        }
        view.getLocationInWindow(location);
        parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        offset(offsetInWindow);
        return true;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        ViewParent parent = nestedScrollingEnabled ? parents[0] : null;
        if (parent == null || (dx == 0 && dy == 0)) {
            clear(offsetInWindow, parent);
            return false;
        }
        if (consumed == null) {
            consumed = new int[2];
        }
        consumed[0] = 0;
        consumed[1] = 0;
        view.getLocationInWindow(location);
        parent.onNestedPreScroll(view, dx, dy, consumed);
        offset(offsetInWindow);
        return consumed[0] != 0 || consumed[1] != 0;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingEnabled && parents[0] != null && parents[0].onNestedFling(view, velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingEnabled && parents[0] != null && parents[0].onNestedPreFling(view, velocityX, velocityY);
    }

    /** With a parent but nothing to scroll, the window offset is zero. */
    private static void clear(int[] offsetInWindow, ViewParent parent) {
        if (parent != null && offsetInWindow != null) {
            offsetInWindow[0] = 0;
            offsetInWindow[1] = 0;
        }
    }

    /** The view's move in the window while the parent scrolled. */
    private void offset(int[] offsetInWindow) {
        if (offsetInWindow != null) {
            int x = location[0];
            int y = location[1];
            view.getLocationInWindow(offsetInWindow);
            offsetInWindow[0] -= x;
            offsetInWindow[1] -= y;
        }
    }
}
