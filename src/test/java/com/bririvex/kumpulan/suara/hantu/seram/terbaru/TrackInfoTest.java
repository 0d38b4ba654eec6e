/*
 * Checks the track-info action of Audio236529's context menu for asset, file and live-stream
 * tracks, and how it behaves across cancellation and activity recreation. The lookup runs as an
 * AsyncTask on a paused executor, so a test can inspect the progress dialog (id 3) before calling
 * runAll and then read the info dialog (id 2). Metadata comes from ShadowMediaMetadataRetriever
 * entries keyed by data source, and live-stream status comes from a local HTTP server serving
 * /7.html. The static select and load helpers are also used by SetRingtoneTest.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import static android.media.MediaMetadataRetriever.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

// Track info from the track's context menu, through Audio236529 as the app joins it.
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    /**
     * The asset folder of the screen's playlist; SetRingtoneTest also opens asset bytes from it.
     */
    static final String FOLDER = "Audio236529/playlist_718885_671848_236529";
    /**
     * Holds AsyncTask work until runAll, so the progress dialog can be checked while the lookup is
     * pending.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads page and increments requests while the
     * test thread sets and checks them.
     */
    private volatile String page;
    private volatile int requests;
    private ActivityController<Audio236529> controller;
    private Audio236529 activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Port 0 lets the system pick a free port, which is read back to build the stream URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The lookup is expected to fetch /7.html under the stream's address; each fetch
        // increments requests, so the test can tell when a page is not asked for.
        server.createContext("/7.html", exchange -> {
            requests++;
            byte[] body = page.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        controller = TestHost.open();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the file-descriptor transform and other DataSource state, so asset keys don't
        // leak into the next test.
        DataSource.reset();
    }

    // Opens the context menu entry of the given group on track `index`.
    static void select(Audio236529 activity, int group, int index) {
        // The group selects the menu action (6 is track info) and the item id is the track index;
        // the screen must report the item as handled.
        RoboMenuItem item = new RoboMenuItem();
        item.setGroupId(group);
        item.setItemId(index);
        assertTrue(activity.onContextItemSelected(item));
    }

    // Makes these tracks the screen's playlist by the playlist manager's PLAYLIST_LOADED route.
    static void load(String[] files, String... types) {
        // Titles and descriptions are "Track i" and "About i", so the expected rows can be written
        // from the index.
        String[] titles = new String[files.length], descriptions = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            titles[i] = "Track " + i;
            descriptions[i] = "About " + i;
        }
        Playlist.Builder builder = new Playlist.Builder(RuntimeEnvironment.getApplication());
        builder.path = FOLDER;
        // Owned by Audio236529, so the screen accepts this playlist when PLAYLIST_LOADED arrives.
        builder.ownerClassName = Audio236529.class.getName();
        Audio236529_PlaylistManager.setCurrentPlaylist(builder.setTracks(files, titles, descriptions, types).build());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                "com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_LOADED"));
        // Runs the queued services and idles, so the broadcast receiver has taken the new playlist
        // before the caller continues.
        TestHost.run();
    }

    // Chooses Track info on track `index`, lets the lookup finish and returns the info dialog's rows
    // (title|artist|album|year|stream|description, "-" for a hidden row), or null when none shows.
    private String info(int index) {
        select(activity, 6, index);
        background.runAll();
        TestHost.idle();
        // Whatever the outcome, the progress dialog must be gone once the lookup has finished.
        assertNull("progress dialog closed", shadowOf(activity).getDialogById(3));
        return shown();
    }

    private String shown() {
        Dialog dialog = shadowOf(activity).getDialogById(2);
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        StringBuilder rows = new StringBuilder();
        for (int id : new int[] {R.id.title_text, R.id.artist_text, R.id.album_text, R.id.year_text,
                R.id.shoutcast_text, R.id.description_text}) {
            TextView row = dialog.findViewById(id);
            // A hidden row becomes "-" and every row ends with '|', so a full result always has
            // six fields.
            rows.append(row.getVisibility() == View.VISIBLE ? row.getText() : "-").append('|');
        }
        dialog.dismiss();
        activity.removeDialog(2); // Robolectric prepares a dialog only when it creates it
        return rows.toString();
    }

    @Test
    public void assetAndFileTracksShowTheirTags() throws Exception {
        // Maps an asset's file descriptor to "asset@offset", giving a key under which metadata can
        // be registered for an asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        String asset = "asset@" + activity.getAssets().openFd(FOLDER + "/whisper.wav").getStartOffset();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(asset), METADATA_KEY_TITLE, "Night");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(asset), METADATA_KEY_ARTIST, "Ann");
        select(activity, 6, 1);
        // Before runAll, the lookup is pending and the progress dialog is showing.
        assertTrue(shadowOf(activity).getDialogById(3) instanceof ProgressDialog);
        assertTrue(shadowOf(activity).getDialogById(3).isShowing());
        background.runAll();
        TestHost.idle();
        // The title and artist come from the registered tags, and the description comes from the
        // playlist that TestHost.open loaded for track 1.
        assertEquals("Night|Ann|-|-|-|A soft middle tone.|", shown());

        // Untitled file: the item's title stands in.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/tone.mp3", METADATA_KEY_ALBUM, "Dark");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/tone.mp3", METADATA_KEY_YEAR, "1999");
        // The file has an album and a year but no title, so the title row shows the item's title,
        // "Track 0".
        load(new String[] {"/sdcard/tone.mp3"}, "FILE");
        assertEquals("Track 0|-|Dark|1999|-|About 0|", info(0));
    }

    @Test
    public void liveStreamShowsShoutcastStatus_aBadPageIsNotAskedAgain() {
        String stream = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        load(new String[] {stream}, "LIVE_STREAM");
        // As the expected text shows, the fields are current listeners, online flag, peak, max,
        // unique listeners and bitrate, and everything after the sixth comma (commas kept) is the
        // song title, added after a blank line.
        page = "<html><body>5,1,9,100,4,128,Song, A</body></html>";
        assertEquals("Track 0\n\nSong, A|-|-|-|Online\nListeners: 5 (4 unique)\nPeak listeners: 9\n"
                + "Max listeners: 100\nBitrate: 128 kbps|About 0|", info(0));
        page = "<html><body>0,0,9,100,0,64,</body></html>";
        // An online flag of 0 reads Offline, and an empty song leaves the title row as the item
        // title alone.
        assertEquals("Track 0|-|-|-|Offline\nListeners: 0 (0 unique)\nPeak listeners: 9\n"
                + "Max listeners: 100\nBitrate: 64 kbps|About 0|", info(0));
        // upper-case tags around a title whose lower case is longer
        page = "<HTML><BODY>2,1,12,250,2,96,\u0130blis Night Tales</BODY></HTML>";
        assertTrue(info(0).startsWith("Track 0\n\n\u0130blis Night Tales|"));

        page = "<html><body>busy</body></html>";
        // An unparsable page hides the stream row and records the stream URL in lastBadHtml.
        assertEquals("Track 0|-|-|-|-|About 0|", info(0));
        assertEquals(stream, activity.lastBadHtml);
        assertEquals("Track 0|-|-|-|-|About 0|", info(0));
        // Three good pages plus one bad one make 4 fetches; the repeated lookup of a bad page is
        // not sent.
        assertEquals(4, requests);
    }

    @Test
    public void missingAssetClosesProgress_cancelStopsLookup() {
        load(new String[] {"missing.wav", "/sdcard/tone.mp3"}, "ASSET", "FILE");
        // A missing asset shows no info dialog, closes the progress dialog and clears the task.
        assertNull(info(0));
        assertNull(activity.trackInfoTask);

        select(activity, 6, 1);
        TrackInfoTask task = activity.trackInfoTask;
        // Cancelling the progress dialog cancels the task and clears gettingTrackInfo before the
        // background work has even run.
        shadowOf(activity).getDialogById(3).cancel();
        TestHost.idle();
        assertTrue(task.isCancelled());
        assertNull(activity.gettingTrackInfo);
        background.runAll();
        TestHost.idle();
        // The cancelled task's late result must not open the info dialog.
        assertNull(shown());
    }

    @Test
    public void infoDialogSurvivesRecreation() {
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/tone.mp3", METADATA_KEY_ARTIST, "Ann");
        load(new String[] {"/sdcard/tone.mp3"}, "FILE");
        String rows = info(0);
        // shown() dismissed and removed dialog 2, so it is shown again before recreating the
        // activity.
        activity.showDialog(2);
        controller.recreate();
        // The recreated screen binds and starts its services again; these must run before the new
        // instance is used.
        TestHost.run();
        activity = controller.get();
        activity.showDialog(2);
        // The rows shown after recreation must match the ones shown before it.
        assertEquals(rows, shown());

        // an asset lookup still pending restarts, as the restored progress dialog does, before
        // the playlist has loaded again
        load(new String[] {"whisper.wav"}, "ASSET");
        // The lookup is left pending on the paused executor while the activity is recreated.
        select(activity, 6, 0);
        controller.recreate();
        activity = controller.get();
        // Showing dialog 3 again restarts the lookup, before TestHost.run reloads the playlist.
        activity.showDialog(3);
        TestHost.run();
        background.runAll();
        TestHost.idle();
        // No tags are registered for this asset, so only the item's title and description appear.
        assertEquals("Track 0|-|-|-|-|About 0|", shown());
    }
}
