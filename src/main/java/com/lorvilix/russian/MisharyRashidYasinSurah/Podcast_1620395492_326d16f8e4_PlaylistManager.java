package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves the current playlist one intent at a time on its
 * worker thread. Each status change is persisted to SharedPreferences and results are announced
 * through local broadcasts.
 */
public class Podcast_1620395492_326d16f8e4_PlaylistManager extends IntentService {

	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	private volatile LoadStatus status = LoadStatus.UNKNOWN;
	/**
	 * Static so the playlist outlives this service instance. Load and expand replace it, and save
	 * reads it.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Set in onStartCommand on the main thread while onHandleIntent may be running on the worker
	 * thread, hence volatile. It is never cleared, so it stays set for the rest of this instance's
	 * life.
	 */
	private volatile boolean cancelled;
	

	private static final String KEY_STATUS = "STATUS";

	private static final String PREFS_NAME = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager";
	private static final String ACTION_PREFIX = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.";

	private static final String ACTION_LOAD = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.CANCEL";

	private static final String ACTION_PLAYLIST_LOADED = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_NOT_LOADED = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_PLAYLIST_EXPANDED = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_PLAYLIST_SAVED = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_ERROR = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.ERROR";

	private static final String EXTRA_FILENAME = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * One day, 24 * 60 * 60 * 1000. Used only when a load intent has no max-age extra;
	 * createLoadIntent always puts 0.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	/**
	 * Constructor
	 */
	public Podcast_1620395492_326d16f8e4_PlaylistManager() {
		super("Podcast_1620395492_326d16f8e4_PlaylistManager");
	}

