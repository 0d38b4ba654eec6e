/*
 * Drives the Audio236529 screen on an activity controller from TestHost.open. TestHost.run or
 * TestHost.idle is called after each action so the work it sets off finishes before anything is
 * asserted. TestHost.audio is read to check the playback service, and TestHost.ran to check which
 * playlist manager actions ran. restart destroys the screen and opens a new one, so settings that
 * must survive a new start can be checked. Results are read from views found by id, toasts, the
 * intents of started activities and dialogs.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Audio236529's jobs as the app runs them: start, play, shuffle/repeat, share, options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Prefix of the playlist manager's action names, as they appear in TestHost.ran.
     */
    private static final String MANAGER = "com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.action.";
    private ActivityController<Audio236529> controller;
    private Audio236529 screen;

    private void open() {
        controller = TestHost.open();
        screen = controller.get();
    }

    private void restart() {
        // The old screen goes through pause, stop and destroy, and queued work runs before
        // reopening, so whatever it saved on the way out is in place for the new start.
        controller.pause().stop().destroy();
        TestHost.run();
        open();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The index counts attached child views, not adapter positions, so it matches a track only
     * while the list sits at the top.
     */
    private View row(int index) {
        return ((RecyclerView) screen.findViewById(R.id.recycler)).getChildAt(index);
    }

    private void click(View view) {
        view.performClick();
        // Runs the work the click set off, so callers can assert straight away.
        TestHost.run();
    }

    private void click(int id) {
        click(screen.findViewById(id));
    }

    private Menu options() {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    private void option(int id) {
        // Flag 0 handles the item as if it had been chosen from the menu.
        options().performIdentifierAction(id, 0);
        TestHost.run();
    }

    @Test
    public void startListsTheShippedTracksThroughTheManagerAndLaterLoadsTheSavedFile() {
        open();
        assertEquals("Low Moan", ((TextView) row(0).findViewById(R.id.track_row_title)).getText().toString());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recycler)).getChildCount());
        // The first start runs LOAD then EXPAND. After a restart, TestHost.ran holds only LOAD
        // then SAVE, so it lists just the latest start's actions.
        assertEquals(java.util.Arrays.asList(MANAGER + "LOAD", MANAGER + "EXPAND"), TestHost.ran);
        assertEquals(PlaylistStatus.SAVED, Audio236529_PlaylistManager.getStatus(screen));

        restart();
        assertEquals(java.util.Arrays.asList(MANAGER + "LOAD", MANAGER + "SAVE"), TestHost.ran);
        assertEquals("Shriek", ((TextView) row(2).findViewById(R.id.track_row_title)).getText().toString());
    }

    @Test
    public void playFollowsTheRowsAndButtons() {
        open();
        click(row(1));
        AudioService audio = TestHost.audio;
        assertEquals(AudioService.State.Playing, audio.getState());
        assertEquals("Whisper", text(R.id.track_title));
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
        assertEquals(TestHost.TRACK_MS, bar.getMax());
        assertEquals("0:03", text(R.id.time_total));

        // A change marked as from the user (true) to 1500 ms seeks the player. 1500 ms shows as
        // "0:01" because the seconds are truncated.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        TestHost.idle();
        assertEquals(1500, audio.getPosition());
        assertEquals("0:01", text(R.id.time_current));

        click(R.id.pause);
        assertEquals(AudioService.State.Paused, audio.getState());
        View time = screen.findViewById(R.id.time_current);
        // While paused, the elapsed time blinks: it is hidden after 500 ms and shown again after
        // another 500.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals(View.INVISIBLE, time.getVisibility());
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals(View.VISIBLE, time.getVisibility());

        click(R.id.play);
        assertEquals(AudioService.State.Playing, audio.getState());
        // Resuming keeps the position, so it is at least the 1500 seeked to.
        assertTrue(audio.getPosition() >= 1500);
        click(R.id.next);
        assertEquals("Shriek", text(R.id.track_title));
        click(R.id.prev);
        assertEquals("Whisper", text(R.id.track_title));
        // at its end the track is followed by the next one (repeat off, no shuffle)
        ShadowLooper.idleMainLooper(TestHost.TRACK_MS, MILLISECONDS);
        assertEquals("Shriek", audio.getCurrentItem().title);
        assertEquals(AudioService.State.Playing, audio.getState());
    }

    @Test
    public void shuffleAndRepeatButtonsAndMenusAreKeptAcrossStarts() {
        open();
        click(R.id.indicator_shuffle);
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
        assertEquals(Playlist.ShuffleMode.SHUFFLE, TestHost.audio.getShuffleMode());
        String[] toasts = { "Repeating current track", "Repeating all tracks", "Repeat is off" };
        Playlist.RepeatMode[] modes = Playlist.RepeatMode.values();
        // Each repeat click moves one step through RepeatMode in declaration order and wraps.
        // Starting from values()[0], click i lands on values()[(i + 1) % 3] with the matching
        // toast.
        for (int i = 0; i < 3; i++) {
            click(R.id.indicator_repeat);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(modes[(i + 1) % 3], TestHost.audio.getRepeatMode());
        }
        ImageButton repeat = (ImageButton) screen.findViewById(R.id.indicator_repeat);
        // With repeat off, the button is tinted white at alpha 0x80. After the restart with
        // ALL_TRACKS, the same filter is fully opaque white.
        assertEquals(new PorterDuffColorFilter(0x80FFFFFF, PorterDuff.Mode.SRC_IN), repeat.getColorFilter());

        option(R.id.repeat_mode_all);
        option(R.id.shuffle_mode_off);
        // Called directly so the checked items reflect the modes just chosen.
        screen.onPrepareOptionsMenu(options());
        assertTrue(options().findItem(R.id.repeat_mode_all).isChecked());
        assertTrue(options().findItem(R.id.shuffle_mode_off).isChecked());

        restart();
        assertEquals(Playlist.RepeatMode.ALL_TRACKS, TestHost.audio.getRepeatMode());
        assertEquals(Playlist.ShuffleMode.SEQUENTIAL, TestHost.audio.getShuffleMode());
        repeat = (ImageButton) screen.findViewById(R.id.indicator_repeat);
        assertEquals(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN), repeat.getColorFilter());
    }

    @Test
    public void shareSendsTheTrackDescriptionAndTheNowPlayingText() {
        open();
        // Artist and year are set on the playlist item at index 1 so the share text can include
        // them.
        AudioItem item = TestHost.audio.getPlaylist().getItem(1);
        item.artist = "Ghost";
        item.year = "2020";
        row(1).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        // The long-press menu is an AlertDialog listing MenuItems. The entry in group 4 is the one
        // clicked, and it produces the ACTION_SEND checked below.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getGroupId() == 4) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Listening to Whisper (Ghost, 2020)", share.getStringExtra(Intent.EXTRA_TEXT));

        click(row(2));
        option(R.id.share);
        // The third track has no artist or year set here, so the text carries only the title, with
        // no parenthesis.
        assertEquals("Listening to Shriek", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void optionsMenuRefreshesGoesToCurrentTrackAndStops() {
        open();
        // Without TestHost.run the refresh is still pending, so the item has an action view. After
        // the run the view is removed and EXPAND has been run.
        options().performIdentifierAction(R.id.refresh, 0);
        assertNotNull(options().findItem(R.id.refresh).getActionView());
        TestHost.run();
        assertNull(options().findItem(R.id.refresh).getActionView());
        assertTrue(TestHost.ran.contains(MANAGER + "EXPAND"));

        option(R.id.goto_current_track);
        // Nothing has been played yet, so there is no current track to go to.
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());

        // refresh while a track plays keeps it current, so Next follows it
        click(row(1));
        option(R.id.refresh);
        assertEquals(1, TestHost.audio.getPlaylist().getCurrentIndex());
        click(R.id.next);
        assertEquals("Shriek", text(R.id.track_title));

        // a track playing: the list, one row high, scrolls to it
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler);
        // The list is made exactly one row high, so going to the current track at index 2 makes it
        // the first visible position.
        list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, row(0).getHeight()));
        list.setSelection(0);
        TestHost.idle();
        option(R.id.goto_current_track);
        assertEquals(2, list.getFirstVisiblePosition());

        // Stop clears the title text and leaves the player unprepared.
        option(R.id.stop);
        assertEquals(AudioService.State.Stopped, TestHost.audio.getState());
        assertEquals("", text(R.id.track_title));
        assertFalse(TestHost.audio.isPrepared());

        // The preferences item starts the PodcastPreferences activity.
        option(R.id.options_menu_preferences);
        assertEquals(PodcastPreferences.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
