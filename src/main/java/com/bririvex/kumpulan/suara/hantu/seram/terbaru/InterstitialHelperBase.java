package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A base helper class for managing interstitial ad state.
 */
public abstract class InterstitialHelperBase {
    /**
     * Reference to a global application Context.
     */
    static Context appContext;

    /**
     * The audio item reported by the last paused-state broadcast.
     */
    static AudioItem lastItem;

    /**
     * Flag if the receiver should store the item of the next paused-state broadcast.
     */
    static boolean awaitingItem;

    /**
     * Convenience field to remember the last playback state
     */
    static boolean wasPlaying;

    /**
     * Runnable which will be executed when the current ad has been disposed.
     */
    private Runnable pendingAction;

    /**
     * Flag if the helper is enabled.
     */
    boolean enabled = true;

    /**
     * Broadcast Receiver for getting notified about audio service state changes.
     */
    private static AudioServiceReceiver stateReceiver;

    /**
     * Registers at most one receiver per process; later calls are no-ops until
     * unregisterStateReceiver clears the field.
     */
    static void registerStateReceiver(Context context) {
        if (stateReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.STATE_CHANGED");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            stateReceiver = new AudioServiceReceiver();
            context.registerReceiver(stateReceiver, filter);
        }
    }

    /**
     * Unregister the application Broadcast Receiver.
     *
     * @param context Reference to a Context.
     */
    static void unregisterStateReceiver(final Context context) {
        // The field is cleared even when unregistering throws, so a later register call can create
        // a fresh receiver.
        if(stateReceiver != null) {
            try {
                context.unregisterReceiver(stateReceiver);
            } catch (IllegalArgumentException e) {
                // The built message is discarded; only the stack trace is printed.
                new StringBuilder("IllegalArgumentException calling unRegisterReceiver: ").append(e.getMessage());
                e.printStackTrace();
            }
            stateReceiver = null;
        }
    }

    /**
     * Check if the helper is eligible to show the ad
     *
     * @param activity Reference to an Activity bound to display the interstitial.
     * @return Boolean if the helper is eligible to show the interstitial.
     */
    protected abstract boolean isEligible(final Activity activity);

    /**
     * Run a pending action set in {@link #show(android.app.Activity, Runnable)}.
     */
    private void runPendingAction() {
        // The action is cleared after running, so each action runs at most once even if several
        // callbacks reach here.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Request showing the ad.
     *
     * @param activity Reference to an Activity bound to display the ad.
     * @param action   A Runnable which will be executed after the ad has been disposed.
     * @return Flag if the ad can be shown (true) or not (false).
     */
    public final boolean show(final Activity activity, final Runnable action) {
        // A new call replaces any action still pending from an earlier show, and that earlier
        // action is dropped without running.
        pendingAction = action;

        // run the action before the ad if requested
        if (getActionTiming() == ActionTiming.BEFORE_SHOW) {
            // With BEFORE_SHOW the action has already run and been cleared here, so the second
            // runPendingAction below does nothing, though onInterstitialDone is reported again.
            runPendingAction();
            AdHelper.onInterstitialDone();
        }

        // check if the ad context is able to show ads
        boolean shown = canShow(activity);
        // When the ad cannot be shown, the action runs at once so the caller's flow is never
        // blocked waiting for a dismissal that will not come.
        if (!shown || getActionTiming() == ActionTiming.AFTER_SHOW_REQUEST) {
            runPendingAction();
            AdHelper.onInterstitialDone();
        }
        return shown;
    }

    /**
     * Check if the ad is readily available.
     *
     * @return Flag if the ad is ready.
     */
    protected abstract boolean isReady();

    /**
     * Get the timing which decides when the pending action is run.
     *
     * @return one of the {@link ActionTiming} constants.
     */
    protected abstract int getActionTiming();

    /**
     * Callback after the ad has been loaded.
     */
    protected abstract void onLoaded();

    /**
     * Check if the ad can be displayed.
     *
     * @return Flag if the ad can be displayed (true) or not (false).
     */
    protected abstract boolean canShow(final Activity activity);

    /**
     * Callback after the interstitial has been displayed to the user.
     */
    protected void onShown() {
    }

    /**
     * Callback after the interstitial has been closed by the user.
     */
    protected final void onDismissed() {
        // The action runs only for the two dismiss timings; onInterstitialDone is reported
        // whatever the timing.
        if (getActionTiming() == ActionTiming.ON_DISMISS || getActionTiming() == ActionTiming.ON_DISMISS_OR_CLOSE) {
            runPendingAction();
        }

        AdHelper.onInterstitialDone();
    }

    /**
     * Callback after the interstitial has been left by the user.
     */
    protected final void onClosed() {
        // Only ON_DISMISS_OR_CLOSE runs the action on close; with ON_DISMISS it stays pending
        // until a dismissal or a new show call.
        if (getActionTiming() == ActionTiming.ON_DISMISS_OR_CLOSE) {
            runPendingAction();
        }

        AdHelper.onInterstitialDone();
    }

    /**
     * Stores the current audio item when the audio service reports it has paused.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.STATE_CHANGED".equals(intent.getAction())) {
                String state = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.STATE");
                // valueOf throws on a null or unknown state extra, so every STATE_CHANGED
                // broadcast must carry a valid State name.
                switch (AudioService.State.valueOf(state)) {
                    case Paused: {
                        // Only the first paused broadcast after awaitingItem is set is stored;
                        // later ones leave lastItem unchanged until the flag is set again.
                        if (awaitingItem) {
                            lastItem = intent.getParcelableExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.CURRENT_ITEM");
                            awaitingItem = false;
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }
}
