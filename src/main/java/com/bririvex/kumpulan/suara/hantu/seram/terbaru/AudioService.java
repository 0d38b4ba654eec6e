/*
 * Keeps one MediaPlayer at a time for the playlist's current track. playCurrent releases the old
 * player, sets the source by track type and prepares asynchronously. onPrepared then starts
 * playback, and onCompletion advances the playlist. Every state change goes through setState,
 * which copies it into the playlist and broadcasts STATE_CHANGED. Bound clients call setPlaylist,
 * seekTo and the getters, start commands carry the transport actions, and stopping releases the
 * player and calls stopSelf.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

/**
 * Plays a playlist with MediaPlayer (assets under the playlist folder, files, URLs and streams),
 * bound through LocalBinder and driven by the PLAY/PAUSE/STOP/PREVIOUS/NEXT actions; reports every
 * change as a broadcast.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public enum State { Preparing, Playing, Paused, Stopped }

    private static final String PKG = "com.bririvex.kumpulan.suara.hantu.seram.terbaru.";
    private static final String ACTION_PLAY = PKG + "audio.action.PLAY";
    private static final String ACTION_PAUSE = PKG + "audio.action.PAUSE";
    private static final String ACTION_STOP = PKG + "audio.action.STOP";
    private static final String ACTION_PREVIOUS = PKG + "audio.action.PREVIOUS";
    private static final String ACTION_NEXT = PKG + "audio.action.NEXT";

    /** Where the next prepared track starts (ms); used once. */
    public int startPosition;
    private boolean autoPlay;
    private Playlist playlist;
    private MediaPlayer player;
    /**
     * True only from onPrepared until the next release. It guards the player calls that need a
     * prepared player.
     */
    private boolean prepared;
    private State state = State.Stopped;
    private AudioItem currentItem;
    /**
     * Sent with every STATE_CHANGED. A PLAY intent without the extra keeps the last value.
     */
    private int playerType;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder<AudioService>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing except return.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            playerType = intent.getIntExtra(PKG + "extra.PLAYER_TYPE", playerType);
            // Without TRACK_INDEX the index is -1, which resumes a paused track or plays the
            // current one.
            play(intent.getIntExtra(PKG + "extra.TRACK_INDEX", -1));
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_PREVIOUS.equals(action) && playlist != null) {
            // PREVIOUS always plays whatever track movePrevious leaves current. NEXT plays only
            // when moveNext reports that it moved.
            playlist.movePrevious();
            playCurrent();
        } else if (ACTION_NEXT.equals(action) && playlist != null && playlist.moveNext(Playlist.AdvanceReason.MANUAL)) {
            playCurrent();
        }
        // The system does not recreate the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public String getPlayAction() {
        return ACTION_PLAY;
    }

    public String getPauseAction() {
        return ACTION_PAUSE;
    }

    public String getStopAction() {
        return ACTION_STOP;
    }

    public String getPreviousAction() {
        return ACTION_PREVIOUS;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /** With auto play set, the new playlist starts playing at its current track at once. */
    public void setPlaylist(Playlist playlist) {
        // A list without a current track (such as a refreshed one) takes the track that plays.
        if (playlist != null && playlist.getCurrentIndex() == -1 && state != State.Stopped) {
            // indexOf gives -1 when the playing track is not in the new list, which leaves the
            // list without a current track.
            playlist.setCurrentIndex(playlist.items.indexOf(currentItem));
        }
        this.playlist = playlist;
        if (autoPlay && playlist != null) {
            // When there is no current track, play(-1) falls through to moveNext and starts the
            // track that moveNext picks.
            play(playlist.getCurrentIndex());
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public State getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == State.Playing;
    }

    public boolean isPaused() {
        return state == State.Paused;
    }

    public boolean isStopped() {
        return state == State.Stopped;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStreaming() {
        return player != null && currentItem != null && currentItem.isUrl();
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    /** The current track's title, or the "no track" text when stopped. */
    public String getNowPlayingText() {
        return currentItem != null && state != State.Stopped ? currentItem.title : getString(R.string.no_track);
    }

    /** @return the position in ms, -1 when no track is prepared */
    public int getPosition() {
        // A prepared state implies a live player, because release clears both together.
        return prepared ? player.getCurrentPosition() : -1;
    }

    /** @return the length in ms, -1 when unknown (nothing prepared, or a live stream) */
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public void seekTo(int millis) {
        if (prepared) {
            player.seekTo(millis);
            sendBroadcast(event("POSITION_CHANGED").putExtra(PKG + "extra.SEEK_POSITION", millis));
        }
    }

    public void setRepeatMode(Playlist.RepeatMode mode) {
        if (playlist != null) {
            playlist.repeatMode = mode;
        }
    }

    public Playlist.RepeatMode getRepeatMode() {
        return playlist != null ? playlist.repeatMode : Playlist.RepeatMode.OFF;
    }

    public Playlist.ShuffleMode getShuffleMode() {
        return playlist != null ? playlist.shuffleMode : Playlist.ShuffleMode.SEQUENTIAL;
    }

    /** Resumes a paused track when index is -1 or the current one; otherwise starts track index (or the first). */
    private void play(int index) {
        if (playlist == null) {
            return;
        }
        // Example, paused on track 3: play(-1) or play(3) resumes the same player, while play(5)
        // starts track 5 from scratch. While stopped, play(-1) plays the current track or, if
        // there is none, moves to the next.
        if (state == State.Paused && (index == -1 || playlist.isCurrentIndex(index))) {
            player.start();
            setState(State.Playing);
            return;
        }
        if (playlist.isValidIndex(index)) {
            playlist.setCurrentIndex(index);
        } else if (playlist.getCurrentItem() == null) {
            playlist.moveNext(Playlist.AdvanceReason.MANUAL);
        }
        playCurrent();
    }

    private void playCurrent() {
        AudioItem item = playlist.getCurrentItem();
        // The old player is released first, so two tracks never play together. A null item ends in
        // stop, and currentItem still names the last track.
        release();
        if (item == null) {
            stop();
            return;
        }
        currentItem = item;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            if (item.isAsset()) {
                String folder = playlist.folder;
                // With folder "sounds" and uri "a.mp3" the asset opened is "sounds/a.mp3". A null
                // or empty folder uses the uri alone as the asset path.
                AssetFileDescriptor fd = getAssets().openFd(folder != null && folder.length() > 0 ? folder + "/" + item.uri : item.uri);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // MediaPlayer lets the caller close the descriptor as soon as setDataSource
                // returns.
                fd.close();
            } else if (item.isUrl()) {
                player.setDataSource(this, Uri.parse(item.uri));
            } else {
                player.setDataSource(item.uri);
            }
            // Preparing is broadcast before prepareAsync. Listeners then see Playing from
            // onPrepared, or Stopped followed by ERROR from onError.
            setState(State.Preparing);
            sendBroadcast(event("TRACK_CHANGED").putExtra(PKG + "extra.CURRENT_ITEM", item));
            sendBroadcast(event("NOW_PLAYING_TEXT_CHANGED").putExtra(PKG + "extra.NOW_PLAYING_TEXT", item.title));
            player.prepareAsync();
        } catch (Exception e) {
            fail();
        }
    }

    private void pause() {
        if (state == State.Playing) {
            player.pause();
            setState(State.Paused);
        }
    }

    private void stop() {
        release();
        setState(State.Stopped);
        // stopSelf ends the started service; bound clients keep it alive until they unbind.
        stopSelf();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /** Stops and reports that the current track can't be played. */
    private void fail() {
        String title = currentItem.title;
        stop();
        // The message is formatted with the title of the track that failed.
        sendBroadcast(event("ERROR").putExtra(PKG + "extra.ERROR_MESSAGE", getString(R.string.unable_to_play, title)));
    }

    private void setState(State newState) {
        state = newState;
        if (playlist != null) {
            playlist.playerState = newState;
        }
        // STATE is sent as the enum name, along with the player type and the current item.
        sendBroadcast(event("STATE_CHANGED").putExtra(PKG + "extra.STATE", newState.name())
                .putExtra(PKG + "extra.PLAYER_TYPE", playerType)
                .putExtra(PKG + "extra.CURRENT_ITEM", currentItem));
    }

    private static Intent event(String name) {
        Intent intent = new Intent(PKG + "broadcast." + name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // startPosition is used once. Set to 30000, it seeks the next prepared track to 30 s and
        // then resets to 0, so later tracks start at the beginning.
        if (startPosition > 0) {
            mp.seekTo(startPosition);
            startPosition = 0;
        }
        mp.start();
        setState(State.Playing);
    }

    /** The ended track is followed as the playlist's repeat and shuffle modes say, or playback stops. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // moveNext decides from the repeat and shuffle modes. A false result means there is no
        // next track, and playback stops.
        if (playlist != null && playlist.moveNext(Playlist.AdvanceReason.TRACK_ENDED)) {
            playCurrent();
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
