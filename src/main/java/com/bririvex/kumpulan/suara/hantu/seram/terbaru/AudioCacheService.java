/*
 * Keeps a map of audio cache items keyed by source URI inside an Android service, and exposes it
 * through CacheManager methods that each delegate to the map. It drives three helper services: a
 * downloader, a saver and a loader. Requests arrive as start commands or as direct calls through
 * the binder, and each job is handed to a helper service by intent. The helpers' result broadcasts
 * come back to three inner receivers registered in onCreate, which update item state, track which
 * save or load is in flight by file name, and rebroadcast the outcome under AudioCache actions. A
 * finished, cancelled or failed save starts any pending load, and onDestroy unregisters the
 * receivers and saves the cache under the name of the last loaded file.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Service that keeps the audio cache: it downloads, deletes, saves and loads
 * cache items and broadcasts the resulting events
 */

public class AudioCacheService extends Service implements CacheManager {

    /**
     * Name of the cache file last loaded successfully. Only the loader receiver sets it, and
     * onDestroy uses it as the save target. While it is empty, saveCache's guard skips the save in
     * onDestroy.
     */
    String cacheFileName = "";
    /**
     * File name of a load to run once the current save ends. The saver receiver starts it after
     * SAVED, CANCELLED or ERROR, and it is cleared whenever a load of that name starts or
     * completes.
     */
    String pendingLoadFileName = "";

    /**
     * The backing item map. It is replaced wholesale when a load completes and set to null in
     * onDestroy, which is why every delegating method below checks it for null and falls back to
     * an empty value.
     */
    CacheManager cache = new AudioCacheMap();

    private final Handler handler = new Handler();

    /**
     * True from the moment a save is started until its SAVED, CANCELLED or ERROR broadcast for the
     * same file name is handled.
     */
    private boolean saving;
    /**
     * File name of the save in flight. saveCache refuses to start a second save with the same
     * name, and the saver receiver ignores outcome broadcasts whose name does not match it.
     */
    private String savingFileName;
    /**
     * True from the moment a load is started until its LOADED, CANCELLED or ERROR broadcast for
     * the same file name is handled.
     */
    private boolean loading;
    /**
     * File name of the load in flight. loadCache refuses a duplicate load of that name, and the
     * loader receiver ignores broadcasts for any other name, so a late answer for a different file
     * cannot replace the map.
     */
    private String loadingFileName;

    /**
     * The three receivers are created and registered in onCreate, then unregistered and nulled in
     * onDestroy. The null checks in onCreate keep each one from being registered twice.
     */
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private FileDownloaderReceiver downloaderReceiver;

    public AudioCacheService() {
    }

    /**
     * After onDestroy has set the map to null, this returns CacheItem.empty() instead of throwing.
     * The getters below follow the same pattern with NONE, false or an empty string.
     */
    @Override
    public final CacheItem getItem(String uri) {
        return cache != null ? cache.getItem(uri) : CacheItem.empty();
    }

    @Override
    public final String getCacheDirectory() {
        return cache != null ? cache.getCacheDirectory() : "";
    }

    /**
     * Outside listener set by a bound client; it may be null. The forwarding listener installed on
     * the map calls it after broadcasting each status change.
     */
    private CacheListener listener;
    @Override
    public final void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Like the other setters below, this is a silent no-op once the map is gone.
     */
    @Override
    public final void setProgress(String uri, int progress) {
        if (cache != null) cache.setProgress(uri, progress);
    }

    @Override
    public final void setProgress(String uri, int progress, CacheItem.Status status) {
        if (cache != null) cache.setProgress(uri, progress, status);
    }

    @Override
    public final void setStatus(String uri, CacheItem.Status status) {
        if (cache != null) cache.setStatus(uri, status);
    }

    @Override
    public final void setLocalPath(String uri, String path) {
        if (cache != null) cache.setLocalPath(uri, path);
    }

    @Override
    public final void setDownloaded(String uri, boolean cached) {
        if (cache != null) cache.setDownloaded(uri, cached);
    }

    @Override
    public final boolean hasItem(String uri) {
        return cache != null && cache.hasItem(uri);
    }

