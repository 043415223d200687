package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService: load, save and expand intents run one at a time on a single worker thread. The
 * status is also written to SharedPreferences, so other components can read it through the static
 * getStatus helpers without binding to the service.
 */
public class Audioplayer_1620395491_351d5864ac_PlaylistManager
        extends IntentService {

    // ------------------------------------------------------------------------
    // Static fields

    // Identify the files in SharedPreferences
    private static final String PREFS_NAME = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager";
    // Identify the preferences
    private static final String PREFS_KEY_STATUS = "STATUS";


    /**
     * Common prefix of the action and broadcast names, ending with a dot. The EXTRA_ keys use a
     * different prefix and do not start with it.
     */
    public static String getPrefix() {
        return "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.";
    }

    // ------------------------------------------------------------------------
    // Actions

    // This service can be called to perform several actions
    // Load a playlist from a file.
    public final static String ACTION_LOAD = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.action.LOAD";
    // Store a playlist to a file
    public final static String ACTION_SAVE = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.action.SAVE";

    // Interrupt a possibly ongoing action
    public final static String ACTION_CANCEL = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.action.CANCEL";

    // These broadcast events are received when an important event occurs within
    // the PlaylistManager service.
    // The playlist has been expanded
    public static final String BROADCAST_EVENT_PLAYLIST_EXPANDED = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    // The playlist has been saved
    public static final String BROADCAST_EVENT_PLAYLIST_SAVED = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.broadcast.PLAYLIST_SAVED";
    // The playlist has been loaded from storage
    public static final String BROADCAST_EVENT_PLAYLIST_LOADED = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.broadcast.PLAYLIST_LOADED";
    // The play list has not been loaded from storage
    public static final String BROADCAST_EVENT_PLAYLIST_NOT_LOADED = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    // Some error has occurred
    public static final String BROADCAST_EVENT_ERROR = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.broadcast.ERROR";

    // ------------------------------------------------------------------------
    // Extra fields

    // Name of the file from which a playlist is to be loaded
    public final static String EXTRA_PLAYLIST_FILE_NAME = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILENAME";
    // Maximum age of the playlist that can be loaded
    public final static String EXTRA_MAX_AGE_MILLISECS = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.MAX_AGE_MILLISECS";
    // The playlist unique id
    public final static String EXTRA_PLAYLIST_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.PLAYLIST_ID";
    // Identify the resource id of the files, titles, descriptions and track types string arrays in the playlist
    public final static String EXTRA_PLAYLIST_FILES_RES_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILES_RES_ID";
    public final static String EXTRA_PLAYLIST_TITLES_RES_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.TITLES_RES_ID";
    public final static String EXTRA_PLAYLIST_DESCRIPTIONS_RES_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public final static String EXTRA_PLAYLIST_TRACK_TYPES_RES_ID = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    // File to be saved to after expanding the playlist
    public final static String EXTRA_PLAYLIST_EXPAND_SAVE_FILE_NAME = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILENAME";
    /**
     * When true, an expanded playlist is saved to the file named by
     * EXTRA_PLAYLIST_EXPAND_SAVE_FILE_NAME. That key has the same string as
     * EXTRA_PLAYLIST_FILE_NAME, so one extra serves both purposes.
     */
    public final static String EXTRA_PLAYLIST_EXPAND_SAVE_AFTER_EXPANDING = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    // Status of the PlaylistManager
    public final static String EXTRA_PLAYLIST_LOADSTATUS = "com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.STATUS";

    // Default maximum age of a loaded playlist in milliseconds (one day).
    private static final long EXTRA_MAX_AGE_MILLISECS_DEFAULT = 24*60*60*1000;


    // ------------------------------------------------------------------------
    // Static members

    // Most recently loaded playlist
    private static Playlist currentPlaylist = null;


    // ------------------------------------------------------------------------
    // Members

    // Status of the service
    private volatile LoadStatus status = LoadStatus.UNKNOWN;

    // Object for various loading and saving operations
    private volatile Playlist.PlaylistLoader loader;

    // Object for expanding a playlist. That's to be handled in the background
    private volatile Playlist.PlaylistExpander expander;

    // Has a cancel message been received?
    private volatile boolean cancelled = false;

    /**
     * Assigned in onCreate. Every command path ends in a broadcast, so this must be set before
     * onHandleIntent runs.
     */
    private LocalBroadcastManager broadcastManager;






    // ------------------------------------------------------------------------
    // Static methods


    /** Get the current playlist
     */
    static Playlist getCurrentPlaylist() {
        // Static, so it is shared by every instance of the service. It stays null until a load or
        // an expansion succeeds.
        return currentPlaylist;
    }


    /** Set the current playlist
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }


    /** @return an Intent to be used as a parameter to startService
     */
    static Intent createLoadIntent(
            Context context,
            String playlistFileName) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1620395491_351d5864ac_PlaylistManager.class);
        intent.putExtra(EXTRA_PLAYLIST_FILE_NAME, playlistFileName);
        // A max age of 0 turns off the staleness check in loadPlaylist. A playlist loaded through
        // this intent is never reported STALE.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }


    /** Read the status from the preferences
     */
    static LoadStatus getStatus(ContextWrapper wrapper) {
        // This is returned when nothing has been stored yet.
        LoadStatus status = LoadStatus.UNKNOWN;

        SharedPreferences prefs = wrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREFS_KEY_STATUS)) {
            // The stored text must be the name of a LoadStatus constant, as saveStatus writes it.
            // Any other string makes valueOf throw IllegalArgumentException.
            status = LoadStatus.valueOf(prefs.getString(PREFS_KEY_STATUS, LoadStatus.UNKNOWN.name()));
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper wrapper) {
        return (getStatus(wrapper) == LoadStatus.EXPANDING);
    }


    /**
     * EXPANDING counts as loading here and as saving in isSavingOrExpanding.
     */
    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        LoadStatus status = getStatus(wrapper);

        return (status == LoadStatus.LOADING ||
                status == LoadStatus.EXPANDING);
    }


    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        LoadStatus status = getStatus(wrapper);

        return (status == LoadStatus.SAVING ||
                status == LoadStatus.EXPANDING);
    }


    // ------------------------------------------------------------------------
    // C'tors


    /** Constructor
     */
    public Audioplayer_1620395491_351d5864ac_PlaylistManager() {
        // Name of the worker thread.
        super("Audioplayer_1620395491_351d5864ac_PlaylistManager");
    }



    // ------------------------------------------------------------------------
    // Service life cycle


    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }


    @Override
    public void onDestroy() {
        // Interrupt a middle loading process
        if (status != LoadStatus.SAVING &&
            loader != null &&
            (loader.isPending() || loader.isRunning())) {
            // Skipped while the status is SAVING, so a save already in progress is left to finish
            // when the service is destroyed.
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }

        // Interrupt a middle expanding process
        if (expander != null &&
            (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }



    // ------------------------------------------------------------------------
    // Commands


    @Override
    protected void onHandleIntent(Intent intent) {
        Resources res;
        // Nothing to do without an intent.
        if (intent == null) return;

        String action = intent.getAction();

        // Load the play list
        if (ACTION_LOAD.equals(action)) {
            // Set before the name is checked, so readers see LOADING for the whole attempt.
            setStatus(LoadStatus.LOADING);

            // Playlist file name to load from
            String playlistFileName = intent.getStringExtra(EXTRA_PLAYLIST_FILE_NAME);
            // The one-day default applies only when the extra is absent. createLoadIntent always
            // sets it to 0.
            long maxAgeMsecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, EXTRA_MAX_AGE_MILLISECS_DEFAULT);

            // A missing or empty name gives ERROR_LOADING. The broadcast then carries no file name
            // extra.
            if (playlistFileName == null || "".equals(playlistFileName)) {
                setStatus(LoadStatus.ERROR_LOADING);
                sendErrorBroadcast(playlistFileName, null);
            } else {
                // Load the playlist
                Playlist playlist = loadPlaylist(playlistFileName, maxAgeMsecs);
                // Any cancel flag hides the load result. The caller then gets CANCELLED_LOADING
                // instead of a loaded or not-loaded event.
                if (!cancelled
                        && (loader == null || !loader.isCancelled())
                        && (expander == null || !expander.isCancelled())
                ) {
                    if (playlist != null) {
                        // Send  a message
                        if (playlist != null) {
                            // Create a broadcast intent
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_EVENT_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared playlist is replaced only after a successful load that
                            // was not cancelled.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_FILE_NAME, playlistFileName);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            // Broadcast it
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // Send  a message
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_EVENT_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is whatever loadPlaylist left: STALE, NOT_FOUND or
                        // ERROR_LOADING. It stays LOADING when the loader itself reported
                        // cancelled or failed.
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_LOADSTATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_FILE_NAME, playlistFileName);

                        // Broadcast it
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    setStatus(LoadStatus.CANCELLED_LOADING);
                    sendErrorBroadcast(playlistFileName, null);
                }
            }
        }
        // Save the play list
        else if (ACTION_SAVE.equals(action)) {
            setStatus(LoadStatus.SAVING);

            // Retrieve the Playlist instance
            Playlist playlist = currentPlaylist;

            // Playlist file name to save to
            String playlistFileName = intent.getStringExtra(EXTRA_PLAYLIST_FILE_NAME);
            // Saves whatever the shared playlist currently is. If it is null, savePlaylist reports
            // ERROR_SAVING.
            savePlaylist(playlist, playlistFileName);

        }
        // Cancel an ongoing action
        else if (ACTION_CANCEL.equals(action)) {
            // Cancelling is handled in onStartCommand
        }

        // Expand a play list
        else if (ACTION_EXPAND.equals(action)) {
            setStatus(LoadStatus.EXPANDING);
            Playlist playlist = null;

            // Retrieve the Playlist instance
            Playlist currentPlaylist = Audioplayer_1620395491_351d5864ac_PlaylistManager.currentPlaylist;
            String playlistId;
            // The local copy shadows the static field. If it is null, the result is
            // ERROR_EXPANDING with neither a file name nor an id extra.
            if (currentPlaylist == null) {
                setStatus(LoadStatus.ERROR_EXPANDING);
                sendErrorBroadcast(null, null);
            } else {
                playlistId = currentPlaylist.id;

                // Resource ids of the string arrays describing the tracks
                int filesResId = intent.getIntExtra(EXTRA_PLAYLIST_FILES_RES_ID, 0);
                // All four resource ids are needed. An id left at the default 0 is not a valid
                // resource, and getStringArray throws for it.
                int titlesResId = intent.getIntExtra(EXTRA_PLAYLIST_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_PLAYLIST_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_PLAYLIST_TRACK_TYPES_RES_ID, 0);

                String playlistExpandSaveFileName = intent.getStringExtra(EXTRA_PLAYLIST_EXPAND_SAVE_FILE_NAME);
                // A null file name passes this test. In that case savePlaylist later reports
                // ERROR_SAVING.
                boolean canSavePlaylist = !"".equals(playlistExpandSaveFileName) &&
                                           intent.getBooleanExtra(EXTRA_PLAYLIST_EXPAND_SAVE_AFTER_EXPANDING, false);
                // Expand the playlist
                if (cancelled) {
                    // A cancel received before expansion starts skips all resource work.
                    setStatus(LoadStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, currentPlaylist.id);
                    return;
                } else {
                    if (currentPlaylist == null || (res = getResources()) == null) {
                        playlist = null;
                    } else {
                        // Prepare the PlaylistExpander
                        expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                        if (expander == null) {
                            playlist = null;
                        }
                        else {
                            // The four arrays are handed to addTracks side by side, one entry per
                            // track.
                            String[] trackList = res.getStringArray(filesResId);
                            String[] titleList = res.getStringArray(titlesResId);
                            String[] descriptionList = res.getStringArray(descriptionsResId);
                            String[] trackTypeList = res.getStringArray(trackTypesResId);

                            // Copy the playlist properties into the expander
                            Playlist.PlaylistExpander playlistExpander = expander;
                            playlistExpander.folder = currentPlaylist.folder;
                            playlistExpander.trackNames = currentPlaylist.trackNames;
                            playlistExpander.description = currentPlaylist.description;
                            playlistExpander.trackTypes = currentPlaylist.trackTypes;

                            // Add the tracks and return the new Playlist
                            playlist = playlistExpander
                                    .addTracks(trackList, titleList, descriptionList, trackTypeList)
                                    .build();
                        }
                    }
                }
                // A cancel during expansion discards the built playlist, even when building
                // succeeded.
                if (expander != null && expander.isCancelled()) {
                    setStatus(LoadStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                } else {
                    if (playlist == null) {
                        setStatus(LoadStatus.ERROR_EXPANDING);
                        sendErrorBroadcast(null, playlistId);
                    } else {
                        // When canSavePlaylist is true, savePlaylist overwrites this with SAVING
                        // and then SAVED or ERROR_SAVING.
                        setStatus(LoadStatus.EXPANDED);

                        // Notify the audio service of the expansion
                        AudioService.onPlaylistExpanded(playlist);

                        // Send  a message
                        if (playlist != null) {
                            // Create a broadcast intent
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_EVENT_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared playlist is replaced before the broadcast is sent, so
                            // receivers already see the expanded one.
                            Audioplayer_1620395491_351d5864ac_PlaylistManager.currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            // Broadcast it
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }

                        // If we can save the playlist and we are to do so...
                        if (canSavePlaylist)
                            savePlaylist(playlist, playlistExpandSaveFileName);
                    }
                }
            }
        }
    }


    /** Handle a cancel request as soon as it arrives, before queued intents.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread when the intent arrives, ahead of the worker queue, so a cancel
        // can reach a loader or expander that is still running.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Nothing resets this flag, so any load or expand handled later by this instance
                // is reported as cancelled.
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                this.stopSelf();
            }
        }
        // The cancel intent is still queued, and onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }





    // ------------------------------------------------------------------------
    // Internal


    /**
     * Handle action LOAD in the provided background thread with the provided
     * parameters.
     */
    private Playlist loadPlaylist(String playlistFileName, long maxAgeMillisecs) {
        // Returns null when the file is stale, missing, unreadable, cancelled or failed. The
        // status set here tells these cases apart.
        Playlist playlist = null;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Read the playlist file
                long now = System.currentTimeMillis();
                loader.open(this, playlistFileName);
                // A cancelled or failed load leaves the status at LOADING.
                if (loader.isCancelled() || loader.hasError()) {
                }
                else {
                    long age = now - loader.timestamp;

                    // Example: with a max of 86,400,000 ms and timestamp 90,000,000 ms before now,
                    // the result is STALE. A timestamp in the future makes age negative, which is
                    // also STALE. A max of 0 or less accepts any age.
                    if (maxAgeMillisecs > 0 &&
                        (age < 0 || age > maxAgeMillisecs)) {
                        setStatus(LoadStatus.STALE);
                    } else {
                        // Build the Playlist from the loaded data
                        playlist = loader.readPlaylist(this);
                        // FRESH is set before the audio service is given the playlist.
                        setStatus(LoadStatus.FRESH);

                        // Hand the playlist over to the audio service
                        AudioService.setPlaylist(playlist);
                    }
                }
            } catch (FileNotFoundException e) {
                // This must stay before the IOException catch, because FileNotFoundException is a
                // subclass of IOException.
                setStatus(LoadStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(LoadStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }


    /** Save the playlist to the given file.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        // A null playlist, or a missing or empty file name, gives ERROR_SAVING without touching
        // the loader.
        if (playlist == null || fileName == null || "".equals(fileName)) {
            setStatus(LoadStatus.ERROR_SAVING);
            sendErrorBroadcast(fileName, null);
        } else {
            setStatus(LoadStatus.SAVING);

            // Replaces the loader field, so onDestroy and a cancel see the saving loader.
            // onDestroy leaves it alone while the status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
            } else {
                try {
                    // Save the playlist
                    loader.save(this, fileName);

                    setStatus(LoadStatus.SAVED);
                    sendSavedBroadcast(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(LoadStatus.ERROR_SAVING);
                    sendErrorBroadcast(fileName, null);
                }
            }
        }

    }


    /** Send a local broadcast event for a saved playlist.
     */
    private void sendSavedBroadcast(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_EVENT_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_PLAYLIST_FILE_NAME, fileName);

        broadcastManager.sendBroadcast(intent);
    }


    /** Send a local broadcast event for an error.
     */
    private void sendErrorBroadcast(String fileName, String playlistId) {
        // The status extra is the current status, so callers set the status before sending. Null
        // file names and ids are left out.
        Intent intent = new Intent();
        intent.setAction(BROADCAST_EVENT_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_PLAYLIST_LOADSTATUS, status.name());
        if (fileName != null)
            intent.putExtra(EXTRA_PLAYLIST_FILE_NAME, fileName);
        if (playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

        broadcastManager.sendBroadcast(intent);
    }


    /** Set the specified status and write it to the preferences.
     */
    private void setStatus(LoadStatus s) {
        // The field is read by this instance. The preference copy is read by the static getStatus
        // helpers.
        status = s;
        saveStatus(PREFS_KEY_STATUS, s);
    }


    /** Write a status value under the given key to the preferences.
     */
    private void saveStatus(String key, LoadStatus value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // Save data to disk
                editor.putString(key, value.name());
                // commit writes synchronously on the worker thread, so getStatus sees the new
                // value before the broadcast that follows.
                editor.commit();
            }
        }
    }


    // ------------------------------------------------------------------------
    // Constants


    // Expand the current playlist with tracks from string array resources
    private final static String ACTION_EXPAND = "com.lorvilix.russian.MisharyRashidYasinSurah.Audioplayer_1620395491_351d5864ac.PlaylistManager.action.EXPAND";
}
