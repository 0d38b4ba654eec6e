/*
 * Exercises AudioCacheService through its own action intents. Each test sends DOWNLOAD, DELETE,
 * SAVE_CACHE or LOAD_CACHE commands, runs by hand whatever services the command started, and then
 * checks the status broadcasts, the cached file and the service's map. A local HttpServer on a
 * free port plays the remote host. It answers every path with size zero bytes, gives .html paths
 * an HTML content type, and sends a second, delayed chunk for /slow paths. Robolectric records
 * started services instead of running them, so runStarted drains that queue and calls
 * onHandleIntent itself.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// AudioCacheService driven by its own intents; the services it starts run here, downloads from 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Package prefix the tests put in front of every action, extra and broadcast name they build
     * or compare.
     */
    private static final String P = "com.bririvex.kumpulan.suara.hantu.seram.terbaru.";
    /**
     * firstChunk opens once a /slow response has sent its first bytes. release lets that response
     * send the rest, and tearDown opens it so the handler does not sit out its five-second wait.
     */
    private final CountDownLatch firstChunk = new CountDownLatch(1), release = new CountDownLatch(1);
    private HttpServer server;
    private Application app;
    private ServiceController<AudioCacheService> controller;
    private AudioCacheService service;
    /**
     * startId grows with each startCommand, so every command gets its own id. size is the body
     * length written first; a test changes it so that a second fetch gives a different file.
     */
    private int startId, size = 100;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        InterstitialHelperBase.appContext = app;
        // Port 0 lets the system pick a free port, and url() reads the chosen port back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "audio/mpeg");
            // A length of 0 means chunked transfer of unknown length, so the body can be written
            // in two parts with a wait between them.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[size]);
                out.flush();
                if (path.startsWith("/slow")) { // the rest only once the test has cancelled
                    firstChunk.countDown();
                    // If release never opens, the wait times out after five seconds and the extra
                    // 100 bytes are written anyway.
                    release.await(5, SECONDS);
                    out.write(new byte[100]);
                }
            } catch (InterruptedException e) {
                // An interrupted wait is rethrown as IOException, the only checked exception the
                // handler may throw.
                throw new IOException(e);
            }
        });
        server.start();
        // create() runs only onCreate; each command arrives later through startCommand.
        controller = Robolectric.buildService(AudioCacheService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private void start(String action, String extra, String value) {
        // Every command built here carries AUTOPLAY set to true beside its single string extra.
        // Commands that need another extra have to be built by hand.
        controller.withIntent(new Intent(P + "AudioCache.action." + action).putExtra(P + "extra." + extra, value)
                .putExtra(P + "extra.AUTOPLAY", true)).startCommand(0, ++startId);
    }

    // Runs every service started so far (and those their broadcasts start) the way the system would
    private void runStarted() {
        // The first idle delivers queued main-looper work, such as broadcasts, before the
        // started-service queue is read.
        shadowOf(getMainLooper()).idle();
        // After each service runs, the looper is idled again. The broadcasts that service sent are
        // then delivered and may start further services, which this same loop picks up. The loop
        // ends once the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; shadowOf(getMainLooper()).idle()) {
            String name = i.getComponent().getClassName();
            // The class is chosen by the suffix of the component name, and any name not ending in
            // FileDownloader or Saver is treated as AudioCacheLoader. onHandleIntent runs on the
            // test thread, so each job finishes before the loop moves on.
            if (name.endsWith("FileDownloader")) Robolectric.buildService(FileDownloader.class, i).create().get().onHandleIntent(i);
            else if (name.endsWith("Saver")) Robolectric.buildService(AudioCacheSaver.class, i).create().get().onHandleIntent(i);
            else Robolectric.buildService(AudioCacheLoader.class, i).create().get().onHandleIntent(i);
        }
    }

    private void download(String uri) {
        start("DOWNLOAD", "FROM_URI", uri);
        runStarted();
    }

    private List<String> statuses() {
        List<String> list = new ArrayList<>();
        // Collects the STATUS extra of every STATUS_CHANGE broadcast in the order sent. The list
        // therefore shows the whole status sequence of the test, not just the last command.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (i.getAction().endsWith("STATUS_CHANGE")) list.add(i.getStringExtra(P + "extra.STATUS"));
        return list;
    }

    private Intent sent(String action) {
        Intent found = null;
        // Keeps overwriting found, so the result is the most recent broadcast with exactly that
        // action, or null when none was sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if ((P + action).equals(i.getAction())) found = i;
        return found;
    }

    @Test
    public void downloadsOnceThenServesFromCache() {
        String uri = url("tone.mp3");
        download(uri);
        assertEquals(asList("QUEUED", "DOWNLOADING", "DOWNLOADED"), statuses());
        // The cached file is named after the URL's last path segment inside the cache directory.
        File file = new File(service.getCacheDirectory(), "tone.mp3");
        assertEquals(file.getPath(), service.getLocalPath(uri));
        assertEquals(100, file.length());
        assertTrue(service.isDownloaded(uri));
        assertTrue(sent("AudioCache.broadcast.DOWNLOADED").getBooleanExtra(P + "extra.AUTOPLAY", false));

        // A second request for a cached URI broadcasts ALREADY_IN_CACHE and adds a single READY
        // status instead of downloading again.
        download(uri);
        assertEquals(uri, sent("AudioCache.broadcast.ALREADY_IN_CACHE").getStringExtra(P + "extra.FROM_URI"));
        assertEquals(asList("QUEUED", "DOWNLOADING", "DOWNLOADED", "READY"), statuses());

        // OVERWRITE fetches the changed file again
        size = 150;
        // Built by hand to carry OVERWRITE, and it has no AUTOPLAY. The server now sends 150
        // bytes, so a 150-byte file proves the URI was fetched again.
        controller.withIntent(new Intent(P + "AudioCache.action.DOWNLOAD").putExtra(P + "extra.FROM_URI", uri)
                .putExtra(P + "extra.OVERWRITE", true)).startCommand(0, ++startId);
        runStarted();
        assertEquals(150, file.length());
    }

    @Test
    public void refusesHtmlAndNeedsNetwork() {
        String page = url("page.html");
        // An HTML response ends in ERROR, the FILE extra of the ERROR broadcast names the
        // text/html type, and no file is left at the local path.
        download(page);
        assertEquals(CacheItem.Status.ERROR, service.getStatus(page));
        assertTrue(sent("AudioCache.broadcast.ERROR").getStringExtra(P + "extra.FILE").contains("text/html"));
        assertFalse(new File(service.getLocalPath(page)).exists());

        // With no active network, the DOWNLOAD command starts no service and does not add the URI
        // to the map.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        String uri = url("tone.mp3");
        start("DOWNLOAD", "FROM_URI", uri);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(service.hasItem(uri));
    }

    @Test
    public void cancelStopsRunningDownload() throws Exception {
        String uri = url("slow.mp3");
        start("DOWNLOAD", "FROM_URI", uri);
        Intent job = shadowOf(app).getNextStartedService();
        FileDownloader downloader = Robolectric.buildService(FileDownloader.class, job).create().get();
        // The downloader runs on its own thread because the /slow response blocks until release
        // opens; the test thread has to stay free to send the cancel.
        Thread thread = new Thread(() -> downloader.onHandleIntent(job));
        thread.start();
        // Waiting for the first chunk means the download is under way before its status is checked
        // and the cancel is sent. The idle after it delivers the DOWNLOADING status.
        assertTrue(firstChunk.await(5, SECONDS));
        shadowOf(getMainLooper()).idle();
        assertEquals(CacheItem.Status.DOWNLOADING, service.getStatus(uri));

        // as the screen's cancel item sends it
        service.startService(new Intent(P + "FileDownloader.action.CANCEL", null, app, FileDownloader.class)
                .putExtra(P + "extra.FROM_URI", uri));
        // The CANCEL intent is taken from the started-service queue and given to a second
        // FileDownloader through startCommand, while the first one is still reading on its thread.
        Intent cancel = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FileDownloader.class, cancel).create().startCommand(0, 1);
        // The server sends the rest only after the cancel has been delivered, so the downloader
        // meets the cancel while it is still reading. join waits at most five seconds.
        release.countDown();
        thread.join(5000);
        shadowOf(getMainLooper()).idle();
        assertEquals(CacheItem.Status.CANCELLED, service.getStatus(uri));
        assertFalse(service.isDownloaded(uri));
        // The cache directory must be empty afterwards, so the partial file has to be removed as
        // well as left unmarked.
        assertEquals(0, new File(service.getCacheDirectory()).list().length);
    }

    @Test
    public void deleteRemovesFileAndResetsItem() {
        // Any AsyncTask started from here on runs inline, so the delete finishes within the looper
        // idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String uri = url("tone.mp3");
        download(uri);
        String path = service.getLocalPath(uri);
        // offline: deleting a local file needs no network
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start("DELETE", "FROM_URI", uri);
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(path).exists());
        assertFalse(service.isDownloaded(uri));
        // Deleting resets the item to READY rather than dropping it from the map, and the DELETED
        // broadcast carries the removed path as TO_PATH.
        assertEquals(CacheItem.Status.READY, service.getStatus(uri));
        assertEquals(path, sent("AudioCache.broadcast.DELETED").getStringExtra(P + "extra.TO_PATH"));
    }

    @Test
    public void saveThenLoadRoundTripsTheMap() {
        String uri = url("tone.mp3");
        download(uri);
        // The map object from before the save. Keeping it shows that loading replaces it with a
        // new instance that holds the same entries.
        CacheManager before = service.cache;
        start("SAVE_CACHE", "FILENAME", "test_cache.dat");
        runStarted();
        assertEquals("test_cache.dat", sent("AudioCache.broadcast.SAVED").getStringExtra(P + "extra.FILENAME"));

        start("LOAD_CACHE", "FILENAME", "test_cache.dat");
        runStarted();
        assertNotNull(sent("AudioCache.broadcast.LOADED"));
        assertNotSame(before, service.cache);
        assertEquals("test_cache.dat", service.cacheFileName);
        assertTrue(service.isDownloaded(uri));
        assertEquals(before.getLocalPath(uri), service.getLocalPath(uri));
        // A status set on the loaded map must still produce a STATUS_CHANGE broadcast, so the new
        // map has to report through the service.
        service.setStatus(uri, CacheItem.Status.READY); // the loaded map reports to the service
        assertEquals("READY", statuses().get(statuses().size() - 1));
    }
}
