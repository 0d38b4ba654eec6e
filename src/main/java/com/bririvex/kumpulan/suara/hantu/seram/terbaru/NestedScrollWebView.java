/*
 * WebView that reports vertical drags to a nested-scrolling parent through a
 * NestedScrollingChildHelper, so the parent can consume part of each drag before and after the
 * page scrolls. onTouchEvent starts nesting on down, dispatches pre-scroll and scroll on each
 * move, and stops on up, cancel or any pointer change. The NestedScrollingChild methods only
 * forward to the helper. Window shifts caused by the parent build up in nestedOffsetY and are
 * applied to a copy of each event before WebView handles it.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public static final String TAG = NestedScrollWebView.class.getSimpleName();
    /**
     * Reused output arrays for the dispatch calls: index 1 holds the y distance the parent
     * consumed and the view's y shift in the window.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Total y shift of the view in the window since the last ACTION_DOWN, where it is reset to
     * zero.
     */
    private int nestedOffsetY;
    /**
     * Raw y of the previous event, corrected by window shifts, used to get each move's delta.
     */
    private int lastMotionY;
    private NestedScrollingChildHelper childHelper;

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildHelper();
    }

    /**
     * Called from both constructors because every NestedScrollingChild method here dereferences
     * childHelper.
     */
    private void initChildHelper() {
        childHelper = new NestedScrollingChildHelper(this);
        //enable nested scrolling
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX,velocityY,consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX,velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent(0);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnResult = false;
        // A copy is taken so the nested offsets can be applied without changing the caller's event.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
            nestedOffsetY = 0;
        int y = (int) event.getY();
        // The copy is shifted by the nested offset; every action reaches super in this shifted form.
        trackedEvent.offsetLocation(0, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved up. For example, lastMotionY 500 and y
                // 470 give deltaY 30, and if the parent consumes 10 first, 20 remains.
                int deltaY = lastMotionY - y;
                //NestedPreScroll
                if(dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset))
                {
                    deltaY -= scrollConsumed[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                int oldY = getScrollY();
                lastMotionY = y-scrollOffset[1];
                // Scrolling is clamped only at the top. With oldY 5 and deltaY -20, newScrollY is
                // 0, so the view's share is -5 and dyUnconsumed is -15, which is offered to the
                // parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyUnconsumed = deltaY - (newScrollY - oldY);
                //NestedScroll
                if (dispatchNestedScroll(0, newScrollY - oldY, 0, dyUnconsumed, scrollOffset))
                {
                    lastMotionY -= scrollOffset[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                returnResult = super.onTouchEvent(trackedEvent);
                break;
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                //Start Nested Scroll
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                returnResult = super.onTouchEvent(trackedEvent);
                break;
            // Pointer changes end nesting just as up and cancel do, so later moves reach no parent
            // until the next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //Stop Nested Scroll
                stopNestedScroll();
                returnResult = super.onTouchEvent(trackedEvent);
                break;
        }
        // The copy from MotionEvent.obtain is recycled here. Actions not in the switch, such as
        // hover, never reach super and return false.
        trackedEvent.recycle();
        return returnResult;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Type 0 is touch scrolling, and hasNestedScrollingParent and stopNestedScroll use the same
     * type.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return this.childHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        this.childHelper.stopNestedScroll(0);
    }
}
