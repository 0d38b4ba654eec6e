/*
 * Runs an audio player screen for one fixed playlist. The track list is either built straight from
 * resource string arrays or loaded and expanded by Audio236529_PlaylistManager, which reports back
 * through broadcasts. onStart binds AudioService and registers receivers; the service connection
 * and those receivers reconcile the screen's Playlist with the service's copy and mirror playback
 * state into the seek bar, time labels, play/pause buttons and shuffle/repeat indicators. Shuffle
 * and repeat modes live in a shared preferences file and are read back on each use. Context-menu
 * actions lead through a write-settings then storage permission chain to SetRingtoneService, or
 * start sharing, cache downloads, or a track-info lookup shown through managed dialogs 3
 * (progress) and 2 (result). onStop unbinds, unregisters and saves the playlist, so each
 * start/stop pair sets up and tears down the same connections.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity that acts as its own click listener and as the track adapter's selection and
 * context-menu listener, so every control and row event arrives at methods of this class and
 * shares its fields.
 */
@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal", "PointlessArithmeticExpression"})
public class Audio236529 extends AndromoActivity implements View.OnClickListener,
		AudioTrackAdapter.OnTrackSelectedListener, AudioTrackAdapter.OnTrackContextMenuListener {
	private static boolean sFirstRun = true;
	// Static helper shared by every instance of this screen; isParentReachable delegates to it.
	private static AndromoActivity.ActivityHelper mActivityHelper = new AndromoActivity.ActivityHelper();
	// The list view and its layout manager are created in onCreate; many methods call
	// recyclerView.getAdapter() without a null check on recyclerView, so they rely on onCreate
	// having run first.
	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;
	private int toolbarColor;
	private String statusText;
	// Set from the binder in playbackConnection and cleared in onDestroy; most playback actions
	// are skipped while it is null.
	private AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;
	private AudioCacheService audioCacheService;
	private SetRingtoneReceiver setRingtoneReceiver;
	private boolean cacheServiceBound;
	private PlaylistManagerReceiver playlistManagerReceiver;
	// Background pass that reconciles cache flags with files on disk; onStop cancels it and clears
	// this field.
	private CacheStatusTask cacheStatusTask;
	private View trackInfoView;
	// Text shown by track-info dialog 2. These are filled by showTrackInfo or the duration-task
	// callback, read by onPrepareDialog, and written to and read from the saved instance state so
	// the dialog can be rebuilt after recreation.
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	// The track whose info lookup is in progress; null when none. It is saved as a Parcelable, and
	// a non-null value on restore makes onCreate ask for a playlist load with a zero age limit.
	AudioItem gettingTrackInfo;
	TrackInfoTask trackInfoTask;
	// True when the playlist comes from the playlist manager rather than fixed resources;
	// onRestart and onStop act on the manager only when it is set.
	private boolean playlistExpandable;
	// Set when playback of track 0 should start once both the playlist and the service exist; the
	// service connection and refreshPlaylistAdapter each consume it.
	private boolean autoPlayPending;
	private boolean retainingInstance;
	private MenuItem refreshMenuItem;
	// refreshActionPending records a spinner request made before the options menu exists;
	// needRefreshAction decides whether the menu keeps its refresh item at all.
	private boolean refreshActionPending;
	private boolean needRefreshAction;
	// True while dialog 2 should be showing; its buttons and cancel clear it, and
	// onSaveInstanceState stores it together with the dialog's scroll position.
	boolean showingTrackInfo;
	private Playlist playlist;
	private CacheManager cacheManager;
	private SeekBar seekBar;

	// stream address whose metadata could not be read; its metadata is not requested again
	volatile String lastBadHtml;
	private TextView timeCurrentView;
	private TextView timeTotalView;
	private TextView trackTitleView;
	// Starting tints for the controls; applyThemeColors replaces both with theme or swatch colors.
	private int activeColor = -536870913;
	private int inactiveColor = -536870913;
	private ImageButton playButton;
	private ImageButton pauseButton;
	// Bound is set only once the connection arrives, while requested is set as soon as bindService
	// is called, so onStart and playTrackAt do not bind a second time while a bind is pending.
	// onStop clears both.
	private boolean playbackServiceBound = false;
	private boolean playbackBindRequested = false;
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean showShareAction = true;
	private boolean blinkOn = false;
	// Created when the activity is constructed, so posted runnables run on the thread that
	// constructed it; showTrackInfo and onPrepareDialog post dialog changes through it.
	private final Handler handler = new Handler();
	// Reconciles the service's playlist with the screen's when the bind completes, then refreshes
	// the seek bar and indicators.
	private ServiceConnection playbackConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			// Obtains the service instance from the binder's serviceReference;
			// playbackServiceBound is set before updateSeekBar runs.
			audioService = (AudioService) ((LocalBinder) service).serviceReference.get();
			playbackServiceBound = true;
			updateSeekBar();
			// A service already paused on connect gets the blinking time label at once instead of
			// waiting for the next state broadcast.
			if (audioService.getState() == AudioService.State.Paused) {
				startBlinking();
			}
			// When the service already holds a non-empty playlist of the same source, the screen
			// adopts the service's instance so both work on one object and the current index stays
			// in step. When the service has a non-empty playlist of another source, neither side
			// changes.
			if (playlist != null && audioService != null) {
				final Playlist playlistFromService = audioService.getPlaylist();
				if ((playlistFromService != null) && (playlistFromService.size() != 0)) {
					if (playlist.isSameSource(playlistFromService)) {
						playlist = playlistFromService;
						audioService.startPosition = 0;
						audioService.setAutoPlay(false);
						final AudioTrackAdapter adapter = (AudioTrackAdapter) recyclerView.getAdapter();
						if (adapter != null) {
							adapter.setPlaylist(playlistFromService);
						}
					}
				} else {
					// there is no current playlist or the current playlist is empty.
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);
				}
				// An autoplay request that arrived before the bind is carried out now and then
				// cleared, so it happens once.
				if (autoPlayPending) {
					playTrackAt(0);
					autoPlayPending = false;
				}
			}
			updateIndicators();
		}

		@Override
		public void onServiceDisconnected(final ComponentName arg0) {
			playbackServiceBound = false;
		}
	};
	// Chooses which cache file the bound AudioCacheService works with. If the service holds a
	// different file, that file is saved and this screen's file is left as pendingLoadFileName; if
	// it holds this file, any pending load is cleared; if it holds none, this file is loaded
	// directly.
	private ServiceConnection cacheConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			audioCacheService = (AudioCacheService) ((LocalBinder) service).serviceReference.get();
			cacheServiceBound = true;
			if ("Audio236529_cache.dat".length() > 0) {
				if ((audioCacheService.cacheFileName != null) && (audioCacheService.cacheFileName.length() != 0)) {
					if (!"Audio236529_cache.dat".equals(audioCacheService.cacheFileName)) {
						audioCacheService.pendingLoadFileName = "Audio236529_cache.dat";
						audioCacheService.saveCache(audioCacheService.cacheFileName);
					} else {
						audioCacheService.pendingLoadFileName = "";
					}
				} else {
					audioCacheService.loadCache("Audio236529_cache.dat");
				}
			}
		}

		@Override
		public void onServiceDisconnected(final ComponentName arg0) {
			cacheServiceBound = false;
			// Dropping cacheManager on disconnect means the next connection starts without the old
			// manager.
			cacheManager = null;
		}
	};
	private int activityIndex = -1;
	private int pendingPermissionType = -1;
	private int pendingPermissionIndex = -1;
	// Each run flips the current-time label between visible and invisible; startBlinking posts it
	// and stopBlinking removes it and leaves the label visible.
	private BlinkHelper blinker = new BlinkHelper(new Runnable() {
		@Override
		public void run() {
			if (timeCurrentView != null) {
				if (blinkOn) {
					timeCurrentView.setVisibility(View.VISIBLE);
				} else {
					timeCurrentView.setVisibility(View.INVISIBLE);
				}
				blinkOn = !blinkOn;
			}
		}
	});
	// Redraws seek position and elapsed time from the service and reposts itself after 1000 ms
	// only while the service reports playing, so the loop ends by itself on pause or stop.
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (audioService == null) {
				return;
			}
			if (seekBar == null) {
				return;
			}
			int position = audioService.getPosition();
			// A position of -1 means the service has none; the label then shows 0:00.
			if (position != -1) {
				seekBar.setProgress(position);
				setCurrentTimeText(TimeFormatter.format(position));
			} else {
				seekBar.setProgress(position);
				setCurrentTimeText("0:00");
			}
			if (audioService.isPlaying()) {
				seekBar.postDelayed(progressUpdater, 1000);
			}
		}
	};
	// Overwritten in onStart from PodcastPreferences.
	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;
	// Holds the display rotation read in onCreate.
	private int lastRotation = -1;

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onTrackSelected(final int index) {
		if (index >= 0) {
			playTrackAt(index);
			getPlaybackEventKey();
			getActivityTitleForAnalytics();
		}
	}

	// Called from metadata-task callbacks, so every view and dialog change is posted to the
	// handler. It builds the text for dialog 2, removes progress dialog 3 and shows dialog 2.
	// Artist, album and year are emptied because a stream has none of them.
	void showTrackInfo(final AudioItem item, final ShoutcastMetadata metadata) {
		trackInfoTask = null;
		gettingTrackInfo = null;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					removeDialog(3);
					final Context context = Audio236529.this;
					// The empty case is found by a null check or by reference equality with the
					// value ShoutcastMetadata.empty() returns, which is also what the error path
					// passes in.
					if ((metadata == null) || (metadata == ShoutcastMetadata.empty())) {
						trackInfoTitle = item.title;
						trackInfoShoutcast = "";
					} else {
						// For an item titled "Radio" with song "Night Song" the dialog title
						// becomes "Radio", two line separators, then "Night Song"; with no song
						// title only "Radio" is shown.
						final String newline = System.getProperty("line.separator");
						if (metadata.getSongTitle().length() > 0) {
							trackInfoTitle = item.title + newline + newline + metadata.getSongTitle();
						} else {
							trackInfoTitle = item.title;
						}
						trackInfoShoutcast = "";
						String status = context.getString(R.string.metadata_status_online);
						// A streamStatus of 0 selects the offline text; any other value keeps the
						// online text. The status, current and unique listeners, peak, maximum and
						// bitrate then follow, one per line.
						if (metadata.streamStatus == 0) {
							status = context.getString(R.string.metadata_status_offline);
						}
						trackInfoShoutcast += status + newline;
						trackInfoShoutcast += context.getString(R.string.metadata_current_listeners,
									metadata.currentListeners, metadata.uniqueListeners);
						trackInfoShoutcast += newline;
						trackInfoShoutcast += context.getString(R.string.metadata_peak_listeners,
									metadata.peakListeners);
						trackInfoShoutcast += newline;
						trackInfoShoutcast += context.getString(R.string.metadata_max_listeners,
									metadata.maxListeners);
						trackInfoShoutcast += newline;
						trackInfoShoutcast += context.getString(R.string.metadata_bitrate,
									metadata.bitrate);
					}
					trackInfoArtist = "";
					trackInfoAlbum = "";
					trackInfoYear = "";
					trackInfoDescription = item.description;
					trackInfoScrollY = 0;
					showingTrackInfo = true;
					showDialog(2);
					isNewTrack(item.uri);
				}
			});
		}
	}

	// False for a null uri or for the uri recorded in lastBadHtml, so onPrepareDialog skips a
	// fresh metadata request for a stream that failed before.
	private boolean isNewTrack(final String uri) {
		return ((uri != null) && !uri.equals(lastBadHtml));
	}

	// Needs a bound cache service and a non-empty uri; the check is on the file at the service's
	// local path for that uri.
	private boolean cacheFileExists(final String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
					&& new File(audioCacheService.getLocalPath(uri)).exists();
	}

	@Override
	public void onCreateTrackContextMenu(final ContextMenu menu, final int index) {
		if ((playlist != null) && playlist.isValidIndex(index)) {
			AudioItem item;
			item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.title);
				menu.add(6, index, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneMenuEnabled) {
				// The ringtone entry is offered only where isPhone() is true, which includes
				// devices without a telephony service.
				if (isPhone()) {
					menu.add(1, index, 0,
								R.string.audio_context_menu_ringtone);
				}
			}
			if (notificationMenuEnabled) {
				menu.add(2, index, 0,
							R.string.audio_context_menu_notification_sound);
			}
			if (alarmMenuEnabled) {
				menu.add(3, index, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareMenuEnabled) {
				menu.add(4, index, 0, R.string.audio_context_menu_share);
			}
		}
	}

	// menuType (1 ringtone, 2 notification, 3 alarm) doubles as the permission request code, so
	// onRequestPermissionsResult can map the grant back to a ringtone type and use
	// pendingPermissionIndex. When permission is already held the ringtone is set at once and the
	// pending pair is cleared.
	private void requestStoragePermission(final int menuType, final int index) {
		// in Android M, check for file write permission
		pendingPermissionType = menuType;
		pendingPermissionIndex = index;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
			boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// When the platform asks for a rationale, the request waits for the user's OK; any
			// other button or a cancel clears the pending pair so a later grant does not act on a
			// stale index.
			if (rationale) {
				String message = getString(R.string.file_save_permission_request);
				showConfirmDialog(message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							String[] permissions = new String[1];
							permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
							ActivityCompat.requestPermissions(Audio236529.this, permissions,
										pendingPermissionType);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
						default:
							pendingPermissionType = -1;
							pendingPermissionIndex = -1;
							break;
						}
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialog) {
						pendingPermissionType = -1;
						pendingPermissionIndex = -1;
					}
				});
			} else {
				String[] permissions = new String[1];
				permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				ActivityCompat.requestPermissions(Audio236529.this, permissions,
							menuType);
			}
		} else {
			// Any menuType other than 1, 2 or 3 sets nothing but still clears the pending pair.
			switch (menuType) {
			case 1:
				setRingtone(index, RingtoneManager.TYPE_RINGTONE);
				break;

			case 2:
				setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				break;

			case 3:
				setRingtone(index, RingtoneManager.TYPE_ALARM);
				break;

			default:
				break;
			}
			pendingPermissionType = -1;
			pendingPermissionIndex = -1;
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Audio236529_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Audio";
	}

	// Asks the playlist manager service to load the saved playlist file. The age limit is in
	// milliseconds; 0 forces a fresh load.
	private void startPlaylistLoad(final long maxAgeMillis) {
		// The service reads the file name and the age limit from the extras; the result comes back
		// as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to PlaylistManagerReceiver.
		Intent intent = new Intent("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.action.LOAD",
					null, Audio236529.this, Audio236529_PlaylistManager.class);
		intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME",
					"Audio236529_playlist.json");
		intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
					maxAgeMillis);
		startService(intent);
	}

	// Rebuilds the playlist from the resource arrays in the playlist manager. The published
	// Playlist carries path, play, shuffle and repeat modes and owner class, while the tracks are
	// named by resource ids in the extras. The manager is told to save after expanding, and the
	// refresh spinner shows until PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives.
	private void startPlaylistExpand() {
		Intent intent = new Intent("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.action.EXPAND",
					null, getApplicationContext(), Audio236529_PlaylistManager.class);
		Playlist.Builder playlistBuilder = new Playlist.Builder(this);
		playlistBuilder.path = "Audio236529/playlist_718885_671848_236529";
		playlistBuilder.playMode = Playlist.PlayMode.AUTOMATIC;
		playlistBuilder.shuffleMode = getSavedShuffleMode();
		playlistBuilder.repeatMode = getSavedRepeatMode();
		playlistBuilder.ownerClassName = getClass().getName();
		// Published before startService so the manager can read these settings when it handles the
		// EXPAND intent.
		Audio236529_PlaylistManager.setCurrentPlaylist(playlistBuilder.build());
		intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio236529_track_files);
		intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio236529_track_titles);
		intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio236529_track_descriptions);
		intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio236529_track_types);
		intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME",
					"Audio236529_playlist.json");
		intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
		startService(intent);
		showRefreshAction();
	}

	// SEQUENTIAL and any other mode reset the icon and use the inactive tint; SHUFFLE only changes
	// the tint and keeps the drawable already set.
	private void updateShuffleIndicator(final Playlist.ShuffleMode mode) {
		ImageButton indicator;
		indicator = findViewById(R.id.indicator_shuffle);
		if (indicator != null) {
			switch (mode) {
			case SEQUENTIAL:
				indicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_shuffle_black_24dp));
				indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
				break;

			case SHUFFLE:
				indicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
				break;

			default:
				indicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_shuffle_black_24dp));
				indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
				break;
			}
		}
	}

	// Applies a shuffle mode to the screen's playlist, the service's playlist, the indicator and
	// the stored preference, then shows the toast if one is given. The local playlist is shuffled
	// first so its order is available to copy into the service's playlist.
	private void setShuffleMode(final Playlist.ShuffleMode shuffleMode, final String toast) {
		Playlist servicePlaylist = null;

		if (playlist != null) {
			playlist.shuffleMode = shuffleMode;
			if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.shuffleMode = shuffleMode;
			if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
				// give the service playlist the same order as the local playlist when their sizes match.
				boolean same = false;
				if (playlist != null) {
					if (null != playlist.shuffleOrder) {
						// The order is copied when the service's item list is null, empty or the
						// same size as the local shuffle order: a 5-entry order with 5 service
						// items is copied, with 7 service items the service shuffles on its own. A
						// new ArrayList keeps the two playlists from sharing one list.
						if (servicePlaylist.items != null && servicePlaylist.items.size() != 0
								&& servicePlaylist.items.size() != playlist.shuffleOrder.size()) {
							same = false;
						} else {
							servicePlaylist.shuffleOrder = new ArrayList<>(playlist.shuffleOrder);
							same = true;
						}
					}
				}
				if (!same) {
					servicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(shuffleMode);
		// Same preferences file and key that getSavedShuffleMode reads, so the indicator, menus
		// and later playlists all pick up this choice.
		final SharedPreferences settings = getSharedPreferences("com.bririvex.kumpulan.suara.hantu.seram.terbaru."
					+ "AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", shuffleMode.name());
				// commit writes synchronously, so the value is stored before the toast shows and
				// before any later read.
				editor.commit();
			}
		}
		if ((toast != null) && (toast.length() > 0)) {
			showToast(toast);
		}
	}

	private void updateRepeatIndicator(final Playlist.RepeatMode repeatMode) {
		ImageView indicator = findViewById(R.id.indicator_repeat);
		if (indicator != null) {
			switch (repeatMode) {
			case OFF:
				indicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_repeat_black_24dp));
				indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
				break;

			case ONE_TRACK:
				indicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_repeat_one_black_24dp));
				indicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
				break;

			case ALL_TRACKS:
				indicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_repeat_black_24dp));
				indicator.setColorFilter(ThemeUtils.getAttrColor(Audio236529.this, R.attr.colorPrimary));
				indicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
				break;

			default:
				indicator.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_repeat_black_24dp));
				indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
				break;
			}
		}
	}

	// Repeat mode goes to the service through setRepeatMode and is set directly on the local
	// playlist, then the indicator and the REPEAT_MODE preference are updated.
	private void setRepeatMode(final Playlist.RepeatMode repeatMode, final String toast) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.repeatMode = repeatMode;
		}
		updateRepeatIndicator(repeatMode);
		final SharedPreferences settings = getSharedPreferences("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if ((toast != null) && (toast.length() > 0)) {
			showToast(toast);
		}
	}

	// A single Toast is created lazily and reused, so rapid taps replace its text instead of
	// queueing several toasts; null or empty messages show nothing.
	private void showToast(final String message) {
		if ((message != null) && (message.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	// Reads PLAYLIST_MODE with SEQUENTIAL as default and converts it with valueOf, which throws
	// for a stored name that is not a ShuffleMode constant. The playlist or service fallback is
	// reached only when getSharedPreferences returns null.
	private Playlist.ShuffleMode getSavedShuffleMode() {
		Playlist.ShuffleMode mode = null;
		SharedPreferences settings = getSharedPreferences("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			String modeName = settings.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name());
			mode = Playlist.ShuffleMode.valueOf(modeName);
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.shuffleMode;
			} else if (audioService != null) {
				mode = audioService.getShuffleMode();
			} else {
				mode = Playlist.ShuffleMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	// Same pattern as getSavedShuffleMode for REPEAT_MODE, with OFF as the default.
	private Playlist.RepeatMode getSavedRepeatMode() {
		Playlist.RepeatMode mode = null;
		SharedPreferences settings = getSharedPreferences("com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			String modeName = settings.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name());
			mode = Playlist.RepeatMode.valueOf(modeName);
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.repeatMode;
			} else if (audioService != null) {
				mode = audioService.getRepeatMode();
			} else {
				mode = Playlist.RepeatMode.OFF;
			}
		}
		return mode;
	}

	// Indicators follow the stored preferences, not the playlist object, so they match what the
	// menus show.
	private void updateIndicators() {
		updateShuffleIndicator(getSavedShuffleMode());
		updateRepeatIndicator(getSavedRepeatMode());
	}

	// statusText keeps the last title so it can be saved and restored and compared against the
	// no-track text in AudioServiceReceiver.
	private void setTrackTitle(final String text) {
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	private void setCurrentTimeText(String timeText) {
		if (timeCurrentView == null) {
			timeCurrentView = findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(timeText);
		}
	}

	private void setTotalTimeText(String timeText) {
		if (timeTotalView == null) {
			timeTotalView = findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(timeText);
		}
	}

	// Enables the seek bar only when the service is bound and playing this screen's playlist;
	// otherwise it is disabled. The view is looked up again on each call because onStop clears it.
	// When the service is prepared, max becomes the track duration, position and total times are
	// shown, and the progress loop starts if playing.
	private void updateSeekBar() {
		int duration;
		int position;
		seekBar = findViewById(R.id.seekbar);
		if (seekBar != null) {
			if ((audioService != null) && isPlayingCurrentPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					duration = audioService.getDuration();
					seekBar.setMax(duration);
					// trackTitleView is null after playTrackAt or onStop, which is when the title
					// is refreshed from the service's now-playing text.
					if (trackTitleView == null) {
						final String title = audioService.getNowPlayingText();
						setTrackTitle(title);
					}
					position = audioService.getPosition();
					// -1 from the service means no position; the bar then shows 0 and the label
					// 0:00. The same rule applies to a duration of -1.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTimeText(TimeFormatter.format(duration));
					} else {
						setTotalTimeText("0:00");
					}
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				// Only drags by the user seek, and only while the service plays this playlist; a
				// drag while another playlist plays just moves the label.
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(final SeekBar seekBar, final int progress,
								final boolean fromUser) {
						if (fromUser && audioService != null) {
							if (isPlayingCurrentPlaylist()) {
								audioService.seekTo(progress);
							}
							setCurrentTimeText(TimeFormatter
										.format(progress));
						}
					}

					@Override
					public void onStartTrackingTouch(final SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(final SeekBar seekBar) {
					}
				});
				boolean playing = audioService.isPlaying();
				updatePlayPauseButtons(playing);
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	// Returns bar and elapsed label to zero, finding the bar first if onStop cleared it.
	private void resetSeekBar() {
		if (seekBar == null) {
			seekBar = findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	// Needs the time view to be known; removing the task and forcing VISIBLE keeps the label from
	// staying hidden if blinking stopped on an invisible phase.
	private void stopBlinking() {
		if (blinker != null && timeCurrentView != null) {
			blinker.handler.removeCallbacks(blinker.task);
			blinker.running = false;
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	// The running flag stops a second post while a blink is already scheduled.
	private void startBlinking() {
		if (blinker != null) {
			if (!blinker.running) {
				blinker.handler.postDelayed(blinker.task, blinker.intervalMillis);
				blinker.running = true;
			}
		}
	}

	// The pause button is shown only when playback is active and the service is playing this
	// screen's playlist; in every other case the play button is shown instead. Button views are
	// looked up once and cached.
	private void updatePlayPauseButtons(final boolean playing) {
		boolean playingService = false;
		if (playing) {
			if (isPlayingCurrentPlaylist()) {
				playingService = true;
			}
		}
		if (playButton == null) {
			playButton = findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playingService) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playingService) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	// False when either the service or the local playlist is missing; otherwise decided by
	// Playlist.isSameSource.
	private boolean isPlayingCurrentPlaylist() {
		boolean same = false;
		if (audioService != null && playlist != null) {
			same = playlist.isSameSource(audioService
						.getPlaylist());
		}
		return same;
	}

	// Puts an indeterminate progress view on the refresh item; without a menu item yet, the
	// request is kept in refreshActionPending and onCreateOptionsMenu applies it.
	private void showRefreshAction() {
		if (refreshMenuItem != null) {
			MenuItemCompat.setActionView(refreshMenuItem, R.layout.actionbar_indeterminate_progress);
			refreshActionPending = false;
		} else {
			refreshActionPending = true;
		}
	}

	// Clears the spinner and any pending request so a later menu rebuild does not show it again.
	private void hideRefreshAction() {
		if (refreshMenuItem != null) {
			MenuItemCompat.setActionView(refreshMenuItem, null);
		}
		refreshActionPending = false;
	}

	// Selects the index in the local playlist, then plays it only when the adapter's playlist has
	// an item there and the service exists. The service gets the playlist and a PLAY intent with
	// TRACK_INDEX; without a bound service the same intent is used to bind, and onServiceConnected
	// refreshes the seek bar.
	private void playTrackAt(final int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		final AudioTrackAdapter adapter = (AudioTrackAdapter) recyclerView.getAdapter();
		AudioItem item = (adapter != null ? (adapter.playlist != null ? adapter.playlist.getItem(index) : null) : null);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.startPosition = 0;
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, Audio236529.this, audioService.getClass());
			intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.TRACK_INDEX", index);
			startService(intent);
			// Clearing the cached title view makes the next updateSeekBar pull the new track's
			// title from the service.
			trackTitleView = null;
			if (!playbackServiceBound) {
				playbackBindRequested = true;
				bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	// Builds the "listening to" text for a track. Artist, album and year are joined inside
	// parentheses, skipping empty ones: title "Wind" with artist "A", no album and year "1999"
	// gives "Wind (A, 1999)". URL items also get the uri appended after a space. Without a title
	// the uri alone is used, or an empty string; the result is passed through the listening_to
	// string resource.
	private String describeItem(final AudioItem item) {
		String itemName;
		if (item != null) {
			itemName = item.title;
			if ((itemName != null) && (itemName.length() > 0)) {
				final String artist = item.artist;
				final String album = item.album;
				final String year = item.year;
				final boolean hasArtist = ((artist != null) && (artist.length() > 0));
				final boolean hasAlbum = ((album != null) && (album.length() > 0));
				final boolean hasYear = ((year != null) && (year.length() > 0));
				if (hasArtist || hasAlbum || hasYear) {
					itemName = itemName + " (";
					if (hasArtist) {
						itemName = itemName + artist;
						if (hasAlbum) {
							itemName = itemName + ", " + album;
						}
						if (hasYear) {
							itemName = itemName + ", " + year;
						}
					} else if (hasAlbum) {
						itemName = itemName + album;
						if (hasYear) {
							itemName = itemName + ", " + year;
						}
					} else if (hasYear) {
						itemName = itemName + year;
					}
					itemName += ")";
				}
				if (item.isUrl()) {
					if (itemName.length() > 0) {
						itemName += " ";
					}
					itemName += item.uri;
				}
			} else {
				itemName = item.uri;
				if ((itemName == null) || (itemName.length() <= 0)) {
					itemName = "";
				} else {
					itemName = item.uri;
				}
			}
		} else {
			itemName = "";
		}
		return getString(R.string.listening_to, itemName);
	}

	// Hands a newly loaded playlist to the service while keeping the service's current track
	// selected in it. Callers have already assigned the new playlist to the playlist field, so the
	// first comparison checks the new playlist against the service's field by field. A service
	// playlist of a different source is left in place and the method returns early.
	private void syncServicePlaylist(final Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkConsistency();
				Playlist current = playlist;
				boolean same;
				if (current == servicePlaylist) {
					same = true;
				} else if (current instanceof Playlist) {
					same = ObjectUtils.equal(servicePlaylist.ownerClassName, current.ownerClassName)
								&& ObjectUtils.equal(servicePlaylist.path, current.path)
								&& ObjectUtils.equal(servicePlaylist.title, current.title)
								&& ObjectUtils.equal(servicePlaylist.folder, current.folder)
								&& ObjectUtils.equal(servicePlaylist.shuffleMode, current.shuffleMode)
								&& ObjectUtils.equal(servicePlaylist.playMode, current.playMode)
								&& ObjectUtils.equal(servicePlaylist.repeatMode, current.repeatMode)
								&& ObjectUtils.equal(servicePlaylist.sourceType, current.sourceType)
								&& ObjectUtils.equal(servicePlaylist.items, current.items)
								&& ObjectUtils.equal(servicePlaylist.shuffleOrder, current.shuffleOrder);
				} else {
					same = false;
				}
				if (!same) {
					if (!servicePlaylist.isSameSource(newPlaylist)) {
						return;
					}
					// The service's own index is kept when it points at the item the service is
					// playing. Otherwise the new playlist is searched for that item, first by
					// equals and then by case-insensitive uri; for example a playing item at index
					// 3 of the old list found at 5 in the new list makes 5 the new current index.
					// Nothing found leaves index at -1 and no index is set.
					int index = servicePlaylist.getCurrentIndex();
					found: {
						if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
							final AudioItem audioItem = audioService.getCurrentItem();
							if (audioItem != null) {
								search: {
									if (newPlaylist.items != null && audioItem != null) {
										int size = newPlaylist.items.size();
										for (index = 0; index < size; index++) {
											if (audioItem.equals(newPlaylist.items.get(index))) {
												break search;
											}
										}
									}
									index = -1;
								}
								if (index == -1) {
									final String source = audioItem.uri;
									if (newPlaylist.items != null && source != null) {
										int size = newPlaylist.items.size();
										for (index = 0; index < size; index++) {
											if (source.equalsIgnoreCase(newPlaylist.items.get(index).uri)) {
												break found;
											}
										}
									}
									index = -1;
								}
							} else {
								index = -1;
							}
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The new playlist takes over the service's player state, and the service receives
				// it even when it had no playlist before.
				newPlaylist.playerState = audioService.getState();
			}
			audioService.setPlaylist(newPlaylist);
			audioService.startPosition = 0;
		}
	}

	// Request code 50 is the one requestRingtoneSettingPermission uses for the system
	// write-settings screen. If settings access was granted and an action is pending, the chain
	// continues to the storage permission step; otherwise the pending pair is cleared.
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
				final Intent data) {
		switch (requestCode) {
		case 50:
			if (canWriteSettings()) {
				if ((pendingPermissionType != -1)
							&& (pendingPermissionIndex != -1)) {
					requestStoragePermission(pendingPermissionType, pendingPermissionIndex);
				}
			} else {
				pendingPermissionType = -1;
				pendingPermissionIndex = -1;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// Play sends the playlist's current index (0 without a playlist) to the service. Previous and
	// next go to the service only while it plays this playlist; otherwise they move the local
	// selection and redraw the rows. Shuffle toggles between its two modes, and repeat cycles OFF,
	// ONE_TRACK, ALL_TRACKS, then back to OFF, each with a toast.
	@Override
	public void onClick(final View view) {
		if (view != null) {
			final int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.startPosition = 0;
					int index = 0;
					if (playlist != null) {
						index = playlist.getCurrentIndex();
					}
					Intent intent = new Intent(audioService.getPlayAction(), null, Audio236529.this, audioService.getClass());
					intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.TRACK_INDEX", index);
					intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.PLAYER_TYPE", 0);
					startService(intent);
					getPlaybackEventKey();
					getActivityTitleForAnalytics();
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, Audio236529.this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, Audio236529.this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				if (isPlayingCurrentPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, Audio236529.this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.movePrevious();
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingCurrentPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, Audio236529.this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.moveNext(Playlist.AdvanceReason.MANUAL);
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle) {
				if (getSavedShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
					setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat) {
				Playlist.RepeatMode mode = getSavedRepeatMode();
				switch (mode) {
				case OFF:
					setRepeatMode(Playlist.RepeatMode.ONE_TRACK,
								getString(R.string.repeating_current_song));
					break;

				case ONE_TRACK:
					setRepeatMode(Playlist.RepeatMode.ALL_TRACKS,
								getString(R.string.repeating_all_songs));
					break;

				case ALL_TRACKS:
					setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;

				default:
					break;
				}
			}
		}
	}

	// The item id is the track index set when the menu was built, and -1 falls through to super.
	// Groups 1 to 3 set a sound: without write-settings access the user is first sent to the
	// settings screen, otherwise the storage permission step runs. Every handled group returns
	// true and unknown groups go to super.
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		int index = item.getItemId();
		if (index != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneMenuEnabled) {
					if (canWriteSettings()) {
						requestStoragePermission(1, index);
					} else {
						requestRingtoneSettingPermission(1, index);
					}
				}
				break;

			case 2:
				if (notificationMenuEnabled) {
					if (canWriteSettings()) {
						requestStoragePermission(2, index);
					} else {
						requestRingtoneSettingPermission(2, index);
					}
				}
				break;

			case 3:
				if (alarmMenuEnabled) {
					if (canWriteSettings()) {
						requestStoragePermission(3, index);
					} else {
						requestRingtoneSettingPermission(3, index);
					}
				}
				break;

			// Shares a plain-text description of the chosen track; a missing playlist or item
			// shows an error toast and no share sheet.
			case 4:
				if (shareMenuEnabled) {
					String text;
					Intent share = null;
					if (playlist != null) {
						AudioItem shareItem;
						shareItem = playlist.getItem(index);
						if (shareItem != null) {
							text = describeItem(shareItem);
							if (text.length() == 0) {
								final String activityName = ListeningTextHelper.getActivityTitle(this,
											activityIndex);
								text = getString(R.string.listening_to, activityName);
							}
							share = new Intent(Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							Toast.makeText(this,
										R.string.error_could_not_get_selected_item,
										Toast.LENGTH_LONG)
										.show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
									.show();
					}
					if (share != null) {
						startActivity(share);
					}
				}
				break;

			// Records the item and shows progress dialog 3; onPrepareDialog then starts the lookup
			// for gettingTrackInfo.
			case 6:
				if (playlist != null) {
					final AudioItem trackItem = playlist.getItem(index);
					if (trackItem != null) {
						trackItem.type.isLiveStream();
						gettingTrackInfo = trackItem;
						showDialog(3);
					}
				}
				break;

			// Groups 11 and 12 queue a download of a downloadable, non-stream item, with and
			// without autoplay. With a bound cache service the call is direct, otherwise a
			// DOWNLOAD intent carrying the uri and the autoplay flag starts AudioCacheService.
			case 11:
				if (playlist != null) {
					AudioItem downloadItem = playlist.getItem(index);
					if (downloadItem != null && downloadItem.isDownloadable() && !downloadItem.type.isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(downloadItem.uri, false, true);
						} else {
							Intent intent = new Intent(
										"com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
							intent.putExtra(
										"com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI",
										downloadItem.uri);
							intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.AUTOPLAY", true);
							startService(intent);
						}
						getPlaybackEventKey();
						getActivityTitleForAnalytics();
					}
				}
				break;

			case 12:
				if (playlist != null) {
					AudioItem downloadItem = playlist.getItem(index);
					if (downloadItem != null && downloadItem.isDownloadable() && !downloadItem.type.isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(downloadItem.uri, false, false);
						} else {
							Intent intent = new Intent(
										"com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
							intent.putExtra(
										"com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI",
										downloadItem.uri);
							intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;

			// Cancelling needs a bound cache service with a cache; only an item whose status is
			// DOWNLOADING gets a CANCEL intent to FileDownloader.
			case 13:
				if (playlist != null && audioCacheService != null) {
					AudioItem cancelItem = playlist.getItem(index);
					if (cancelItem != null) {
						final String fromUri = cancelItem.uri;
						if (audioCacheService.cache != null && fromUri != null && fromUri.length() > 0) {
							CacheItem.Status currentCacheStatus = audioCacheService.getStatus(fromUri);
							if (currentCacheStatus != CacheItem.Status.QUEUED
										&& currentCacheStatus == CacheItem.Status.DOWNLOADING) {
								Intent intent = new Intent(
											"com.bririvex.kumpulan.suara.hantu.seram.terbaru.FileDownloader.action.CANCEL", null,
											audioCacheService.getApplicationContext(),
											FileDownloader.class);
								intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI",
											fromUri);
								audioCacheService.startService(intent);
							}
						}
					}
				}
				break;

			case 14:
				playTrackAt(index);
				getPlaybackEventKey();
				getActivityTitleForAnalytics();
				break;

			case 15:
				playTrackAt(index);
				getPlaybackEventKey();
				getActivityTitleForAnalytics();
				break;

			// Pause and stop act only when the service is playing this playlist and the index is
			// its current track.
			case 16:
				if ((audioService != null) && (playlist != null)
							&& playlist.isSameSource(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getPauseAction(), null, Audio236529.this, audioService.getClass());
					startService(intent);
				}
				break;

			case 17:
				if ((audioService != null) && (playlist != null)
							&& playlist.isSameSource(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.startPosition = 0;
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getStopAction(), null, Audio236529.this, audioService.getClass());
					startService(intent);
				}
				break;

			// Resets a track to the start: the current track is seeked to 0, and its stored
			// progress in the cache service is zeroed when that service is bound; the rows redraw
			// only if something was reset.
			case 18:
				if ((audioService != null) && (playlist != null)) {
					boolean same = playlist.isSameSource(audioService.getPlaylist());
					boolean isCurrentTrack = same && playlist.isCurrentIndex(index);
					boolean reset = false;
					if (isCurrentTrack) {
						audioService.startPosition = 0;
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(index), 0);
						}
						reset = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemUri(index), 0);
						reset = true;
					}
					if (reset) {
						RecyclerView.Adapter adapter = recyclerView.getAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			// Deletes the cached file through the bound service, or through a DELETE intent when
			// the service is not bound.
			case 19:
				if (playlist != null) {
					AudioItem deleteItem = playlist.getItem(index);
					if (deleteItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteFile(deleteItem.uri);
						} else {
							Intent intent = new Intent(
										"com.bririvex.kumpulan.suara.hantu.seram.terbaru.AudioCache.action.DELETE", null,
										getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.FROM_URI", deleteItem.uri);
							startService(intent);
						}
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	// Returns false only when a telephony manager exists and reports PHONE_TYPE_NONE.
	private boolean isPhone() {
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	// Settings.System.canWrite exists from API 23; older versions are treated as allowed.
	private boolean canWriteSettings() {
		boolean canWrite = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			canWrite = Settings.System.canWrite(this);
		}
		return canWrite;
	}

	// After the user confirms, opens the system write-settings screen for this package with
	// request code 50, so onActivityResult can resume the pending action.
	private void requestRingtoneSettingPermission(final int menuType, final int index) {
		// in Android M, check for write settings permission
		pendingPermissionType = menuType;
		pendingPermissionIndex = index;
		String message = getString(R.string.write_settings_permission_request);
		showConfirmDialog(message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
					intent.setData(Uri.parse("package:com.bririvex.kumpulan.suara.hantu.seram.terbaru"));
					startActivityForResult(intent, 50);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
				default:
					pendingPermissionType = -1;
					pendingPermissionIndex = -1;
					break;
				}
			}
		}, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				pendingPermissionType = -1;
				pendingPermissionIndex = -1;
			}
		});
	}

	// The builder's negative text and listener are set through its parameters, and the same
	// listener receives both buttons; callers tell them apart by the which argument. The cancel
	// listener covers back presses and touches outside the dialog.
	private void showConfirmDialog(final String message,
				final DialogInterface.OnClickListener yesListener,
				final DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, yesListener);

		CharSequence negativeText = alert.P.mContext.getText(android.R.string.cancel);
		alert.P.mNegativeButtonText = negativeText;
		alert.P.mNegativeButtonListener = yesListener;

		alert.setOnCancelListener(cancelListener)
			.create()
			.show();
	}

	// Maps a RingtoneManager type to its display name for error toasts; any other type throws
	// IllegalArgumentException.
	private String getRingtoneTypeName(final int type) {
		String name;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;

		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	// Needs mounted external storage, a playlist and a valid index. Live streams cannot be set,
	// and a ringtone is refused when isPhone is false.
	private void setRingtone(final int index, final int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item;
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				} else {
					item = null;
				}
				if (item != null) {
					if (item.type.isLiveStream()) {
						Toast.makeText(this,
									getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
									Toast.LENGTH_LONG).show();
					} else if (!isPhone() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						// The item, its playlist folder and the ringtone type go to
						// SetRingtoneService, which does the work off this screen; its broadcasts
						// are received by SetRingtoneReceiver.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.SetRingtoneService.AUDIO_ITEM",
									item);
						intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.SetRingtoneService.AUDIO_FOLDER",
									playlist.folder);
						intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.SetRingtoneService.RINGTONE_TYPE",
									type);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this,
						getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
						Toast.LENGTH_LONG).show();
		}
	}

	// A color of -1 means no swatch: the active color is then taken from the toolbar theme's
	// default text color, and left as it was if that theme attribute does not resolve. The
	// inactive color is the theme's disabled text color blended from the active color, or equal to
	// the active color without a theme. Transport controls and labels get the active color,
	// shuffle and repeat the inactive one.
	private void applyThemeColors(final int color) {
		if (color == -1) {
			int themeId = ThemeUtils.resolveAttributeResource(this, R.attr.toolbar_theme);
			if (themeId != 0) {
				activeColor = ThemeUtils.getDefaultColor(ThemeUtils.getTextColors(this, themeId));
			}
		} else {
			activeColor = color;
		}
		inactiveColor = activeColor;
		int themeId = ThemeUtils.resolveAttributeResource(this, R.attr.toolbar_theme);
		if (themeId != 0) {
			inactiveColor = ThemeUtils.getDisabledColor(ThemeUtils.getTextColors(this, themeId), activeColor);
		}
		ImageView play = findViewById(R.id.play);
		if (play != null) {
			play.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView pause = findViewById(R.id.pause);
		if (pause != null) {
			pause.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
		}
		TextView trackTitle = findViewById(R.id.track_title);
		if (trackTitle != null) {
			trackTitle.setTextColor(activeColor);
		}
		TextView timeCurrent = findViewById(R.id.time_current);
		if (timeCurrent != null) {
			timeCurrent.setTextColor(activeColor);
		}
		ImageView prev = findViewById(R.id.prev);
		if (prev != null) {
			prev.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView next = findViewById(R.id.next);
		if (next != null) {
			next.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView shuffle = findViewById(R.id.indicator_shuffle);
		if (shuffle != null) {
			shuffle.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
		}
		ImageView repeat = findViewById(R.id.indicator_repeat);
		if (repeat != null) {
			repeat.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
		}
		TextView timeTotal = findViewById(R.id.time_total);
		if (timeTotal != null) {
			timeTotal.setTextColor(activeColor);
		}
	}

	// Inflates the music controls, wires every control to onClick, finds this screen's index in
	// the activity class list, restores saved state, then either builds the playlist or waits for
	// the playlist manager. Theme colors are applied last, after the controls exist.
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Audio236529_activity_title);
		final ViewStub stub = this.findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			View inflated = stub.inflate();
			if (inflated == null) {
				stub.setVisibility(View.GONE);
			}
		}
		if (playButton == null) {
			playButton = findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton button;
		button = findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = findViewById(R.id.indicator_shuffle);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = findViewById(R.id.indicator_repeat);
		if (button != null) {
			button.setOnClickListener(this);
		}
		recyclerView = findViewById(R.id.recycler);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// Each array entry is prefixed with the package name: for package "com.example" an entry
		// "Audio236529" matches "com.example.Audio236529". activityIndex stays -1 when no entry
		// matches, and ListeningTextHelper is given that value when sharing.
		if (activityIndex == -1) {
			final String[] activityClasses = getResources().getStringArray(
						R.array.activity_000_classes);
			final String myClass = getClass().getName();
			final String packageName = getPackageName() + ".";
			final int activityCount = activityClasses.length;
			for (int index = 0; index < activityCount; index++) {
				if (myClass.equals(packageName + activityClasses[index])) {
					activityIndex = index;
					break;
				}
			}
		}
		boolean loadNow = false;
		// The keys here must match those written in onSaveInstanceState, including "LastBad7Html"
		// and "StartProgressWhenActionReady".
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			gettingTrackInfo = savedInstanceState
						.getParcelable("GettingTrackInfo");
			if (gettingTrackInfo != null) {
				loadNow = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
						.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			refreshActionPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		autoPlayPending = false;
		// A load already in progress is left alone and its broadcast fills the playlist later.
		// Otherwise an expandable playlist is loaded from its saved file, and a fixed one is built
		// straight from the four resource arrays.
		if (!Audio236529_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this);
			if (playlistExpandable) {
				needRefreshAction = true;
				// 86400000 ms is 24 × 60 × 60 × 1000, one day. A dialog being restored forces an
				// age limit of 0 so the playlist is loaded fresh for it.
				final long maxAge = (showingTrackInfo || loadNow) ? 0L : 86400000L;
				startPlaylistLoad(maxAge);
			} else {
				Playlist.Builder builder = new Playlist.Builder(this);
				builder.path = "Audio236529/playlist_718885_671848_236529";
				builder.sourceType = Playlist.Builder.SourceType.RESOURCES;
				Resources res = getResources();
				builder.setTracks(res.getStringArray(R.array.Audio236529_track_files),
							res.getStringArray(R.array.Audio236529_track_titles),
							res.getStringArray(R.array.Audio236529_track_descriptions),
							res.getStringArray(R.array.Audio236529_track_types));
				builder.playMode = Playlist.PlayMode.AUTOMATIC;
				builder.shuffleMode = getSavedShuffleMode();
				builder.repeatMode = getSavedRepeatMode();
				builder.ownerClassName = getClass().getName();
				playlist = builder.build();
				refreshPlaylistAdapter();
			}
		} else {
			if (savedInstanceState == null) {
				needRefreshAction = Playlist.isExpandable(this);
				playlistExpandable = needRefreshAction;
			}
			// Restores the spinner when the manager is still expanding from an earlier instance.
			if (Audio236529_PlaylistManager.isExpanding(this)) {
				showRefreshAction();
			}
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AdHelper.showContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
		applyThemeColors(-1);
	}

	// The share action is always shown with its icon when showShareAction is set. The refresh item
	// is kept only when needRefreshAction is true; a spinner requested before the menu existed is
	// applied here.
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater;
		inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (showShareAction) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		} else {
			menu.removeItem(R.id.share);
		}
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshActionPending) {
				showRefreshAction();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(inflater, menu, false);
	}

	// Dialog 3 is an indeterminate progress dialog whose cancel stops the running lookup and
	// removes the dialog so it is rebuilt next time. Dialog 2 inflates the track-info layout once
	// and keeps it in trackInfoView for onPrepareDialog and onSaveInstanceState. OK and cancel
	// both clear showingTrackInfo so the dialog is not reopened after recreation.
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		case 3:
			ProgressDialog progressDialog = new ProgressDialog(Audio236529.this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					if (trackInfoTask != null) {
						trackInfoTask.cancel(true);
						trackInfoTask = null;
						gettingTrackInfo = null;
						removeDialog(3);
					}
				}
			});
			break;

		case 2:
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			builder = new AlertDialog.Builder(Audio236529.this);
			builder.P.mTitle = builder.P.mContext.getText(R.string.track_info_dialog_title);
			builder
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					showingTrackInfo = false;
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					showingTrackInfo = false;
				}
			});
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// Stops a running lookup and drops service and item references after the activity is
	// destroyed.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		gettingTrackInfo = null;
		audioService = null;
	}

	// Share text comes from the service's now-playing text plus the stream uri when a track is
	// prepared, else from the current playlist item, else from the activity title. Refresh saves
	// the list position before rebuilding the playlist. Repeat items count as handled only when a
	// playlist exists; the shuffle items leave handled false, so super also receives them.
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.goto_current_track:
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				layoutManager.scrollToPosition(playlist.getCurrentIndex());
				handled = true;
				break;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;

		case R.id.stop:
			handled = true;
			if (audioService != null) {
				final Intent intent = new Intent(audioService.getStopAction(), null, Audio236529.this, audioService.getClass());
				startService(intent);
			}
			break;

		case R.id.share:
			handled = true;
			String text;
			text = "";
			if ((audioService != null) && audioService.isPrepared()) {
				final String title = audioService.getNowPlayingText();
				if ((title != null) && (title.length() > 0) && !title
							.equals(getString(R.string.no_track))) {
					text = getString(R.string.listening_to, title);
				}
				final AudioItem audioItem = audioService.getCurrentItem();
				if ((audioItem != null) && audioItem.isUrl()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += audioItem.uri;
				}
			} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
				final AudioItem audioItem = playlist.getCurrentItem();
				text = describeItem(audioItem);
			}
			if (text.length() == 0) {
				final String activityName = ListeningTextHelper.getActivityTitle(this, activityIndex);
				text = getString(R.string.listening_to, activityName);
			}
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(share);
			break;

		case R.id.refresh:
			handled = true;
			savePlaybackState();
			startPlaylistExpand();
			getPlaybackEventKey();
			getActivityTitleForAnalytics();
			break;

		case R.id.shuffle_mode_on:
			setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
			if (playlist != null) {
				handled = true;
				setRepeatMode(Playlist.RepeatMode.OFF, null);
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				handled = true;
				setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				handled = true;
				setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
			}
			break;

		default:
			break;
		}
		return handled || super.onOptionsItemSelected(item);
	}

	// Stores the first fully visible row (0 when none) in this activity's private preferences;
	// refreshPlaylistAdapter scrolls back to it. Player state and current track are stored only
	// when a playlist exists.
	private void savePlaybackState() {
		if (layoutManager != null) {
			int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
			if (firstVisible == -1) {
				firstVisible = 0;
			}
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null) {
				SharedPreferences.Editor editor = settings.edit();
				if (editor != null) {
					editor.putInt("listIndex", firstVisible);
					if (playlist != null) {
						editor.putString("playerState", playlist.playerState.name());
						editor.putInt("currentTrack", playlist.getCurrentIndex());
					}
					editor.commit();
				}
			}
		}
	}

	// The playlist is published to the manager before the SAVE intent, so the service saves this
	// instance under the screen's file name.
	private void savePlaylistToFile() {
		Intent intent = new Intent("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.action.SAVE",
					null, this, Audio236529_PlaylistManager.class);
		intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME",
					"Audio236529_playlist.json");
		Audio236529_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		savePlaybackState();
		retainingInstance = false;
	}

	// For dialog 2, each section (artist, album, year, stream details, description) shows its
	// heading, divider and text only when its text is non-empty. For dialog 3, the background
	// lookup for gettingTrackInfo starts here, and its callbacks replace dialog 3 with dialog 2.
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			if (showingTrackInfo && (trackInfoView != null)) {
				final TextView title = trackInfoView.findViewById(R.id.title_text);
				if (title != null) {
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
						title.setText(trackInfoTitle);
					} else {
						title.setText(getString(R.string.track_has_no_title));
					}
				}
				TextView text;
				final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				final View artistLine = trackInfoView.findViewById(R.id.artist_line);
				text = trackInfoView.findViewById(R.id.artist_text);
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				final View albumLine = trackInfoView.findViewById(R.id.album_line);
				text = trackInfoView.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				final View yearLine = trackInfoView.findViewById(R.id.year_line);
				text = trackInfoView.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				text = trackInfoView.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
				final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				text = trackInfoView.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (text != null) {
						text.setText(trackInfoDescription);
						text.setVisibility(View.VISIBLE);
						// The scroll is posted so it runs after the description has been laid out;
						// scrolling before that would use an empty height.
						final ScrollView scrollView = trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new Runnable() {
								@Override
								public void run() {
									scrollView.scrollTo(0, trackInfoScrollY);
								}
							});
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (text != null) {
						text.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			final AudioItem item = gettingTrackInfo;
			if (item != null) {
				// Streams get metadata from MetadataTask unless their uri failed before, in which
				// case the dialog opens at once with empty metadata. A failure records the uri so
				// the next request skips the network.
				if (item.type.isLiveStream()) {
					if (isNewTrack(item.uri)) {
						gettingTrackInfo = item;
						MetadataTask.OnMetadataReadyListener onMetadataReadyListener;
						onMetadataReadyListener = new MetadataTask.OnMetadataReadyListener() {
							@Override
							public void onMetadataReady(final ShoutcastMetadata metadata) {
								showTrackInfo(item, metadata);
							}

							@Override
							public void onMetadataError() {
								lastBadHtml = item.uri;
								showTrackInfo(item, ShoutcastMetadata.empty());
							}
						};
						MetadataTask metadataTask = new MetadataTask(onMetadataReadyListener);
						trackInfoTask = metadataTask;
						metadataTask.execute(new String[] { item.uri });
					} else {
						showTrackInfo(item, ShoutcastMetadata.empty());
					}
				} else {
					gettingTrackInfo = item;
					// Both outcomes clear the task and item and remove dialog 3; only success
					// fills the fields and opens dialog 2, keeping the item title when the lookup
					// returns no title.
					TrackInfoTask.OnTrackInfoListener onTrackInfoListener = new TrackInfoTask.OnTrackInfoListener() {
						@Override
						public void onTrackInfo(final String title, final String album, final String artist,
									final String year) {
							trackInfoTask = null;
							gettingTrackInfo = null;
							removeDialog(3);
							trackInfoTitle = ((title != null) && (title.length() > 0)) ? title : item.title;
							trackInfoAlbum = album;
							trackInfoArtist = artist;
							trackInfoYear = year;
							trackInfoShoutcast = "";
							trackInfoDescription = item.description;
							trackInfoScrollY = 0;
							showingTrackInfo = true;
							showDialog(2);
						}

						@Override
						public void onTrackInfoError() {
							trackInfoTask = null;
							gettingTrackInfo = null;
							removeDialog(3);
						}
					};
					if (item.isAsset()) {
						AssetDurationTask assetTask = new AssetDurationTask(onTrackInfoListener);
						trackInfoTask = assetTask;
						try {
							String assetName = item.uri;
							// A restored lookup can run before the playlist has loaded; its folder is the screen's.
							String basePath = playlist != null ? playlist.folder : "Audio236529/playlist_718885_671848_236529";
							// Asset names are relative to the playlist folder: folder
							// "Audio236529/playlist_718885_671848_236529" and asset "a.mp3" open
							// "Audio236529/playlist_718885_671848_236529/a.mp3". A null or empty
							// folder opens the asset name as is.
							String fullName = basePath != null && !"".equals(basePath) ? basePath + "/" + assetName : assetName;
							assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(fullName) });
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							gettingTrackInfo = null;
							if (handler != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										removeDialog(3);
									}
								});
							}
						}
					} else {
						// Tracks that are neither streams nor assets have their uri read by
						// FileDurationTask.
						FileDurationTask fileTask = new FileDurationTask(onTrackInfoListener);
						trackInfoTask = fileTask;
						fileTask.execute(new String[] { item.uri });
					}
				}
			} else if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						removeDialog(3);
					}
				});
			}
		}
	}

	// Checks the submenu entries that match the stored shuffle and repeat modes, so the menu
	// reflects preferences rather than the playlist object.
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		Playlist.ShuffleMode mode = null;
		Playlist.RepeatMode repeatMode = null;

		final MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			final SubMenu shuffleSubMenu = shuffleItem.getSubMenu();
			if (shuffleSubMenu != null) {
				mode = getSavedShuffleMode();
				int id;
				if (mode == Playlist.ShuffleMode.SEQUENTIAL) {
					id = R.id.shuffle_mode_off;
				} else {
					id = R.id.shuffle_mode_on;
				}
				final MenuItem selectedItem = shuffleSubMenu.findItem(id);
				if (selectedItem != null) {
					selectedItem.setChecked(true);
				}
			}
		}
		final MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			final SubMenu repeatSubMenu = repeatItem.getSubMenu();
			if (repeatSubMenu != null) {
				repeatMode = getSavedRepeatMode();
				int id;
				switch (repeatMode) {
				case OFF:
					id = R.id.repeat_mode_off;
					break;

				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;

				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;

				default:
					id = R.id.repeat_mode_off;
					break;
				}
				final MenuItem selectedItem = repeatSubMenu.findItem(id);
				if (selectedItem != null) {
					selectedItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	// Request codes 1 to 3 come from requestStoragePermission and map to ringtone, notification
	// and alarm; a grant sets the sound for pendingPermissionIndex. The pending pair is cleared on
	// every result, granted or not.
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
				final int[] grantResults) {
		switch (requestCode) {
		case 1:
			if ((grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setRingtone(pendingPermissionIndex, RingtoneManager.TYPE_RINGTONE);
			}
			break;

		case 2:
			if ((grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setRingtone(pendingPermissionIndex,
							RingtoneManager.TYPE_NOTIFICATION);
			}
			break;

		case 3:
			if ((grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setRingtone(pendingPermissionIndex, RingtoneManager.TYPE_ALARM);
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
		pendingPermissionType = -1;
		pendingPermissionIndex = -1;
	}

	// Only an expandable playlist is refreshed: an EXPANDED status triggers a new expansion, and a
	// SAVED status triggers a load from file with the one-day age limit.
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			AdHelper.resumeAds();
			final PlaylistStatus status = Audio236529_PlaylistManager
						.getStatus(Audio236529.this);
			if (status == PlaylistStatus.EXPANDED) {
				startPlaylistExpand();
			} else if (status == PlaylistStatus.SAVED) {
				startPlaylistLoad(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Marks that the instance is being kept across a configuration change; onPause clears the
		// flag.
		retainingInstance = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	// Writes the track-info state, the dialog's current scroll offset and the menu flags under the
	// keys onCreate reads back. The scroll offset is read from the live dialog only while it is
	// showing.
	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (gettingTrackInfo != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", gettingTrackInfo);
		}
		savedInstanceState.putString("LastBad7Html", lastBadHtml);
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && (trackInfoView != null)) {
			final View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshActionPending);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	// Creates the adapter on first use with this activity as context and both listeners; later
	// calls swap in the new playlist. The list then scrolls to the saved listIndex.
	private void refreshPlaylistAdapter() {
		if (recyclerView != null) {
			if (recyclerView.getAdapter() == null) {
				recyclerView.setAdapter(new AudioTrackAdapter(this, this, this, playlist));
			} else {
				final AudioTrackAdapter adapter = (AudioTrackAdapter) recyclerView.getAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null) {
				int index = settings.getInt("listIndex", 0);
				if (layoutManager != null) {
					layoutManager.scrollToPosition(index);
				}
			}
			// A pending autoplay starts track 0 only when the service is stopped, or paused on a
			// different playlist, so a paused session of this playlist is not restarted. The
			// request is cleared either way.
			if (autoPlayPending && playlist != null && audioService != null) {
				boolean serviceSameAsLocal;
				serviceSameAsLocal = playlist
							.isSameSource(audioService
										.getPlaylist());
				if (audioService.isStopped() || (audioService.isPaused() && !serviceSameAsLocal)) {
					playTrackAt(0);
				}
				autoPlayPending = false;
			}
		}
	}

	// Binds the playback service once per start, registers the three receivers only if they are
	// not already registered, and refreshes the seek bar. onStop undoes each of these, so the two
	// must stay paired.
	@Override
	protected void onStart() {
		super.onStart();
		playerType = PodcastPreferences.getDefaultPlayMode(this);
		if (!playbackServiceBound && !playbackBindRequested) {
			playbackBindRequested = true;
			final Intent intent = new Intent("com.bririvex.kumpulan.suara.hantu.seram.terbaru.audio.action.START", null,
						this, AudioService.class);
			intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.PLAYER_TYPE", 0);
			bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null) {
			final IntentFilter filter;
			filter = new IntentFilter("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.STATE_CHANGED");
			filter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.POSITION_CHANGED");
			filter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.TRACK_CHANGED");
			filter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver();
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			final IntentFilter filter;
			filter = new IntentFilter("com.bririvex.kumpulan.suara.hantu.seram.terbaru.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver();
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver == null) {
			final IntentFilter filter;
			filter = new IntentFilter(
						"com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver();
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		updateSeekBar();
	}

	// Saves an expandable playlist unless a save is already running, cancels the cache pass,
	// unbinds, unregisters every receiver and drops cached views. seekBar and trackTitleView are
	// cleared so the next updateSeekBar and setTrackTitle look them up again.
	@Override
	protected void onStop() {
		super.onStop();
		if (playlistExpandable && !Audio236529_PlaylistManager.isSaving(Audio236529.this)) {
			savePlaylistToFile();
		}
		if (cacheStatusTask != null) {
			cacheStatusTask.cancel(true);
			cacheStatusTask = null;
		}
		if (playbackServiceBound) {
			unbindService(playbackConnection);
			playbackServiceBound = false;
			playbackBindRequested = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		trackTitleView = null;
		seekBar = null;
		hideRefreshAction();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.audio_main);
	}

	// A swatch color of -1 means none; the controls bar keeps its background and applyThemeColors
	// still runs with the title color.
	@Override
	protected void onToolbarSwatchReady(final int swatchColor, final int swatchTitleColor) {
		if (swatchColor != -1) {
			toolbarColor = swatchColor;
			final LinearLayout musicControls = findViewById(R.id.music_controls);
			if (musicControls != null) {
				musicControls.setBackgroundColor(toolbarColor);
			}
		}
		applyThemeColors(swatchTitleColor);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return mActivityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	// Builds the key "audio_event" from the lower-cased type string.
	private static String getPlaybackEventKey() {
		return "Audio".toLowerCase() + "_event";
	}

	// Reacts only while the service plays this screen's playlist; broadcasts about another
	// playlist are ignored. A state change updates the title, buttons, seek bar and blinking, then
	// redraws the rows so they reflect the new state. State names are converted with valueOf, so
	// an unknown or missing name throws.
	public class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (isPlayingCurrentPlaylist()) {
				if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.STATE_CHANGED".equals(action)) {
					final String stateName = intent
								.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.STATE");
					intent.getIntExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.PLAYER_TYPE", 0);
					switch (AudioService.State.valueOf(stateName)) {
					case Preparing:
						if (audioService != null) {
							setTrackTitle(audioService.getNowPlayingText());
						}
						updatePlayPauseButtons(true);
						stopBlinking();
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						setCurrentTimeText("0:00");
						break;

					// On stop the title is blanked unless it already shows the no-track text.
					case Stopped:
						resetSeekBar();
						updatePlayPauseButtons(false);
						stopBlinking();
						if ((statusText != null)
									&& !statusText.equals(getString(R.string.no_track))) {
							setTrackTitle("");
						}
						break;

					case Playing:
						updateSeekBar();
						updatePlayPauseButtons(true);
						stopBlinking();
						break;

					case Paused:
						updatePlayPauseButtons(false);
						startBlinking();
						break;

					default:
						break;
					}
					final RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.POSITION_CHANGED".equals(action)) {
					if (seekBar != null) {
						final int position = intent.getIntExtra(
									"com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.SEEK_POSITION", 0);
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					}
				} else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String nowPlayingText = intent
							.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.NOW_PLAYING_TEXT");
					// Empty now-playing text becomes the no-track string. When the service is
					// stopped and a real title is showing, the title is cleared instead.
					if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
						nowPlayingText = getString(R.string.no_track);
					} else if ((audioService != null) && (audioService.getState() == AudioService.State.Stopped)
								&& (statusText != null) && !statusText
								.equals(getString(R.string.no_track))) {
						nowPlayingText = "";
					}
					setTrackTitle(nowPlayingText);
				} else if (!"com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.TRACK_CHANGED".equals(action)
							&& "com.bririvex.kumpulan.suara.hantu.seram.terbaru.broadcast.ERROR".equals(action)) {
					String errorMessage = intent
								.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.ERROR_MESSAGE");
					if (errorMessage != null) {
						setTrackTitle(errorMessage);
					}
				}
			}
		}
	}

	// Receives the ringtone service's success and error broadcasts; neither one changes this
	// screen.
	public class SetRingtoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (!"com.bririvex.kumpulan.suara.hantu.seram.terbaru.SetRingtoneService.RINGTONE_SET".equals(action)) {
				"com.bririvex.kumpulan.suara.hantu.seram.terbaru.SetRingtoneService.ERROR".equals(action);
			}
		}
	}

	// Applies playlists produced by the manager. LOADED and EXPANDED replace the screen's
	// playlist, reapply the stored modes, sync the service, rebuild the adapter and update
	// indicators. NOT_LOADED falls back to expanding from resources, and an ERROR broadcast with
	// status ERROR_EXPANDING hides the spinner.
	public class PlaylistManagerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			boolean serviceSameAsLocal = true;
			if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_LOADED"
						.equals(action)) {
				// Measured against the old playlist before it is replaced. The flag is false
				// whenever audioService is null, so the later setPlaylist call only runs with a
				// bound service.
				if (audioService == null
							|| audioService.getPlaylist() != null && !audioService.getPlaylist().isSameSource(playlist)) {
					serviceSameAsLocal = false;
				}
				Playlist.RepeatMode repeatMode = getSavedRepeatMode();
				Playlist.ShuffleMode shuffleMode = getSavedShuffleMode();
				Playlist newPlaylist = Audio236529_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null) {
					playlist = newPlaylist;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					syncServicePlaylist(playlist);
					refreshPlaylistAdapter();
					updateIndicators();
					// A loaded playlist is saved back right away; the expanded case skips this
					// because the expand request already asked the manager to save.
					savePlaylistToFile();
					if (serviceSameAsLocal) {
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
					updateSeekBar();
					if (audioService != null && isPlayingCurrentPlaylist()
								&& audioService.getState() == AudioService.State.Paused) {
						startBlinking();
					}
				}
			} else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
						.equals(action)) {
				startPlaylistExpand();
			} else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
						.equals(action)) {
				if (audioService == null
							|| audioService.getPlaylist() != null && !audioService.getPlaylist().isSameSource(playlist)) {
					serviceSameAsLocal = false;
				}
				Playlist.RepeatMode repeatMode = getSavedRepeatMode();
				Playlist.ShuffleMode shuffleMode = getSavedShuffleMode();
				Playlist newPlaylist = Audio236529_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null) {
					playlist = newPlaylist;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					syncServicePlaylist(playlist);
					refreshPlaylistAdapter();
					updateIndicators();
					if (serviceSameAsLocal) {
						audioService.setPlaylist(playlist);
						audioService.startPosition = 0;
					}
				}
				hideRefreshAction();
			} else if (!"com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_SAVED"
						.equals(action)
						&& "com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.ERROR"
						.equals(action)) {
				// The status name is converted with PlaylistStatus.valueOf, so an unknown name
				// throws; only ERROR_EXPANDING changes the screen.
				final String statusName = intent
							.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.STATUS");
				if (statusName != null) {
					final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
					switch (status) {
					case ERROR_EXPANDING:
						hideRefreshAction();
						break;

					default:
						break;
					}
				}
			}
		}
	}

	public class AudioCacheServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
		}
	}

	// Background pass over the playlist that keeps the cache service's per-item flags in line with
	// files on disk and with playback. The activity field is read without a null check, so it has
	// to be set before execute. It returns true when any flag changed, and onPostExecute then
	// redraws the rows unless the task was cancelled.
	final class CacheStatusTask extends AsyncTask {
		Audio236529 activity;

		@Override
		protected final Object doInBackground(final Object[] params) {
			boolean updateAdapter = false;
			if (activity.playlist != null && activity.audioCacheService != null) {
				final String state = Environment.getExternalStorageState();
				final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(state)
							|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
				// Read-only storage still counts as available, because the pass only checks that
				// cached files exist.
				final boolean autoDownload = NetworkUtils.isAutoDownloadAllowed();
				if (activity.audioService != null) {
					final boolean isCachePlaying = activity.playlist.isSameSource(activity.audioService.getPlaylist());
					AudioItem autoplayItem;
					// The service's current item is treated as the autoplay item only when it
					// plays this playlist; otherwise the empty item is used, so no row matches it.
					if (isCachePlaying) {
						autoplayItem = activity.audioService.getCurrentItem();
					} else {
						autoplayItem = AudioItem.empty();
					}
					final int itemCount = activity.playlist.size();
					// The loop checks isCancelled on each item, so onStop's cancel ends the pass
					// early.
					for (int i = 0; i < itemCount && !isCancelled(); i++) {
						final AudioItem item = activity.playlist.getItem(i);
						if (item != null) {
							final String source = item.uri;
							boolean isAutoplayItem;
							if (autoplayItem != null && item.uri != null && autoplayItem.uri != null) {
								isAutoplayItem = AudioItem.normalizeUri(item.uri)
											.equalsIgnoreCase(AudioItem.normalizeUri(autoplayItem.uri));
							} else {
								isAutoplayItem = false;
							}
							if (activity.audioCacheService.hasItem(source)) {
								CacheItem cacheItem = activity.audioCacheService.getItem(source);
								// An item marked cached whose file is missing, or whose storage is
								// unavailable, is marked not downloaded.
								if (cacheItem.cached && !(externalStorageAvailable && activity.cacheFileExists(source))) {
									activity.audioCacheService.setDownloaded(source, false);
									updateAdapter = true;
								}
								CacheItem.Status status = cacheItem.status;
								// Queued downloadable non-stream items are downloaded when
								// auto-download is allowed. Items still marked PLAYING or
								// STREAMING that are not the service's current track of this
								// playlist are set to STOPPED.
								if (autoDownload && status == CacheItem.Status.QUEUED) {
									if (item.isDownloadable() && !item.type.isLiveStream()) {
										activity.audioCacheService.download(item.uri, false, false);
									}
								} else if ((status == CacheItem.Status.PLAYING || status == CacheItem.Status.STREAMING)
											&& (!isCachePlaying || !isAutoplayItem)) {
									activity.audioCacheService.setStatus(source, CacheItem.Status.STOPPED);
									updateAdapter = true;
								}
							}
							// The current track's status is set from the service: STREAMING or
							// PLAYING while playing, PAUSED when paused, and left unchanged in any
							// other state.
							if (isCachePlaying && isAutoplayItem) {
								if (activity.audioService.isPlaying()) {
									if (activity.audioService.isStreaming()) {
										activity.audioCacheService.setStatus(source, CacheItem.Status.STREAMING);
										updateAdapter = true;
									} else {
										activity.audioCacheService.setStatus(source, CacheItem.Status.PLAYING);
										updateAdapter = true;
									}
								} else if (activity.audioService.isPaused()) {
									activity.audioCacheService.setStatus(source, CacheItem.Status.PAUSED);
									updateAdapter = true;
								}
							}
						}
					}
				} else {
					// Without a bound playback service only the missing-file check runs.
					final int itemCount = activity.playlist.size();
					for (int i = 0; i < itemCount && !isCancelled(); i++) {
						final AudioItem item = activity.playlist.getItem(i);
						if (item != null) {
							final String source = item.uri;
							if (activity.audioCacheService.hasItem(source)
										&& activity.audioCacheService.getItem(source).cached
										&& !(externalStorageAvailable && activity.cacheFileExists(source))) {
								activity.audioCacheService.setDownloaded(source, false);
								updateAdapter = true;
							}
						}
					}
				}
			}
			return Boolean.valueOf(updateAdapter);
		}

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final void onPostExecute(final Object result) {
			Boolean needRefresh = (Boolean) result;
			if (!isCancelled() && needRefresh && activity.recyclerView != null) {
				RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
