/*
 * Background service that loads, expands and saves a Playlist, one request at a time on
 * IntentService's worker thread, with the intent action choosing the work. setStatus writes
 * progress both to a field and to private SharedPreferences, so other components can poll it
 * through the static getStatus, isLoading, isExpanding and isSaving. Results are announced by
 * broadcasts that carry file name, playlist id or status extras. A loaded or expanded playlist is
 * kept in the static currentPlaylist, and EXPAND and SAVE work on it, so a LOAD or a
 * setCurrentPlaylist call must come first. CANCEL is handled on the main thread in onStartCommand
 * through volatile fields that the worker checks.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio236529_PlaylistManager
  extends IntentService
{
  /**
   * Shared by the whole process. It is replaced only after a successful load or expansion, or by
   * setCurrentPlaylist.
   */
  private static Playlist currentPlaylist = null;
  /**
   * Volatile because onStartCommand and onDestroy run on the main thread, while onHandleIntent
   * runs on the worker thread and reassigns these.
   */
  private volatile Playlist.Expander expander;
  private volatile Playlist.PlaylistFile fileLoader;
  private volatile boolean cancelled;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  
  public Audio236529_PlaylistManager()
  {
    super("Audio236529_PlaylistManager");
  }
  
  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }
  
  /**
   * Returns a playlist only when the file loaded, was not cancelled, is not FAILED and is fresh.
   * Otherwise it returns null with status STALE, NOT_FOUND or ERROR_LOADING, or with the status
   * left unchanged for a cancelled or FAILED load. A maxAge of zero or less turns the age check
   * off, and a timestamp later than now counts as stale. Example: maxAge 86400000 and a file
   * written 90000000 ms ago give STALE.
   */
  private Playlist loadPlaylist(String fileName, long maxAge)
  {
    Playlist playlist = null;
    this.fileLoader = new Playlist.PlaylistFile();
    long now = System.currentTimeMillis();
    if (this.fileLoader != null) 
    {
      try
      {
        this.fileLoader.load(this, fileName);
        if (!this.fileLoader.isCancelled()) {
        	if (this.fileLoader.state != Playlist.PlaylistFile.State.FAILED) 
        	{
                long age = now - this.fileLoader.timestamp;
                if ((maxAge <= 0L) || ((age >= 0L) && (age <= maxAge))) 
                {
                    playlist = new Playlist(this.fileLoader, this);
                    setStatus(PlaylistStatus.FRESH);
                    
                } else {
                    setStatus(PlaylistStatus.STALE);
                }
        	}
        }
      }
      catch (FileNotFoundException e)
      {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }
  
  /**
   * Reads the name last stored by setStatus in any instance; with no stored value it returns
   * UNKNOWN.
   */
  static PlaylistStatus getStatus(ContextWrapper wrapper)
  {
    PlaylistStatus result = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPreferences = wrapper.getSharedPreferences("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager", MODE_PRIVATE);
    if ((sharedPreferences != null) && (sharedPreferences.contains("STATUS"))) {
      result = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return result;
  }
  
  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }
  
  /**
   * A null playlist, or a null or empty file name, goes straight to ERROR_SAVING and an error
   * broadcast.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
	  if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
	  {
		  setStatus(PlaylistStatus.SAVING);
		  this.fileLoader = new Playlist.PlaylistFile(playlist);
		  try
		  {
			  if (this.fileLoader != null)
			  {
				  Playlist.PlaylistFile file = this.fileLoader;
				  file.state = Playlist.PlaylistFile.State.SAVING;
				  DataOutputStream out = null;
				  try
				  {
					  out = new DataOutputStream(new BufferedOutputStream(openFileOutput(fileName, MODE_PRIVATE)));
					  file.write(out);
					  file.state = Playlist.PlaylistFile.State.SAVED;
				  }
				  catch (IOException e)
				  {
					  file.state = Playlist.PlaylistFile.State.FAILED;
					  // Rethrown so the outer catch turns it into ERROR_SAVING and an error
					  // broadcast instead of SAVED.
					  throw e;
				  }
				  finally
				  {
					  // Flushing and then closing in finally lets buffered bytes reach the file on
					  // success and still closes the stream on failure.
					  if (out != null) {
						  try {
							  out.flush();
						  } finally {
							  out.close();
						  }
					  }
				  }
				  setStatus(PlaylistStatus.SAVED);
				  Intent intent = new Intent();
				  intent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_SAVED");
				  intent.addCategory(Intent.CATEGORY_DEFAULT);
				  intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME", fileName);
				  sendBroadcast(intent);
			  }
			  return;
		  }
		  catch (IOException e) {
			  e.printStackTrace();
		  }
	  }
	  setStatus(PlaylistStatus.ERROR_SAVING);
	  broadcastError(fileName, null);
  }
  
  /**
   * commit writes synchronously, so a getStatus call made after this returns sees the new value.
   */
  private void setStatus(PlaylistStatus newStatus)
  {
    this.status = newStatus;
    SharedPreferences sharedPreferences = getSharedPreferences("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager", MODE_PRIVATE);
    if (sharedPreferences != null)
    {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      if (editor != null)
      {
        editor.putString("STATUS", newStatus.name());
        editor.commit();
      }
    }
  }
  
  /**
   * The status extra is always sent; the file name and playlist id are sent only when given.
   */
  private void broadcastError(String fileName, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.ERROR");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null) {
      intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME", fileName);
    }
    if (playlistId != null) {
      intent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    sendBroadcast(intent);
  }
  
  static boolean isExpanding(ContextWrapper wrapper)
  {
    return getStatus(wrapper) == PlaylistStatus.EXPANDING;
  }
  
  /**
   * EXPANDING counts as loading here, and isSaving also counts it as saving.
   */
  static boolean isLoading(ContextWrapper wrapper)
  {
    PlaylistStatus current = getStatus(wrapper);
    return (current == PlaylistStatus.LOADING) || (current == PlaylistStatus.EXPANDING);
  }
  
  static boolean isSaving(ContextWrapper wrapper)
  {
    PlaylistStatus current = getStatus(wrapper);
    return (current == PlaylistStatus.SAVING) || (current == PlaylistStatus.EXPANDING);
  }
  
  public void onCreate()
  {
    super.onCreate();
  }
  
  /**
   * A save in progress is left to finish, while a load or a pending or running expansion is
   * cancelled.
   */
  public void onDestroy()
  {
    if ((this.status != PlaylistStatus.SAVING) && (this.fileLoader != null) && ((this.fileLoader.state == Playlist.PlaylistFile.State.LOADING) || (this.fileLoader.state == Playlist.PlaylistFile.State.SAVING))) {
      this.fileLoader.state = Playlist.PlaylistFile.State.CANCELLED;
    }
    if ((this.expander != null) && ((this.expander.state == Playlist.Expander.State.PENDING) || (this.expander.state == Playlist.Expander.State.RUNNING))) {
      this.expander.cancel();
    }
    super.onDestroy();
  }
  
  protected void onHandleIntent(Intent intent)
  {
	  if (intent != null)
	  {
		  String action = intent.getAction();
		  if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.action.LOAD".equals(action))
		  {
			  setStatus(PlaylistStatus.LOADING);
			  String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME");
			  // The default age limit is 86400000 ms, which is 24 hours.
			  long maxAge = intent.getLongExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
			  Playlist playlist;
			  if ((fileName == null) || ("".equals(fileName)))
			  {
				  setStatus(PlaylistStatus.ERROR_LOADING);
				  broadcastError(fileName, null);
				  return;
			  }
			  playlist = this.loadPlaylist(fileName, maxAge);
			  // Cancellation is checked before the result, so a cancelled request reports
			  // CANCELLED_LOADING even when a playlist came back.
			  if ((this.cancelled) || ((this.fileLoader != null) && (this.fileLoader.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled())))
			  {
				  setStatus(PlaylistStatus.CANCELLED_LOADING);
				  broadcastError(fileName, null);
				  return;
			  }
			  if (playlist != null)
			  {
				  Intent loadedIntent = new Intent();
				  loadedIntent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_LOADED");
				  loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				  // The playlist is published before the broadcast so receivers can read it
				  // through getCurrentPlaylist.
				  Audio236529_PlaylistManager.setCurrentPlaylist(playlist);
				  loadedIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME", fileName);
				  this.sendBroadcast(loadedIntent);
				  return;
			  }
			  Intent notLoadedIntent = new Intent();
			  notLoadedIntent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			  notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
			  // Here the status is STALE, NOT_FOUND or ERROR_LOADING, or still LOADING when
			  // loadPlaylist set none.
			  notLoadedIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.STATUS", this.status.name());
			  notLoadedIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME", fileName);
			  this.sendBroadcast(notLoadedIntent);
		  }
		  else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.action.EXPAND".equals(action))
		  {
			  setStatus(PlaylistStatus.EXPANDING);
			  Playlist current = Audio236529_PlaylistManager.getCurrentPlaylist();
			  Playlist expanded = null;
			  if (current != null)
			  {
				  String playlistId = current.id;
				  // Each extra names a string array resource, and the four arrays are passed to
				  // addTracks together.
				  int filesResId = intent.getIntExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
				  int titlesResId = intent.getIntExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
				  int descriptionsResId = intent.getIntExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				  int trackTypesResId = intent.getIntExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				  String fileName = intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME");
				  Resources resources = getResources();
				  boolean saveAfterExpanding = false;
				  // Saving after expansion is only considered when the file name is not the empty
				  // string.
				  if (!"".equals(fileName))
				  {
					  saveAfterExpanding = intent.getBooleanExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				  }
				  if (this.cancelled)
				  {
					  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					  broadcastError(null, current.id);
					  expanded = null;
				  }
				  else if ((current != null) && (resources != null))
				  {
					  // The expander copies the current playlist's id, title and metadata, so the
					  // expanded playlist keeps them and adds tracks from the arrays.
					  this.expander = new Playlist.Expander(current.id, current.title);
					  if (this.expander != null)
					  {
						  String[] files = resources.getStringArray(filesResId);
						  String[] titles = resources.getStringArray(titlesResId);
						  String[] descriptions = resources.getStringArray(descriptionsResId);
						  String[] trackTypes = resources.getStringArray(trackTypesResId);
						  this.expander.description = current.description;
						  this.expander.source = current.source;
						  this.expander.category = current.category;
						  this.expander.coverImage = current.coverImage;
						  expanded = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
					  }
				  }
				  if ((this.expander != null) && (this.expander.isCancelled()))
				  {
					  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					  broadcastError(null, playlistId);
				  }
				  else if (expanded != null)
				  {
					  setStatus(PlaylistStatus.EXPANDED);
					  if (expanded != null)
					  {
						  Intent expandedIntent = new Intent();
						  expandedIntent.setAction("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						  expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						  // As with loading, the expanded playlist becomes current before its
						  // broadcast and before the optional save.
						  Audio236529_PlaylistManager.setCurrentPlaylist(expanded);
						  expandedIntent.putExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
						  this.sendBroadcast(expandedIntent);
					  }
					  if (saveAfterExpanding)
					  {
						  this.savePlaylist(expanded, fileName);
					  }
				  }
				  // A cancel before the build has already been reported as CANCELLED_EXPANDING.
				  else if (!this.cancelled)
				  {
					  setStatus(PlaylistStatus.ERROR_EXPANDING);
					  broadcastError(null, playlistId);
				  }
			  }
			  else
			  {
				  // There is nothing to expand without a current playlist, so the error carries no
				  // id.
				  setStatus(PlaylistStatus.ERROR_EXPANDING);
				  broadcastError(null, null);
			  }
		  }
		  else if ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.action.SAVE".equals(action))
		  {
			  // The playlist saved is whatever is current when this intent is handled, not when it
			  // was sent.
			  setStatus(PlaylistStatus.SAVING);
			  this.savePlaylist(Audio236529_PlaylistManager.getCurrentPlaylist(), intent.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.PlaylistManager.extra.FILENAME"));
		  }
		  else
		  {
			  "com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.action.CANCEL".equals(action);
		  }
		  
	  }
  }
  
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // a cancel request is acted on at once instead of waiting behind the queued work
    if ((intent != null) && ("com.bririvex.kumpulan.suara.hantu.seram.terbaru.Audio236529.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      // cancelled is never cleared in this instance. Once it is set, a LOAD that reaches its check
      // reports CANCELLED_LOADING, and an EXPAND with a current playlist reports
      // CANCELLED_EXPANDING, until the service is created again.
      this.cancelled = true;
      if (this.fileLoader != null) {
        this.fileLoader.state = Playlist.PlaylistFile.State.CANCELLED;
      }
      if (this.expander != null) {
        this.expander.cancel();
      }
      // stopSelf asks the system to stop the service. The CANCEL intent is still handed to the
      // superclass below, which queues it, and onHandleIntent takes no action on it.
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
