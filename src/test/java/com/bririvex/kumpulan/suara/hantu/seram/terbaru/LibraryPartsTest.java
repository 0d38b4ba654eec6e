/*
 * Checks several standalone pieces, each built directly in the Robolectric application context.
 * They are Glide's decode format, how AspectRatioImageView measures, the one-time draw of
 * MaxTextureSizeLinearLayout, how NestedScrollWebView dispatches to its parent, when
 * InterstitialHelperBase runs its action, and its state receiver. The asserts compare measured
 * sizes, ordered call logs kept by recording subclasses, and static fields.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The drawable is always 200 by 100, so the ratio to keep is 2:1. fitAxis and widthRatio come
     * from the XML attribute set, and referenceView names android:id/content as the ancestor whose
     * width is limited. The same padding goes on all four sides.
     */
    private AspectRatioImageView image(String fitAxis, String widthRatio, int padding) {
        AspectRatioImageView view = new AspectRatioImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fitAxis, fitAxis).addAttribute(R.attr.widthRatio, widthRatio)
                .addAttribute(R.attr.referenceView, "@android:id/content").build());
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * Returns the measured size as "WIDTHxHEIGHT", so a whole result is compared in one string.
     */
    private static String measure(View view, int width, int widthMode, int height, int heightMode) {
        view.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void glideTakesTheModuleFromTheManifest() throws Exception {
        // Glide.get builds the singleton on first use, and its private decodeFormat field is then
        // read by reflection.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(context)));
    }

    /**
     * Worked numbers for the 2:1 drawable. In a 300 by 300 box with both axes fitted, the result
     * is 300 by 150. Fitting width with padding 10 leaves 280 of content width, so the height is
     * 140 plus 20 of padding, giving 300 by 160. Fitting the height to exactly 150 gives a width
     * of 300.
     */
    @Test
    public void aspectRatioImageViewFitsTheDrawableRatio() {
        // both axes: the whole image inside the box
        assertEquals("300x150", measure(image("width|height", "1", 0), 300, MeasureSpec.EXACTLY, 300, MeasureSpec.EXACTLY));
        // one axis: the other follows, padding added
        assertEquals("300x160", measure(image("width", "1", 10), 300, MeasureSpec.EXACTLY, 1000, MeasureSpec.AT_MOST));
        assertEquals("300x150", measure(image("height", "1", 0), 1000, MeasureSpec.AT_MOST, 150, MeasureSpec.EXACTLY));
        // the reference ancestor (two levels up, fixed width 400) limits the width to 0.5 of it
        AspectRatioImageView limited = image("width|height", "0.5", 0);
        // The reference is never measured or laid out here, so the 400 it offers can come only
        // from its layout params.
        FrameLayout reference = new FrameLayout(context);
        reference.setId(android.R.id.content);
        reference.setLayoutParams(new LayoutParams(400, 400));
        FrameLayout inner = new FrameLayout(context);
        reference.addView(inner);
        inner.addView(limited);
        // 0.5 of 400 caps the width at 200, and the 2:1 ratio then gives a height of 100.
        assertEquals("200x100", measure(limited, 300, MeasureSpec.EXACTLY, 300, MeasureSpec.EXACTLY));
        // without the reference ancestor the limit is skipped
        inner.removeView(limited);
        // Once detached, the view has no ancestor to walk, and it takes the full 300 width again.
        assertEquals("300x150", measure(limited, 300, MeasureSpec.EXACTLY, 300, MeasureSpec.EXACTLY));
        // in a window with no ancestor of that id the walk stops at the decor view
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The window's own content frame loses its id so that no ancestor matches. Measuring must
        // still finish, with the walk stopping at the decor view, and fall back to 300 by 150.
        activity.findViewById(android.R.id.content).setId(View.NO_ID);
        activity.setContentView(limited);
        assertEquals("300x150", measure(limited, 300, MeasureSpec.EXACTLY, 300, MeasureSpec.EXACTLY));
    }

    @Test
    public void maxTextureSizeLinearLayoutDrawsOnce() {
        // A new layout has to draw at least once, so willNotDraw starts false; after its first
        // draw it turns on.
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(context, null);
        assertFalse(layout.willNotDraw());
        // A known value is placed in the static limit so the test can tell whether the draw
        // changed it. A Bitmap-backed canvas is not hardware-accelerated.
        TextureLimits.maxBitmapWidth = 1234;
        layout.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertTrue(layout.willNotDraw());
        // a software canvas leaves the limits as they were
        assertEquals(1234, TextureLimits.maxBitmapWidth);
    }

    /** A parent that takes vertical nested scrolls and consumes half of a downward pull first. */
    static class ScrollingParent extends FrameLayout {
        final List<String> calls = new ArrayList<>();

        ScrollingParent(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes) {
            calls.add("start " + axes);
            return true;
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
            calls.add("pre " + dy);
            // Only a negative dy is shared. For dy -40 the parent consumes -20 and scrolls by +20,
            // and integer division makes -41 also give -20. A positive dy consumes nothing.
            consumed[1] = dy < 0 ? dy / 2 : 0;
            scrollBy(0, -consumed[1]); // scrolls by its share, which moves the child up in a window
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            calls.add("scroll " + dyConsumed + " " + dyUnconsumed);
        }

        @Override
        public void onStopNestedScroll(View target) {
            calls.add("stop");
        }
    }

    /** Sends the event and returns its y afterwards. */
    private static float touch(View view, int action, int y) {
        // Each event gets a fresh timestamp with x fixed at 10. Reading y after onTouchEvent shows
        // whether the view left the event's coordinates offset.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.onTouchEvent(event);
        return event.getY();
    }

    @Test
    public void nestedScrollWebViewDispatchesMovesToItsParent() {
        ScrollingParent parent = new ScrollingParent(context);
        NestedScrollWebView webView = new NestedScrollWebView(context, null);
        parent.addView(webView);
        touch(webView, MotionEvent.ACTION_DOWN, 100);
        assertTrue(webView.hasNestedScrollingParent());
        // Trace from the log. The down starts a vertical nested scroll ("start 2"). Moving from
        // 100 to 60 gives dy 40: the parent takes none, and 40 is reported consumed. Moving back
        // to 100 gives dy -40: the parent takes -20, and the other -20 comes back unconsumed.
        touch(webView, MotionEvent.ACTION_MOVE, 60);
        // a pull down at the top: the parent takes half first, the rest comes back unconsumed, none consumed here
        touch(webView, MotionEvent.ACTION_MOVE, 100);
        touch(webView, MotionEvent.ACTION_UP, 100);
        assertEquals("[start 2, pre 40, scroll 40 0, pre -40, scroll 0 -20, stop]", parent.calls.toString());
        // ACTION_UP stops the nested scroll, which clears the parent.
        assertFalse(webView.hasNestedScrollingParent());

        // in a window the parent's share moves the view; the caller's events keep their place
        ScrollingParent windowParent = new ScrollingParent(context);
        NestedScrollWebView inWindow = new NestedScrollWebView(context, null);
        windowParent.addView(inWindow);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(windowParent);
        touch(inWindow, MotionEvent.ACTION_DOWN, 100);
        touch(inWindow, MotionEvent.ACTION_MOVE, 140);
        // Each move is a 40-pixel pull down. The parent scrolls by 20 each time and shifts the
        // view, yet the event must still read 180 after dispatch.
        assertEquals(180f, touch(inWindow, MotionEvent.ACTION_MOVE, 180), 0f);
    }

    /** Logs the order of its calls; the action timing and whether the ad shows are set per case. */
    static class Helper extends InterstitialHelperBase {
        final List<String> log = new ArrayList<>();
        final int timing;
        final boolean canShow;

        Helper(int timing, boolean canShow) {
            this.timing = timing;
            this.canShow = canShow;
        }

        /**
         * Eligibility and readiness are always true, so only the timing and canShow decide the
         * order of the log.
         */
        @Override
        protected boolean isEligible(Activity activity) {
            return true;
        }

        @Override
        protected boolean isReady() {
            return true;
        }

        @Override
        protected int getActionTiming() {
            return timing;
        }

        @Override
        protected void onLoaded() {
        }

        /**
         * Logs each check, so the log shows where canShow fell relative to the action.
         */
        @Override
        protected boolean canShow(Activity activity) {
            log.add("canShow");
            return canShow;
        }
    }

    /** show(), then the ad events: c closed, d dismissed. */
    private static String run(int timing, boolean canShow, String events) {
        Helper helper = new Helper(timing, canShow);
        // The activity passed is null, which these overrides never use. The result of show is
        // logged after any action it ran synchronously.
        helper.log.add(helper.show(null, () -> helper.log.add("action")) ? "shown" : "not shown");
        for (char event : events.toCharArray()) {
            // Each event's name is logged before its callback, so an action that the event
            // triggers appears after it.
            helper.log.add(event == 'c' ? "closed" : "dismissed");
            if (event == 'c') {
                helper.onClosed();
            } else {
                helper.onDismissed();
            }
        }
        return String.join(", ", helper.log);
    }

    @Test
    public void interstitialShowRunsTheActionAtItsTiming() {
        // BEFORE_SHOW runs the action before canShow is asked. AFTER_SHOW_REQUEST runs it after
        // canShow but before show returns. ON_DISMISS waits for the dismissal and ignores the
        // close. ON_DISMISS_OR_CLOSE runs it at the close and not again at the dismissal.
        assertEquals("action, canShow, shown, dismissed", run(ActionTiming.BEFORE_SHOW, true, "d"));
        assertEquals("canShow, action, shown", run(ActionTiming.AFTER_SHOW_REQUEST, true, ""));
        assertEquals("canShow, shown, closed, dismissed, action", run(ActionTiming.ON_DISMISS, true, "cd"));
        assertEquals("canShow, shown, closed, action, dismissed", run(ActionTiming.ON_DISMISS_OR_CLOSE, true, "cd"));
        // an ad that can't show runs the action at once
        assertEquals("canShow, action, not shown", run(ActionTiming.ON_DISMISS, false, ""));
    }

    private void sendState(String state, String title) {
        context.sendBroadcast(new Intent("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.STATE_CHANGED")
                .putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.STATE", state)
                .putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.CURRENT_ITEM",
                        new AudioItem(title + ".wav", title, "", AudioItem.Type.ASSET)));
        // Idling delivers each broadcast to the registered receiver before the next one is sent,
        // so the states arrive in order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stateReceiverKeepsTheFirstPausedItem() {
        // The receiver must end with the first Paused item as lastItem and with awaitingItem
        // cleared, so neither the Playing state before it nor the Paused state after it may change
        // the result.
        InterstitialHelperBase.registerStateReceiver(context);
        InterstitialHelperBase.awaitingItem = true;
        sendState("Playing", "playing");
        sendState("Paused", "first");
        sendState("Paused", "second");
        InterstitialHelperBase.unregisterStateReceiver(context);
        assertEquals("first", InterstitialHelperBase.lastItem.title);
        assertFalse(InterstitialHelperBase.awaitingItem);
    }
}