    @Override
    public final boolean isDownloaded(String uri) {
        return cache != null && cache.isDownloaded(uri);
    }

    @Override
    public final CacheItem.Status getStatus(String uri) {
        return cache != null ? cache.getStatus(uri) : CacheItem.Status.NONE;
    }

    @Override
    public final String getLocalPath(String uri) {
        return cache != null ? cache.getLocalPath(uri) : "";
    }

    @Override
    public final String getFileName(String uri) {
        return cache != null ? cache.getFileName(uri) : "";
    }

    @Override
    public final String buildLocalPath(String uri) {
        return cache != null ? cache.buildLocalPath(uri) : "";
    }

    /*
	 * This is the implementation to start a service that serializes the audio
	 * cache
	 */
    final void saveCache(final String fileName) {
        // Example: two calls with "a.dat" before the saver answers start only one save, because
        // the second sees savingFileName already equal to "a.dat". An empty name, such as
        // cacheFileName before any load, does nothing. The cast below requires the map to be an
        // AudioCacheMap; any other CacheManager would throw ClassCastException.
        if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(savingFileName)) {    // continue only if fileName is valid and not currently being saved
            Intent intent = new Intent(this, AudioCacheSaver.class);
            intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.AUDIO_CACHE", (AudioCacheMap) cache);
            intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME", fileName);
            // The flag and name are set before startService, so the saver receiver can match the
            // outcome broadcast that carries this file name.
            saving = true;
            savingFileName = fileName;
            startService(intent);
        }
    }

    /*
	 * This is the implementation to start a service that deserializes the audio
	 * cache
	 */
    final void loadCache(final String fileName) {
        // Same guard as saveCache: a second request for a name already loading is dropped until
        // the loader answers for it. The map itself is not sent; the loader's LOADED broadcast
        // returns the map that replaces the current one.
        if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(loadingFileName)) {   // continue only if fileName is valid and not currently being loaded
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME", fileName);
            loading = true;
            loadingFileName = fileName;
            startService(intent);
            // A pending load that is now running is cleared, so the saver receiver does not start
            // it a second time.
            if (fileName.equals(pendingLoadFileName)) pendingLoadFileName = "";
        }
    }

    /*
	 * This is the implementation to start a service that downloads the url,
	 * saving it as a local file
	 */
    public final boolean download(String uri, boolean overwrite, boolean autoplay) {
        // perform checks and take care of already downloaded file, if existing
        if (cache != null && uri != null && uri.length() > 0) {
            // Unless overwrite is requested, an item flagged as downloaded is answered from the
            // cache without any network work.
            if (!overwrite && isDownloaded(uri)) {
                // get item file path
                // check if file exists
                // if file exists, set as ready, broadcast
                // ALREADY_IN_CACHE and return true
                // else
                // continue
                String localFile = getLocalPath(uri);
                // The flag alone is not trusted. If the file has gone from disk, the code falls
                // through and downloads it again on the normal queued path.
                if (new File(localFile).exists()) {
                    setStatus(uri, CacheItem.Status.READY);
                    // broadcast ALREADY_IN_CACHE,
                    Intent intent = new Intent();
                    intent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.ALREADY_IN_CACHE");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    // Add original URI and download destination path
                    intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI", uri);
                    // Receivers get the same FROM_URI and TO_PATH pair as for a finished download,
                    // plus the autoplay flag, so they can treat both cases alike.
                    intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.TO_PATH", localFile);

                    // Add autoplay extra, to be eventually forwarded
                    intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.AUTOPLAY", autoplay);

                    // Broadcast intent
                    sendBroadcast(intent);

                    // true here means the file was already available, whereas the true near the
                    // end of the method only means a download was started.
                    return true;
                }
            }

            // Start FileDownloader only if we have an available connection type
            if (NetworkUtils.isConnected()) {
                // set item as QUEUED
                setStatus(uri, CacheItem.Status.QUEUED);

                // Build a local path from given uri
                new File(getCacheDirectory()).mkdirs();
                // The cache directory is created before the path is built, so the destination
                // folder exists when the downloader starts; mkdirs leaves an existing directory as
                // it is. The item is already QUEUED at this point.
                String tempFileName = buildLocalPath(uri);

                // Set local path
                setLocalPath(uri, tempFileName);

                // Preparing intent to start FileDownloader
                Intent intent = new Intent(this, FileDownloader.class);
                // specify source (uri) and destination (localPath) values
                intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI", uri);
                // The destination is read back through getLocalPath after being stored, so the
                // downloader receives exactly the path recorded in the item.
                intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.TO_PATH", getLocalPath(uri));
                // specify expected mime type
                intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.ACCEPT_HEADER", "audio/*");

                // Add autoplay extra, to be eventually forwarded
                intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.AUTOPLAY", autoplay);

                // Specify the overwrite flag
                intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.OVERWRITE", overwrite);

                // Specify unacceptable mime types
                ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
                unacceptableMimeTypes.add("text/html");
                intent.putStringArrayListExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);

                // Start FileDownloader
                startService(intent);
                // The download runs in FileDownloader; its progress and outcome come back through
                // FileDownloaderReceiver.
                return true;
            }
        }

        // Reached for a null or empty uri, a null map, or when NetworkUtils reports no connection.
        // In the last case the item status is left as it was.
        return false;
    }

    /**
     * The status is sent as the enum constant name, for example "DOWNLOADING", so receivers map it
     * back with CacheItem.Status.valueOf. The uri goes in the FILE extra.
     */
    final void sendStatusChange(String uri, CacheItem.Status status) {
        Intent intent = new Intent();
        intent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.STATUS", status.name());
        intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILE", uri);
        sendBroadcast(intent);
    }

    final void sendCancelled(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    /**
     * Generic error with an empty FILE extra and no ERROR_MESSAGE. It is used for loader and saver
     * failures and for download errors that carry no message.
     */
    final void sendError() {
        Intent intent = new Intent();
        intent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILE", "");
        sendBroadcast(intent);
    }

    /**
     * Translates FileDownloader broadcasts into item state changes and AudioCache broadcasts.
     * Broadcasts for a null or empty uri, or for a uri the map does not hold, are dropped.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The DOWNLOADING check stands apart from the if/else chain below. Its early return
            // still ends the whole method, which only skips other checks that could not match,
            // because an intent carries one action.
            if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.FileDownloader.broadcast.DOWNLOADING".equals(action)) { // status change received
                String uri = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI");
                // ignore items that are not in the cache
                if (uri == null || uri.length() == 0 || !cache.hasItem(uri))
                    return;

                String path = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.TO_PATH");

                // The map is updated before the AudioCache DOWNLOADING broadcast is sent, so a
                // receiver that queries the item on that broadcast sees the new status.
                cache.setStatus(uri, CacheItem.Status.DOWNLOADING);

                // broadcast downloading
                Intent downloadingIntent = new Intent();
                downloadingIntent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.DOWNLOADING");
                downloadingIntent.addCategory(Intent.CATEGORY_DEFAULT);

                downloadingIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI", uri);
                downloadingIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.TO_PATH", path);
                sendBroadcast(downloadingIntent);
            }

            if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.FileDownloader.broadcast.DOWNLOADED".equals(action)) { // status change received
                String uri = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI");
                // ignore items that are not in the cache
                if (uri == null || uri.length() == 0 || !cache.hasItem(uri))
                    return;

                String path = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.TO_PATH");

                // The downloaded flag is set to true here and nowhere else in this class. Both
                // download's cache shortcut and deleteFile depend on it.
                cache.setDownloaded(uri, true);
                cache.setStatus(uri, CacheItem.Status.DOWNLOADED);


                // Get autoplay extra, previously stored
                boolean autoPlay = intent.getBooleanExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.AUTOPLAY", false);

                // broadcast downloaded
                Intent downloadingIntent = new Intent();
                downloadingIntent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.DOWNLOADED");
                downloadingIntent.addCategory(Intent.CATEGORY_DEFAULT);

                downloadingIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI", uri);
                downloadingIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.TO_PATH", path);
                downloadingIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.AUTOPLAY", autoPlay);
                sendBroadcast(downloadingIntent);
            } else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.FileDownloader.broadcast.CANCELLED".equals(action)) { // status change received
                // File download is cancelled
                String uri = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI");
                // Only the item status changes here; this branch sends no broadcast itself.
                if (uri != null && uri.length() > 0 && cache.hasItem(uri)) {
                    // Status change to CANCELLED, broadcast
                    cache.setStatus(uri, CacheItem.Status.CANCELLED);
                }
            } else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.FileDownloader.broadcast.ERROR".equals(action)) { // status change received
                // unable to download
                String uri = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI");
                if (uri != null && uri.length() > 0 && cache.hasItem(uri)) {
                    // Status change to ERROR, broadcast
                    cache.setStatus(uri, CacheItem.Status.ERROR);
                    // A non-empty message is sent in the FILE extra of an ERROR broadcast, unlike
                    // sendError(uri, message), which uses ERROR_MESSAGE. Without a message, the
                    // generic sendError() is used.
                    String errorMessage = intent
                            .getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.ERROR_MESSAGE");
                    if (errorMessage != null && errorMessage.length() > 0) {

                        Intent fileIntent = new Intent();
                        fileIntent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.ERROR");
                        fileIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        fileIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILE", errorMessage);
                        sendBroadcast(fileIntent);
                    } else
                        sendError();
                }
            }
        }
    }

    /**
     * Accepts the loader's result only for the file named in loadingFileName. Every matching
     * outcome clears the load state, so the same name can be loaded again, and only LOADED swaps
     * the map.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                // audio cache loaded
                // synchronize with service
                String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME");
                // A mismatched or missing name means the broadcast answers no load started here,
                // and it is ignored without touching state.
                if (fileName != null && fileName.equals(loadingFileName)) {

                    // let's use the loaded cache!
                    cacheFileName = fileName;
                    // The whole map is replaced by the parceled one from the broadcast, so items
                    // present before but absent from the file are gone after this. cacheFileName
                    // now names the file that onDestroy will save to.
                    cache = (AudioCacheMap) intent.getParcelableExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.AUDIO_CACHE");

                    // if the loaded cache was the pending one...
                    if (fileName.equals(pendingLoadFileName)) pendingLoadFileName = "";

                    // resume listening to cache events
                    cache.setListener(new CacheListener() {
                        // The new map gets the same forwarding listener as in onCreate. Each
                        // status change is broadcast as STATUS_CHANGE and then passed to the
                        // outside listener, if one is set.
                        @Override
                        public final void onStatusChanged(final String uri, CacheItem.Status status) {
                            sendStatusChange(uri, status);
                            if (listener != null)
                                listener.onStatusChanged(uri, status);
                        }
                    });


                    // ok, broadcast back we loaded the proper cache
                    Intent newIntent = new Intent();
                    newIntent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.LOADED");
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    newIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME", fileName);

                    sendBroadcast(newIntent);

                    // loading false and fileName empty
                    loading = false;
                    // Clearing the name lets a later loadCache call with this same file name pass
                    // its guard.
                    loadingFileName = "";
                }
            } else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                // loading cancelled
                String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME");

                // A cancel for any other name is ignored, and the current load stays tracked.
                if (fileName != null && fileName.equals(loadingFileName)) {
                    // Loading has been cancelled, broadcast
                    sendCancelled(fileName);

                    // loading is false and filename is empty
                    loading = false;
                    loadingFileName = "";
                }

            } else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                // loading error
                String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME");

                // The generic error broadcast carries no file name; receivers learn only that some
                // cache operation failed.
                if (fileName != null && fileName.equals(loadingFileName)) {
                    // Broadcast loading error event
                    sendError();

                    // loading is false and file name is empty
                    loading = false;
                    loadingFileName = "";
                }
            }
        }
    }

    /**
     * Ends the current save on SAVED, CANCELLED or ERROR for the matching file name, rebroadcasts
     * the outcome, and then starts the pending load, if there is one.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                // Audio cache saved
                // synchronize with service
                String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME");

                // Outcomes for other names are ignored, so the tracked save and any pending load
                // stay untouched.
                if (fileName != null && fileName.equals(savingFileName)) {

                    // ok, broadcast back we saved the proper cache
                    Intent newIntent = new Intent();
                    newIntent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.SAVED");
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    newIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME", fileName);

                    sendBroadcast(newIntent);

                    // saving is false and file name is empty
                    saving = false;
                    // Clearing the name lets the same file be saved again.
                    savingFileName = "";

                    // check if there's a pending load
                    if (pendingLoadFileName != null && pendingLoadFileName.length() > 0) {
                        // start loading the pending cache file
                        loadCache(pendingLoadFileName);
                        // Cleared again here even when loadCache dropped the request because a
                        // load of that name was already running.
                        pendingLoadFileName = "";
                    }
                }
            } else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                // audio cache saver cancelled
                String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME");

                // A cancelled save releases the pending load in the same way as a finished one.
                if (fileName != null && fileName.equals(savingFileName)) {
                    // Saving has been cancelled, broadcast
                    sendCancelled(fileName);

                    // saving is false and file name is empty
                    saving = false;
                    savingFileName = "";

                    // check if there's a pending load
                    if (pendingLoadFileName != null && pendingLoadFileName.length() > 0) {
                        // start loading the pending cache file
                        loadCache(pendingLoadFileName);
                        pendingLoadFileName = "";
                    }

                }

            } else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                // audio cache saver error
                String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME");

                // A failed save also releases any pending load, after the generic error is
                // broadcast.
                if (fileName != null && fileName.equals(savingFileName)) {
                    // Broadcast saving error event
                    sendError();

                    // saving is false and file name is empty
                    saving = false;
                    savingFileName = "";

                    // check if there's a pending load
                    if (pendingLoadFileName != null && pendingLoadFileName.length() > 0) {
                        // start loading the pending cache file
                        loadCache(pendingLoadFileName);
                        pendingLoadFileName = "";
                    }
                }
            }
        }
    }

    /*
	 * Deletes the downloaded file of the item, if any, asynchronously and
	 * resets the item downloaded flag. The outcome is broadcast.
	 */
    public final boolean deleteFile(final String uri) {
        // Returns true whenever the item is marked downloaded, even if the path is empty and
        // nothing is done, or the deletion is still running in the background. Returns false for a
        // null map, a null or empty uri, or an item not marked downloaded.
        if (cache != null && uri != null && uri.length() > 0) {
                // Delete file if any
                if (cache.isDownloaded(uri)) {
                    final String path = getLocalPath(uri);
                    if (path != null && path.length() > 0) {
                        // An existing file is deleted in the background. When the path points at a
                        // missing file, the else branch only resets the flag and status and sends
                        // no DELETED broadcast.
                        if (new File(path).exists()) {
                            // Delete file inside a background task
                            new FileDeleter(new FileDeleter.FileDeleteCallback() {
                                @Override
                                public final void onDeleted(boolean result) {
                                    // On success the item goes back to not downloaded with status
                                    // READY, and DELETED is broadcast. On failure the item is left
                                    // unchanged and an error naming the path is broadcast.
                                    if (result) {

                                        // Set downloaded flag to false
                                        cache.setDownloaded(uri, false);

                                        cache.setStatus(uri, CacheItem.Status.READY);

                                        // Broadcast deleted uri
                                        sendDeleted(uri, path);

                                    } else {
                                        // Broadcast the error
                                        String error = getString(R.string.unable_to_delete_file, path);
                                        // The message is the unable_to_delete_file string
                                        // resource, formatted with the path.
                                        sendError(uri, error);
                                    }
                                }
                            }).execute(new String[]{path});
                        } else {
                            // file is already missing: only reset the item
                            cache.setDownloaded(uri, false);

                            cache.setStatus(uri, CacheItem.Status.READY);
                        }
                    }
                    // Reached whether or not a file existed on disk.
                    return true;
                }
        }
        return false;
    }

    /**
     * DELETED carries the same FROM_URI and TO_PATH pair as the download broadcasts, so listeners
     * can match it to the item.
     */
    final void sendDeleted(String uri, String path) {
        Intent intent = new Intent();
        intent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI", uri);
        intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    /**
     * Carries both the message and the uri, unlike the no-argument variant, whose FILE extra is
     * empty.
     */
    final void sendError(String uri, String message) {
        Intent intent = new Intent();
        intent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILE", uri);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients receive the service instance through LocalBinder and call its public
        // methods directly.
        return new LocalBinder<AudioCacheService>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent and its action must be non-null, since equals is called on the action
        // directly. Unknown actions, START and SET_ITEM fall through and do nothing.
        final String action = intent.getAction();

        if (action.equals("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.action.START")) {
            // nothing to do
        } else if (action.equals("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.action.SAVE_CACHE")) {
            String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME");
            // A missing or empty name falls back to the fixed default file name. The LOAD branch
            // uses the same default, so a save and a load given no name use the same file.
            if (fileName == null || fileName.length() == 0) fileName = "com.bririvex.kumpulan.suara.hantu.seram.terbaru_cache.dat";
            saveCache(fileName);
        } else if (action.equals("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.action.LOAD_CACHE")) {
            String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FILENAME");
            if (fileName == null || fileName.length() == 0) fileName = "com.bririvex.kumpulan.suara.hantu.seram.terbaru_cache.dat";
            loadCache(fileName);
        } else if (action.equals("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.action.SET_ITEM")) {
            // nothing to do
        } else if (action.equals("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.action.DOWNLOAD")) {
            // download
            String uri = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.AUTOPLAY", false);
            // The boolean result of download is dropped; outcomes are reported only by broadcasts.
            download(uri, overwrite, autoplay);
        } else if (action.equals("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.action.DELETE")) {
            // delete
            String uri = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI");
            deleteFile(uri);
        }

        // START_NOT_STICKY: after the system kills the service, it is not recreated unless new
        // start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 on, the receiver is registered as not exported, so only broadcasts from
        // within the app reach it. Older releases use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    @Override
    public void onCreate() {
        // A fresh map is created only when the field is null or holds AudioCacheMap.EMPTY;
        // otherwise the map from the field initializer is kept.
        if (cache == null || cache == AudioCacheMap.EMPTY)
            cache = new AudioCacheMap();
        // Every status change the map reports is broadcast as STATUS_CHANGE and then given to the
        // outside listener set through setListener.
        cache.setListener(new CacheListener() {
            @Override
            public final void onStatusChanged(final String uri, final CacheItem.Status status) {
                sendStatusChange(uri, status);
                if (listener != null)
                    listener.onStatusChanged(uri, status);
            }
        });

        // listen for download events
        if (downloaderReceiver == null) {
            // The filter lists the four FileDownloader outcomes that FileDownloaderReceiver
            // handles.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.FileDownloader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null)
                registerAppReceiver(downloaderReceiver, intentFilter);
        }

        // listen for caching events
        if (saverReceiver == null) {
            IntentFilter cacheIntentFilter = new IntentFilter();
            cacheIntentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheSaver.broadcast.SAVED");
            cacheIntentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheSaver.broadcast.CANCELLED");
            cacheIntentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheSaver.broadcast.ERROR");
            cacheIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, cacheIntentFilter);
                // Registering the saver receiver also resets the save state, so a leftover name
                // cannot block saveCache.
                saving = false;
                savingFileName = "";
            }
        }

        // listen for loading events
        if (loaderReceiver == null) {
            IntentFilter loaderIntentFilter = new IntentFilter();
            loaderIntentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheLoader.broadcast.LOADED");
            loaderIntentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheLoader.broadcast.CANCELLED");
            loaderIntentFilter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCacheLoader.broadcast.ERROR");
            loaderIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, loaderIntentFilter);
                // The load state is reset in the same way, so a leftover name cannot block
                // loadCache.
                loading = false;
                loadingFileName = "";
            }
        }
    }

    @Override
    public void onDestroy() {

        // Each receiver is unregistered and nulled, and the save and load state is reset along
        // with it.
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFileName = "";
        }

        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFileName = "";
        }

        // Saved under the name of the last loaded file; when no load has completed, the name is
        // empty and saveCache does nothing. This instance does not handle the saver's outcome,
        // because its receiver was unregistered above.
        saveCache(cacheFileName);
        if (cache != null)
            cache.setListener(null); // stop listening when the service is destroyed

        // With the map gone, the delegating methods return their defaults, download and deleteFile
        // return false, and saveCache and loadCache do nothing.
        cache = null;
    }
}