	/**
	 * Create and return an intent to load the playlist from a file.
	 *
	 * @param context		the service that will contain the intent
	 * @param filename		the file name
	 *
	 * @return				the targeted intent to load the playlist from the file
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Podcast_1620395492_326d16f8e4_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// Zero turns off the age check in loadPlaylist, so a file loaded through this intent is
		// never stale.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Load a playlist from a file.<br/>
	 * 
	 * @param filename		the filename
	 * @param maxAgeMillis	the time (in milliseconds) beyond which
	 * 						a playlist will not be loaded. Zero or negative maxAgeMillis means 
	 * 						never expires.  
	 * 
	 * @return the loaded Playlist.
	 * @return null if the playlist could not be loaded
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {

		Playlist playlist = null;

		this.loader = new Playlist.PlaylistLoader();
		if (this.loader == null) {
			return(playlist);
		}

		try {
			// Taken before the file is opened, so the age is measured from the start of the load.
			long currentTimeMillis = System.currentTimeMillis();

			this.loader.open(this, filename);

			// A cancelled or failed open returns null without touching the status, so it stays as
			// the caller set it.
			if (this.loader.isCancelled() ||
					this.loader.hasError()) {
				return(playlist);
			}

			// Verify that the file has not expired based upon its age.
			// A zero or negative maxAgeMillis means never expires.
			long fileAge = currentTimeMillis - loader.timestamp;
			// A negative age, from a timestamp in the future, also counts as stale. With
			// maxAgeMillis 86400000, an age of 86400001 is stale and 86400000 is not.
			if (maxAgeMillis > 0L) {
				if (fileAge < 0L ||
					fileAge > maxAgeMillis) {
					setStatus(LoadStatus.STALE);
					return(playlist);
				}
			}

			playlist = loader.readPlaylist(this);
			setStatus(LoadStatus.FRESH);
			// AudioService is told here, before the loaded broadcast that onHandleIntent sends.
			AudioService.setPlaylist(playlist);

		} catch (FileNotFoundException e) {
			// The playlist stays null; the caller reports this status in its not-loaded broadcast.
			setStatus(LoadStatus.NOT_FOUND);

		} catch (IOException e) {
			e.printStackTrace();
			setStatus(LoadStatus.ERROR_LOADING);
		}

		return(playlist);
	}

	/**
	 * Read the PlaylistManager Status
	 *
	 * @param context		the context to persist the status
	 *
	 * @return the status
	 */
	static LoadStatus readStatus(ContextWrapper context) {
		String statusValue = LoadStatus.UNKNOWN.name();

		SharedPreferences sharedPref = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		if (sharedPref != null &&
				sharedPref.contains(KEY_STATUS)) {
			statusValue = sharedPref.getString(KEY_STATUS, LoadStatus.UNKNOWN.name());
		}

		// Defaults to UNKNOWN when nothing is stored. A stored name that is not a LoadStatus
		// constant makes valueOf throw IllegalArgumentException.
		return(LoadStatus.valueOf(statusValue));
	}


	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}


	/**
	 * Return the current playlist state.
	 * 
	 * @return current playlist state.
	 */
	static Playlist getCurrentPlaylist() {
		return(currentPlaylist);
	}

	/**
	 * Save the current playlist in order to restart later.
	 * 
	 * @param playlist		The playlist to make current.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		Podcast_1620395492_326d16f8e4_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Is an expansion currently in process?<br/><br/>
	 * 
	 * That is determined by accessing the current
	 * status of the processing, persisted in the
	 * SharedPreferences.
	 * 
	 * @param context		the context to persist the status
	 * 
	 * @return true for expansion is in process
	 */
	static boolean isExpanding(ContextWrapper context) {
		boolean isExpanding = false;

		// Uses the persisted status, so it reflects the last status written by any instance of
		// this service.
		LoadStatus status = readStatus(context);
		if (status == LoadStatus.EXPANDING) {
			isExpanding = true;
		}

		return(isExpanding);
	}

	/**
	 * Is an Load or Expand currently in process?<br/><br/>
	 * 
	 * That is determined by accessing the current
	 * status of the processing, persisted in the
	 * SharedPreferences.
	 * 
	 * @param context		the context to persist the status
	 * 
	 * @return true for Load or Expand is in process
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		boolean isLoadingOrExpanding = false;

		LoadStatus status = readStatus(context);
		if (status == LoadStatus.LOADING ||
				status == LoadStatus.EXPANDING) {
			isLoadingOrExpanding = true;
		}

		return(isLoadingOrExpanding);
	}

	/**
	 * Is a Save or Expand currently in process?<br/><br/>
	 * 
	 * That is determined by accessing the current
	 * status of the processing, persisted in the
	 * SharedPreferences.
	 * 
	 * @param context		the context to persist the status
	 * 
	 * @return true for Save or Expand is in process
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		boolean isSavingOrExpanding = false;

		LoadStatus status = readStatus(context);
		if (status == LoadStatus.SAVING ||
				status == LoadStatus.EXPANDING) {
			isSavingOrExpanding = true;
		}

		return(isSavingOrExpanding);
	}


	/**
	 * Save a playlist to a file.<br/>
	 * 
	 * @param playlist		the playlist to save
	 * @param filename		the file name
	 */
	private void savePlaylist(Playlist playlist, String filename) {

		// These checks run before SAVING is set, so a missing playlist or file name goes straight
		// to ERROR_SAVING. A null file name is left out of the error broadcast.
		if (playlist == null ||
				filename == null ||
				"".equals(filename) ) {
			setStatus(LoadStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		// Must be set before the write, because onDestroy leaves the loader running only while the
		// status is SAVING.
		setStatus(LoadStatus.SAVING);

		this.loader = new Playlist.PlaylistLoader(playlist);
		if (this.loader == null) {
			return;
		}

		try {
			this.loader.save(this, filename);
			setStatus(LoadStatus.SAVED);
			broadcastSaved(filename);

		} catch (IOException e) {
			e.printStackTrace();
			setStatus(LoadStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}

		return;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		this.broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
    	// A save in progress is left to finish; only a pending or running load is cancelled.
    	if (status != LoadStatus.SAVING &&
    			this.loader != null &&
    			(this.loader.isPending() ||
    					this.loader.isRunning())) {
    		this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
    	}
    	if (this.expander != null &&
    			(expander.isPending() ||
    					expander.isRunning())) {
    		this.expander.cancel();
    	}

    	super.onDestroy();

	}

	/**
	 * Process the requested intent<br/><br/>
	 * 
	 * This method is called by the system to process each intent for
	 * the service. 
	 * 
	 * @param intent		the intent detailing requested action
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();

				//----------------- Load the playlist from a file ----------------

			if (ACTION_LOAD.equals(action)) {
				// Persisted first, so isLoadingOrExpanding reports true for the whole load,
				// including the file name check.
				setStatus(LoadStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// With no extra this falls back to one day; createLoadIntent always sets 0.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

				if (filename == null ||
						"".equals(filename)) {
					setStatus(LoadStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				Playlist playlist = loadPlaylist(filename, maxAgeMillis);

				// Return immediately if the load was cancelled before returning 
				if (this.cancelled ||
						(this.loader != null &&
								this.loader.isCancelled()) ||
								(this.expander != null &&
								this.expander.isCancelled())) {
					setStatus(LoadStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}

				// The not-loaded broadcast carries whatever status loadPlaylist left: STALE,
				// NOT_FOUND or ERROR_LOADING. If the open failed without setting one, it carries
				// LOADING.
				if (playlist == null) {
					
					Intent notLoaded = new Intent(); 
					notLoaded.setAction(ACTION_PLAYLIST_NOT_LOADED);
					notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
					notLoaded.putExtra(EXTRA_STATUS, status.name());
					notLoaded.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(notLoaded);

				} else {
					if (playlist != null) {
						Intent loaded = new Intent(); 
						loaded.setAction(ACTION_PLAYLIST_LOADED);
						loaded.addCategory(Intent.CATEGORY_DEFAULT);
						// Made current before the broadcast, so a receiver calling
						// getCurrentPlaylist sees the new playlist.
						setCurrentPlaylist(playlist);
						loaded.putExtra(EXTRA_FILENAME, filename);
						loaded.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(loaded);
					}
				}

				return;

				//----------------- Expand the playlist ----------------

			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(LoadStatus.EXPANDING);

				// Expansion builds on the current playlist. Without one, the result is
				// ERROR_EXPANDING with neither file name nor id.
				Playlist basePlaylist = getCurrentPlaylist();

				if (basePlaylist != null) {
					String playlistId = basePlaylist.id;

					// A missing id stays 0, and getStringArray throws Resources.NotFoundException
					// for id 0. All four ids must be supplied.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A missing file name is null, not "", so it passes this test; savePlaylist
					// then rejects it with ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(filename) &&
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					Playlist expandedPlaylist = null;

					if (this.cancelled) {
						setStatus(LoadStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					} else if (basePlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							this.expander = new Playlist.PlaylistExpander(basePlaylist.id, basePlaylist.title);
							if (this.expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Index, position, repeat and shuffle carry over, so playback
								// resumes where the base playlist was.
								this.expander.currentIndex = basePlaylist.currentIndex;
								this.expander.repeat = basePlaylist.repeatMode;
								this.expander.currentPosition = basePlaylist.currentPosition;
								this.expander.shuffle = basePlaylist.shuffleMode;
								expandedPlaylist = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}

					// Return immediately if the expansion was cancelled before returning 
					if ((this.expander != null &&
							this.expander.isCancelled())) {
						setStatus(LoadStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}

					if (expandedPlaylist != null) {
						setStatus(LoadStatus.EXPANDED);
						AudioService.onPlaylistExpanded(expandedPlaylist);
					} else {
						setStatus(LoadStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}

					// Expansion complete.
					if (expandedPlaylist != null) {
						Intent expanded = new Intent(); 
						expanded.setAction(ACTION_PLAYLIST_EXPANDED);
						expanded.addCategory(Intent.CATEGORY_DEFAULT);
						// Made current before the broadcast, so receivers see the expanded
						// playlist.
						setCurrentPlaylist(expandedPlaylist);
						expanded.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
						broadcastManager.sendBroadcast(expanded);
					}

					// The status then moves from EXPANDED to SAVING, then to SAVED or
					// ERROR_SAVING.
					if (saveAfterExpanding) {
						savePlaylist(expandedPlaylist, filename);
					}

					return;
				}

				setStatus(LoadStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;

				//----------------- Save the playlist to a file ----------------

			} else if (ACTION_SAVE.equals(action)) {
				// Saves whatever is current. A null playlist or a missing file name ends in
				// ERROR_SAVING.
				setStatus(LoadStatus.SAVING);

				Playlist playlist = getCurrentPlaylist();
				String filename = intent.getStringExtra(EXTRA_FILENAME);

				savePlaylist(playlist, filename);

				return;

				//----------------- Cancel ----------------

			} else if (ACTION_CANCEL.equals(action)) {
				// The cancel is carried out in onStartCommand; the queued intent only has to be
				// consumed here.
				return;
			}
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();

				//----------------- Cancel ----------------

			if (ACTION_CANCEL.equals(action)) {
				// Handled on the main thread rather than queued, since queued intents run only
				// after the current one finishes. The loader and expander are signalled directly.
				this.cancelled = true;
				if (this.loader != null) {
					this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (this.expander != null) {
					this.expander.cancel();
				}
				this.stopSelf();
			}
		}

		// The cancel intent is still queued and later reaches onHandleIntent, where it does
		// nothing.
		return(super.onStartCommand(intent, flags, startId));
	}

	/**
	 * Persist the status to a SharedPreferences
	 *
	 * @param status to persist
	 */
	private void setStatus(LoadStatus status) {
		// The in-memory copy feeds the status extra of broadcasts. The persisted copy serves the
		// static status queries.
		this.status = status;

		// Save it to shared preferences so that it can be accessed by others
		saveStatus(KEY_STATUS, status);

		return;
	}

	private void broadcastSaved(String filename) {
		// Send broadcast of complete save...
		Intent saved = new Intent(); 
		saved.setAction(ACTION_PLAYLIST_SAVED);
		saved.addCategory(Intent.CATEGORY_DEFAULT);
		saved.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(saved);
	}

	/**
	 * Persist the status to a SharedPreferences
	 *
	 * @param key to identify the status to persist
	 * @param status to persist
	 */
	private void saveStatus(String key, LoadStatus status) {

		SharedPreferences sharedPref = getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		if (sharedPref != null) {
			SharedPreferences.Editor editor = sharedPref.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the status is stored before any broadcast that
				// follows.
				editor.commit();
			}
		}

		return;
	}

	/**
	 * The status extra is always present. The file name and playlist id are added only when
	 * non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		// Send broadcast of the error...
		Intent error = new Intent(); 
		error.setAction(ACTION_ERROR);
		error.addCategory(Intent.CATEGORY_DEFAULT);
		error.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			error.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			error.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(error);
	}


}
