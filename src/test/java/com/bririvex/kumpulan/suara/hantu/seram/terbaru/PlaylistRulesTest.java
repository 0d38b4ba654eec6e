/*
 * Checks the play-order rules of Playlist, the save and load of a playlist through PlaylistFile,
 * how Audio236529_PlaylistManager handles LOAD, CANCEL and EXPAND intents, and what AudioService
 * does when a track ends. Each test starts from the same three-track playlist made by three() and
 * then drives one object directly. The manager and service tests read their outcome from the
 * broadcasts that the shadow application records, so they inspect the first or the last recorded
 * intent. A last small test checks how TimeFormatter writes minutes and seconds.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the main screen's jobs rest on: play order, the playlist file, the manager's paths, the service at a track's end. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {
    /**
     * Ends in a dot, so action and extra names are built by appending to it, for example PKG +
     * "broadcast.ERROR".
     */
    private static final String PKG = "com.bririvex.kumpulan.suara.hantu.seram.terbaru.";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The four arrays are parallel: file, title, description and source type at the same index, so
     * index 2 is shriek.wav titled "C".
     */
    private Playlist three() {
        Playlist.Builder builder = new Playlist.Builder(app);
        // Set on the builder's field before setTracks, so the tracks resolve under this asset
        // folder.
        builder.path = "Audio236529/playlist_718885_671848_236529";
        return builder.setTracks(new String[] { "low_moan.wav", "whisper.wav", "shriek.wav" },
                new String[] { "A", "B", "C" }, new String[] { "a", "b", "c" },
                new String[] { "ASSET", "ASSET", "ASSET" }).build();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so an existing file of that name in the app's private files
     * is overwritten; tests use this to plant bad or old playlist files.
     */
    private void writeFile(String name, String text) throws IOException {
        OutputStream out = app.openFileOutput(name, 0);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        Playlist p = three();
        // From a fresh playlist, the first manual move succeeds and lands on track 0.
        assertTrue(p.moveNext(Playlist.AdvanceReason.MANUAL));
        assertEquals(0, p.getCurrentIndex());
        p.setCurrentIndex(2);
        // Under the default repeat mode, the end of the last track reports false and the index
        // stays at 2.
        assertFalse(p.moveNext(Playlist.AdvanceReason.TRACK_ENDED));
        assertEquals(2, p.getCurrentIndex());
        // ONE_TRACK replays the same track when it ends, but a manual skip past the last track
        // still fails.
        p.repeatMode = Playlist.RepeatMode.ONE_TRACK;
        assertTrue(p.moveNext(Playlist.AdvanceReason.TRACK_ENDED));
        assertEquals(2, p.getCurrentIndex());
        assertFalse(p.moveNext(Playlist.AdvanceReason.MANUAL));
        // ALL_TRACKS wraps both ways: next goes from 2 to 0, and previous from 0 back to 2.
        p.repeatMode = Playlist.RepeatMode.ALL_TRACKS;
        assertTrue(p.moveNext(Playlist.AdvanceReason.MANUAL));
        assertEquals(0, p.getCurrentIndex());
        p.movePrevious();
        assertEquals(2, p.getCurrentIndex());
        p.repeatMode = Playlist.RepeatMode.OFF;
        // With OFF, previous at the first track is clamped at 0 rather than wrapped.
        p.setCurrentIndex(0);
        p.movePrevious();
        assertEquals(0, p.getCurrentIndex());
    }

    @Test
    public void shuffleStartsWithTheCurrentTrackAndIsFollowed() {
        Playlist p = three();
        p.setCurrentIndex(1);
        p.shuffleMode = Playlist.ShuffleMode.SHUFFLE;
        p.shuffle();
        // Copied so that the sort at the end leaves the playlist's own shuffleOrder unchanged.
        List<Integer> order = new ArrayList<>(p.shuffleOrder);
        // Shuffling keeps the current track (1) at the head of the order, so playback goes on from
        // it.
        assertEquals(1, (int) order.get(0));
        p.moveNext(Playlist.AdvanceReason.MANUAL);
        assertEquals((int) order.get(1), p.getCurrentIndex());
        p.moveNext(Playlist.AdvanceReason.MANUAL);
        assertEquals((int) order.get(2), p.getCurrentIndex());
        // Previous steps back along the shuffle order, not by track index.
        p.movePrevious();
        assertEquals((int) order.get(1), p.getCurrentIndex());
        // After sorting, the order must be exactly 0, 1, 2: a permutation with no duplicate and no
        // missing track.
        Collections.sort(order);
        assertEquals(Arrays.asList(0, 1, 2), order);
    }

    @Test
    public void playlistFileRoundTripsAndRefusesMissingOrBadFiles() throws Exception {
        Playlist p = three();
        p.repeatMode = Playlist.RepeatMode.ALL_TRACKS;
        p.setCurrentIndex(2);
        // Changed after build, so the round trip also has to carry edits made to single items.
        p.items.get(0).artist = "Ghost";
        DataOutputStream out = new DataOutputStream(app.openFileOutput("p.json", 0));
        new Playlist.PlaylistFile(p).write(out);
        out.close();
        Playlist.PlaylistFile file = new Playlist.PlaylistFile();
        file.load(app, "p.json");
        // The timestamp is set at write time, so it must fall within a minute of now.
        assertTrue(System.currentTimeMillis() - file.timestamp < 60000);
        Playlist q = new Playlist(file, app);
        assertTrue(q.isSameSource(p));
        assertEquals(p.folder, q.folder);
        // Compares the item lists element by element, so every saved field of each item must come
        // back.
        assertEquals(p.items, q.items);
        assertEquals("Ghost", q.items.get(0).artist);
        assertEquals(Playlist.RepeatMode.ALL_TRACKS, q.repeatMode);
        assertEquals(2, q.getCurrentIndex());

        // A file that doesn't exist surfaces as FileNotFoundException instead of an empty
        // playlist.
        assertThrows(FileNotFoundException.class, () -> new Playlist.PlaylistFile().load(app, "none.json"));
        writeFile("bad.json", "not a playlist");
        Playlist.PlaylistFile bad = new Playlist.PlaylistFile();
        // Text that can't be parsed raises IOException, and the file object is left in state
        // FAILED.
        assertThrows(IOException.class, () -> bad.load(app, "bad.json"));
        assertEquals(Playlist.PlaylistFile.State.FAILED, bad.state);
    }

    /**
     * Calls onHandleIntent directly, bypassing any service queue, and then reads the status that
     * the manager stored for the app.
     */
    private PlaylistStatus load(Audio236529_PlaylistManager manager, String fileName) {
        Intent intent = new Intent(PKG + "Audio236529.PlaylistManager.action.LOAD");
        manager.onHandleIntent(intent.putExtra(PKG + "PlaylistManager.extra.FILENAME", fileName));
        return Audio236529_PlaylistManager.getStatus(app);
    }

    @Test
    public void managerMarksOldFilesStaleEmptyNamesErrorsAndCancelsWork() throws Exception {
        Audio236529_PlaylistManager manager = Robolectric.buildService(Audio236529_PlaylistManager.class).create().get();
        // Timestamp 1 is about 1 ms after the epoch, far older than anything current, so the load
        // is refused as STALE.
        writeFile("old.json", "{\"timestamp\":1,\"id\":\"x\"}");
        assertEquals(PlaylistStatus.STALE, load(manager, "old.json"));
        Intent notLoaded = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(PKG + "Audio236529.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED", notLoaded.getAction());
        // The status travels as its enum name, here the string "STALE".
        assertEquals("STALE", notLoaded.getStringExtra(PKG + "PlaylistManager.extra.STATUS"));
        // An empty file name gives ERROR_LOADING, not a missing-file status.
        assertEquals(PlaylistStatus.ERROR_LOADING, load(manager, ""));

        // CANCEL arrives through onStartCommand, not onHandleIntent, and it still cancels the load
        // that follows.
        manager.onStartCommand(new Intent(PKG + "Audio236529.PlaylistManager.action.CANCEL"), 0, 1);
        assertEquals(PlaylistStatus.CANCELLED_LOADING, load(manager, "old.json"));
        Playlist seed = three();
        Audio236529_PlaylistManager.setCurrentPlaylist(seed);
        // The cancel still holds for the EXPAND that follows, which reports CANCELLED_EXPANDING
        // and leaves the seeded playlist in place.
        manager.onHandleIntent(new Intent(PKG + "Audio236529.PlaylistManager.action.EXPAND"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("CANCELLED_EXPANDING", sent.get(sent.size() - 1).getStringExtra(PKG + "PlaylistManager.extra.STATUS"));
        assertEquals(seed, Audio236529_PlaylistManager.getCurrentPlaylist());
    }

    @Test
    public void serviceFollowsRepeatAtTrackEndAndReportsUnplayableTracks() {
        // Every media source reports a length of 1000 ms, so idling the main looper for 1000 ms
        // plays a track to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioService audio = Robolectric.buildService(AudioService.class).create().get();
        Playlist p = three();
        audio.setPlaylist(p);
        // Asks for index 2, the last track, so the end-of-track rule decides whether playback
        // stops or wraps.
        Intent play = new Intent(audio.getPlayAction()).putExtra(PKG + "extra.TRACK_INDEX", 2);
        audio.onStartCommand(play, 0, 1);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        // Under the default repeat mode, the end of the last track stops the service.
        assertEquals(AudioService.State.Stopped, audio.getState());
        p.repeatMode = Playlist.RepeatMode.ALL_TRACKS;
        audio.onStartCommand(play, 0, 1);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals(AudioService.State.Playing, audio.getState());
        // With ALL_TRACKS, the end of track 2 wraps to track 0, whose title is "A".
        assertEquals("A", audio.getCurrentItem().title);

        // With a folder that doesn't exist, track 2's asset can't be opened, so the error message
        // names its title, "C".
        p.folder = "missing";
        audio.onStartCommand(play, 0, 1);
        // Without a time, idleMainLooper runs only the tasks already due, which is enough for the
        // failure broadcast.
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent error = sent.get(sent.size() - 1);
        assertEquals(PKG + "broadcast.ERROR", error.getAction());
        assertEquals("Unable to play C", error.getStringExtra(PKG + "extra.ERROR_MESSAGE"));
        assertEquals(AudioService.State.Stopped, audio.getState());
    }

    @Test
    public void timesReadMinutesAndSeconds() {
        assertEquals("0:00", TimeFormatter.format(0));
        // 65999 ms is 65 whole seconds, because the remainder is dropped, so the result is 1
        // minute and 5 seconds.
        assertEquals("1:05", TimeFormatter.format(65999));
        // Ten minutes shows as "10:00": minutes aren't padded or capped, and no hour field
        // appears.
        assertEquals("10:00", TimeFormatter.format(600000));
    }
}
