package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class Podcast_1620395492_326d16f8e4 extends AndromoActivity
        implements View.OnClickListener, ListCallbacks.ItemClickListener, ListCallbacks.ItemContextListener,
        PlaylistAdapter.AdapterClickListener, PlaylistAdapter.AdapterContextListener {
    /**
     * Set in onCreate from R.id.recycler. Receivers, click handlers, the service connections and
     * onStop call getAdapter() on it without a null check, so the layout must contain that view
     * before any of them can run.
     */
    protected RecyclerView recyclerView;
    /**
     * Used by saveListPosition and restoreListPosition to store and restore the first fully
     * visible row.
     */
    protected LinearLayoutManager layoutManager;
    /**
     * Looked up lazily by setCurrentTimeText and by the position receiver; blinkTimer toggles its
     * visibility on each tick.
     */
    private TextView currentTimeText;
    /**
     * Obtained in onCreate; all four receivers below are registered and unregistered through it,
     * so they only see broadcasts sent inside this app process.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Each receiver field is non-null only between its registration in onStart and its
     * unregistration in onStop; the null test in onStart is what keeps a receiver from being
     * registered twice.
     */
    private AudioServiceReceiver audioServiceReceiver;
    private AudioCacheServiceReceiver audioCacheServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private TextView titleView;
    /**
     * Cleared in onStop. The progress updater and the position receiver skip their work while it
     * is null.
     */
    private SeekBar seekBar;
    /**
     * The options-menu refresh entry, kept only when needRefreshAction is set;
     * beginRefreshProgress swaps its action view for a spinner and endRefreshProgress restores it.
     */
    private MenuItem refreshItem;
    /**
     * Non-null while the cache service is bound; onStop sets it to null after unbinding, and every
     * caller tests it first.
     */
    private AudioCacheService audioCacheService;
    /**
     * Taken from the binder in onServiceConnected and cleared in onDestroy. Binding is
     * asynchronous, so most handlers test it for null and silently do nothing before the
     * connection arrives.
     */
    private AudioService audioService;
    /**
     * The list the adapter shows. It is replaced wholesale when the playlist manager broadcasts a
     * result, or by the service's own instance when both are the same playlist.
     */
    private Playlist playlist;
    /**
     * Saved in the bundle and reapplied through setStatusText in onCreate, so an error message
     * survives recreation.
     */
    private String statusText;
    private AudioCacheStore cacheStore;
    /**
     * The trackInfo fields hold the text of the track-info dialog. showTrackInfo fills them,
     * onPrepareDialog reads them, and onSaveInstanceState and onCreate carry them across
     * recreation.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    private int toolbarColor;
    /**
     * The bound and pending pair lets onStart skip binding while an earlier bindService has not
     * yet connected; onStop unbinds when either flag is set and then clears both.
     */
    private boolean audioServiceBound;
    private boolean audioBindPending;
    /**
     * These three flags gate context groups 1 to 3 in onContextItemSelected; they start false and
     * stay false unless set elsewhere.
     */
    private boolean ringtoneAllowed;
    private boolean notificationAllowed;
    private boolean alarmAllowed;
    /**
     * shareEnabled adds a share entry to every row's context menu; shareInActionBar decides
     * whether the options-menu share item is shown as an action icon or removed.
     */
    private boolean shareEnabled;
    private boolean shareInActionBar;
    private boolean blinkVisible;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, which is the main thread; task callbacks use it to change dialogs
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation read in onCreate; -1 until then.
     */
    private int rotation;
    /**
     * Track index from the launching intent's AutoPlayTrack extra, -1 for none. Whichever of
     * onServiceConnected and refreshAdapter first has both a playlist and a service consumes it
     * and resets it to -1, so auto-play happens at most once.
     */
    private int autoPlayTrack;
    /**
     * Holds the most recently started refresh task. Several connection and broadcast paths start
     * new ones, replacing the reference, and onStop cancels only the one held here.
     */
    private CacheRefreshTask cacheRefreshTask;
    /**
     * Set when a spinner is requested before the options menu exists; onCreateOptionsMenu starts
     * the spinner then. Saved in the bundle.
     */
    private boolean startProgressWhenReady;
    /**
     * Whether the options menu keeps the refresh item. It is true for expandable playlists and
     * saved in the bundle.
     */
    private boolean needRefreshAction;
    /**
     * True when the resource arrays describe a playlist that must be expanded by the playlist
     * manager. It decides between loading through the manager and building from resources, and
     * whether onStop and onRestart talk to the manager.
     */
    private boolean playlistExpandable;
    private boolean playFirstPending;
    private Toast toast = null;
    /**
     * Static, so all instances share it. While false, neither download entry is added to the
     * context menu.
     */
    private static boolean downloadOptionsEnabled;
    private boolean cacheServiceBound;
    /**
     * Mirrors audioBindPending for the cache service connection.
     */
    private boolean cacheBindPending;
    /**
     * Set true in onRetainCustomNonConfigurationInstance and false in onPause.
     */
    private boolean retainingInstance;
    /**
     * The item whose track info is being fetched. It is non-null from the choice of context group
     * 6 until showTrackInfo runs or the fetch is cancelled, and is saved as a parcelable so a
     * fetch in progress is restarted after recreation.
     */
    AudioItem pendingItem;
    /**
     * The running background fetch for the track-info dialog; cancelled when the progress dialog
     * is cancelled and in onDestroy.
     */
    TrackInfoTask trackInfoTask;
    private int lastTrackPosition = -536870913;
    private int lastSavedPosition = -536870913;
    /**
     * URL of the last live stream whose status lookup returned nothing; isNewHtml compares against
     * it. Volatile because task callbacks may touch it off the main thread. Saved in the bundle.
     */
    volatile String lastHtml;
    /**
     * The content view of dialog 2, inflated in onCreateDialog and searched by onPrepareDialog and
     * onSaveInstanceState.
     */
    View trackInfoView;
    /**
     * True while the track-info dialog should be on screen; cleared by its OK button and by
     * cancelling. When set at recreation, onCreate reloads the playlist with a max age of 0.
     */
    boolean trackInfoShowing;
    /**
     * -1 until onCreate fills it from AppInfo.getId; share text uses it to look up the app name as
     * a fallback.
     */
    int appCode = -1;
    /**
     * Pending set-as-sound request: the request code (1, 2 or 3) and the track index, -1 when
     * nothing is pending. Both must survive the trip to the system settings screen and the
     * permission prompt, whose answers arrive in separate callbacks.
     */
    private int permissionRequestCode = -1;
    private int permissionTrackIndex = -1;
    /**
     * Read from preferences in onStart.
     */
    private PlaybackMode playbackMode = PlaybackMode.STREAM;
    /**
     * Static, so one checker is shared by all instances; isParentReachable uses it.
     */
    private static AndromoActivity.ParentChecker parentChecker;

    static {
        parentChecker = new AndromoActivity.ParentChecker();
    }

    /**
     * rotation and autoPlayTrack start at -1, meaning unknown and none; the booleans are set false
     * explicitly.
     */
    public Podcast_1620395492_326d16f8e4() {
        super();
        this.audioServiceBound = false;
        this.audioBindPending = false;
        this.ringtoneAllowed = false;
        this.notificationAllowed = false;
        this.alarmAllowed = false;
        this.shareEnabled = false;
        this.shareInActionBar = false;
        this.blinkVisible = false;
        this.rotation = -1;
        this.autoPlayTrack = -1;
    }

    /**
     * PendingIntents with equal intents and the same request code resolve
     * to one instance, and extras are not compared. Each download therefore takes its code from
     * RequestCodeGenerator.next(), so its TRACK_INDEX is not replaced by another's.
     */
    static PendingIntent createPlayPendingIntent(Context context, Playlist playlist, int trackIndex, String title, int requestCode) {
        return PendingIntent.getService(context, requestCode, createPlayIntent(context, playlist, trackIndex, title), 0);
    }

    /**
     * Builds an explicit PLAY intent for AudioService carrying the track index, player type 2, the
     * playlist id when a playlist is given, and the manager's action prefix. It also nests, under
     * PLAYLIST_LOAD_INTENT, a PendingIntent that would start the manager's load of the saved
     * playlist file.
     */
    private static Intent createPlayIntent(Context context, Playlist playlist, int trackIndex, String title) {
        Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.PLAY", null, context, AudioService.class);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", trackIndex);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
        if (playlist != null) {
            intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYLIST_ID", playlist.id);
        }
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYLIST_MANAGER_PREFIX", Podcast_1620395492_326d16f8e4_PlaylistManager.getActionPrefix());
        // A null or empty title leaves the TITLE extra absent rather than storing an empty string.
        if (title != null && !title.isEmpty()) {
            intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TITLE", title);
        }
        Intent loadIntent = Podcast_1620395492_326d16f8e4_PlaylistManager.createLoadIntent(context, "Podcast_1620395492_326d16f8e4_playlist.json");
        // Each build takes a fresh request code, so with flags 0 an earlier PendingIntent with an
        // equal load intent is not returned in its place.
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(context, RequestCodeGenerator.next(), loadIntent, 0));
        return intent;
    }

    /**
     * Builds "title (artist, album, date) url" and wraps it in the listening_to string. For title
     * "Ep 1", artist "A", no album and a date, the inner text is "Ep 1 (A, <formatted date>) "
     * followed by the URL. Without a title only the URL is used, and a null item yields
     * listening_to with an empty argument.
     */
    private String getListeningText(AudioItem audioItem) {
        String s = "";
        if (audioItem != null) {
            String title = audioItem.title;
            if (title != null && title.length() > 0) {
                s = audioItem.title;
                String artist = audioItem.artist;
                String album = audioItem.album;
                String dateText = audioItem.dateText;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasDate = dateText != null && dateText.length() > 0;
                // Parentheses appear only when at least one of artist, album and date is present;
                // each piece after the first is prefixed with ", ".
                if (hasArtist || hasAlbum || hasDate) {
                    s = s + " (";
                    if (hasArtist) {
                        s = s + artist;
                        if (hasAlbum) {
                            s = s + ", " + album;
                        }
                        if (hasDate) {
                            // The date text is parsed by DateParser and formatted as an
                            // abbreviated date without time, using the device locale.
                            s = s + ", " + DateUtils.formatDateTime(this, DateParser.parse(dateText).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else if (hasAlbum) {
                        s = s + album;
                        if (hasDate) {
                            s = s + ", " + DateUtils.formatDateTime(this, DateParser.parse(dateText).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else if (hasDate) {
                        s = s + DateUtils.formatDateTime(this, DateParser.parse(dateText).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    }
                    s = s + ")";
                }
                if (s.length() > 0) {
                    s = s + " ";
                }
                s = s + audioItem.url;
            } else {
                String url = audioItem.url;
                if (url != null && url.length() > 0) {
                    s = audioItem.url;
                }
            }
        }
        return getString(R.string.listening_to, s);
    }

    /**
     * Stores the code and index first, because both asynchronous paths, the rationale dialog and
     * the system prompt, find them later in onRequestPermissionsResult. When storage permission is
     * already granted, it maps the request code to a sound type at once and clears the stored
     * request.
     */
    private void requestStoragePermission(int requestCode, int trackIndex) {
        this.permissionRequestCode = requestCode;
        this.permissionTrackIndex = trackIndex;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale appears when the platform reports that the user has refused this
            // permission before.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() { 

                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the positive button goes on to the system request. Any
                                // other button, and cancelling, drop the stored request.
                                ActivityCompat.requestPermissions(Podcast_1620395492_326d16f8e4.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Podcast_1620395492_326d16f8e4.this.permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                Podcast_1620395492_326d16f8e4.this.permissionRequestCode = -1;
                                Podcast_1620395492_326d16f8e4.this.permissionTrackIndex = -1;
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() { 

                    public void onCancel(DialogInterface dialogInterface) {
                        Podcast_1620395492_326d16f8e4.this.permissionRequestCode = -1;
                        Podcast_1620395492_326d16f8e4.this.permissionTrackIndex = -1;
                    }
                });
                return;
            } else {
                // Without a rationale the system prompt is shown directly, and its answer comes
                // back with the same request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return;
            }
        }
        // Request codes map to sound types 1 to 1 (ringtone), 2 to 2 (notification) and 3 to 4
        // (alarm); getSoundTypeName rejects type 3, so the mapping must not pass it through.
        switch (requestCode) {
            case 1:
                setAsSound(trackIndex, 1);
                break;
            case 2:
                setAsSound(trackIndex, 2);
                break;
            case 3:
                setAsSound(trackIndex, 4);
                break;
        }
        // Cleared so a later settings or permission callback cannot replay this request.
        this.permissionRequestCode = -1;
        this.permissionTrackIndex = -1;
    }

    /**
     * maxAgeMillis is the maximum age of a saved playlist file that may be reused.
     */
    private void loadPlaylist(long maxAgeMillis) {
        // The manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, both handled in
        // PlaylistManagerReceiver; NOT_LOADED leads on to expandPlaylist.
        Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.LOAD", null, this, Podcast_1620395492_326d16f8e4_PlaylistManager.class);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILENAME", "Podcast_1620395492_326d16f8e4_playlist.json");
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Clears the task and pending item at once, then posts the dialog work to the handler, so it
     * runs on the main thread after the current callback returns.
     */
    private void showTrackInfo(final AudioItem audioItem, final ShoutcastInfo shoutcastInfo) {
        this.trackInfoTask = null;
        this.pendingItem = null;
        if (this.handler != null) {
            this.handler.post(new Runnable() { 

                public void run() {
                    // removeDialog drops the managed progress dialog entirely, so the next
                    // showDialog(3) builds a new one and it is not restored on recreation.
                    Podcast_1620395492_326d16f8e4.this.removeDialog(3);
                    // The test is by identity: only null or the object returned by
                    // ShoutcastInfo.empty() count as no data; any other object takes the else
                    // branch, even if its fields are empty.
                    if (shoutcastInfo == null || shoutcastInfo == ShoutcastInfo.empty()) {
                        Podcast_1620395492_326d16f8e4.this.trackInfoTitle = audioItem.title;
                        Podcast_1620395492_326d16f8e4.this.trackInfoShoutcast = "";
                    } else {
                        // For a stream with data, the song title goes below the item title after a
                        // blank line, and the status block lists online state, current and total
                        // listeners, peak, maximum and bitrate, one per line.
                        String lineSeparator = System.getProperty("line.separator");
                        if (shoutcastInfo.getSongTitle().length() > 0) {
                            Podcast_1620395492_326d16f8e4.this.trackInfoTitle = audioItem.title + lineSeparator + lineSeparator + shoutcastInfo.getSongTitle();
                        } else {
                            Podcast_1620395492_326d16f8e4.this.trackInfoTitle = audioItem.title;
                        }
                        Podcast_1620395492_326d16f8e4.this.trackInfoShoutcast = Podcast_1620395492_326d16f8e4.this.getString(shoutcastInfo.online != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + lineSeparator + Podcast_1620395492_326d16f8e4.this.getString(R.string.metadata_current_listeners, shoutcastInfo.currentListeners, shoutcastInfo.totalListeners) + lineSeparator + Podcast_1620395492_326d16f8e4.this.getString(R.string.metadata_peak_listeners, shoutcastInfo.peakListeners) + lineSeparator + Podcast_1620395492_326d16f8e4.this.getString(R.string.metadata_max_listeners, shoutcastInfo.maxListeners) + lineSeparator + Podcast_1620395492_326d16f8e4.this.getString(R.string.metadata_bitrate, shoutcastInfo.bitrate);
                    }
                    // Artist, album and year are set to empty here, so onPrepareDialog hides those
                    // three sections for every item shown this way.
                    Podcast_1620395492_326d16f8e4.this.trackInfoArtist = "";
                    Podcast_1620395492_326d16f8e4.this.trackInfoAlbum = "";
                    Podcast_1620395492_326d16f8e4.this.trackInfoYear = "";
                    Podcast_1620395492_326d16f8e4.this.trackInfoDescription = audioItem.description;
                    // A fresh dialog starts scrolled to the top; only a restored dialog keeps a
                    // saved offset.
                    Podcast_1620395492_326d16f8e4.this.trackInfoScrollY = 0;
                    Podcast_1620395492_326d16f8e4.this.trackInfoShowing = true;
                    // showDialog(2) builds the dialog on first use and calls onPrepareDialog,
                    // which copies the fields set above into the views.
                    Podcast_1620395492_326d16f8e4.this.showDialog(2);
                    // A stream whose status page gave nothing is remembered, so the next request
                    // for it skips the network.
                    if (shoutcastInfo == null || shoutcastInfo == ShoutcastInfo.empty()) {
                        Podcast_1620395492_326d16f8e4.this.lastHtml = audioItem.url;
                    }
                }
            });
        }
    }

    /**
     * Applies the mode to the service and the local playlist, stores its enum name under
     * REPEAT_MODE in the SoundBoardActivity preferences file, and shows the message when one is
     * given. The options-menu callers pass null, so they change the mode without a toast.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, String message) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.repeatMode = repeatMode;
        }
        // commit writes synchronously on the calling thread; its success result is not checked.
        SharedPreferences sharedPreferences = getSharedPreferences("com.lorvilix.russian.MisharyRashidYasinSurah.SoundBoardActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            // A single toast is created on first use and reused, so quick repeated taps replace
            // its text instead of queueing several toasts.
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    // Brings the service's copy of the playlist in line with the given playlist
    private void syncPlaylistWithService(Playlist newPlaylist) {
        // With no playlist in the service, newPlaylist is handed over unchanged. Otherwise the
        // service's current index is carried over when it still points at the service's current
        // item, or else the new list is searched for that item, first by item and then by URL.
        // Example: the service reports index 3 but its current item now sits at position 5 of the
        // new list, so the new list's current index becomes 5. A playlist unrelated to the new one
        // stops the method before anything is handed over.
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.forceReset();
                // Both callers assign this.playlist to the argument first, so this test and the
                // next both compare the service's list with the new one, by matches and by
                // isSamePlaylist respectively.
                if (!servicePlaylist.matches(this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int currentIndex = servicePlaylist.getCurrentIndex();
                    if (currentIndex == -1 || !AudioItem.areSame(servicePlaylist.getItem(currentIndex), this.audioService.getCurrentItem())) {
                        AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            currentIndex = newPlaylist.indexOf(currentItem);
                            if (currentIndex == -1) {
                                currentIndex = newPlaylist.indexOf(currentItem.url);
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }
                    // An index of -1 or one outside the new list leaves the new list's own current
                    // index in place.
                    if (newPlaylist.isValidIndex(currentIndex)) {
                        newPlaylist.setCurrentIndex(currentIndex);
                    }
                }
                // The service's playback state is copied so rows drawn from the new list show the
                // same playing or paused state.
                newPlaylist.playbackState = this.audioService.getPlaybackState();
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.playerType = 2;
        }
    }

    /**
     * Both buttons share one click listener, which tells them apart by the which argument; a back
     * press or outside tap goes to the cancel listener instead.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(onCancelListener).create().show();
    }

    /**
     * False when the cache service is not bound or the name is null or empty; otherwise true only
     * if the file exists in the cache directory. CacheRefreshTask calls it from its background
     * thread.
     */
    private boolean isCachedFilePresent(String fileName) {
        return this.audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(this.audioCacheService.getCacheDirectory(), fileName).exists();
    }

    /**
     * A null URL counts as not new, so the live-stream path shows empty stream info without
     * starting a lookup.
     */
    private boolean isNewHtml(String url) {
        return url != null && !url.equals(this.lastHtml);
    }

    /**
     * Always shows the rationale first, with no check of its own; callers reach it only after
     * canWriteSettings returned false. The positive button opens the system write-settings screen
     * for this package under request code 50, and onActivityResult continues from there with the
     * stored code and index.
     */
    private void requestSettingsPermission(int requestCode, int trackIndex) {
        this.permissionRequestCode = requestCode;
        this.permissionTrackIndex = trackIndex;
        showPermissionRationale(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() { 

            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:com.lorvilix.russian.MisharyRashidYasinSurah"));
                        Podcast_1620395492_326d16f8e4.this.startActivityForResult(intent, 50);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        Podcast_1620395492_326d16f8e4.this.permissionRequestCode = -1;
                        Podcast_1620395492_326d16f8e4.this.permissionTrackIndex = -1;
                        break;
                }
            }
        }, new DialogInterface.OnCancelListener() { 

            public void onCancel(DialogInterface dialogInterface) {
                Podcast_1620395492_326d16f8e4.this.permissionRequestCode = -1;
                Podcast_1620395492_326d16f8e4.this.permissionTrackIndex = -1;
            }
        });
    }

    /**
     * The title view is cached after its first lookup; playTrackAt and onStop clear the cache so
     * the next call looks it up again.
     */
    private void setStatusText(String text) {
        this.statusText = text;
        if (this.titleView == null) {
            this.titleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    private void setCurrentTimeText(String text) {
        if (this.currentTimeText == null) {
            this.currentTimeText = (TextView) findViewById(R.id.time_current);
        }
        if (this.currentTimeText != null) {
            this.currentTimeText.setText(text);
        }
    }

    /**
     * The playlist's current index is set even when no adapter or service is available, so the
     * selection moves regardless. Playback starts only when the adapter has an item at that index
     * and the service is connected.
     */
    private void playTrackAt(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.recyclerView.getAdapter();
        AudioItem item = playlistAdapter != null ? playlistAdapter.getItem(index) : null;
        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.playerType = 2;
            this.audioService.setActive(true);
            // PLAY carries the track index and, when the cache service has a saved position of 0
            // or more for the URL, a SEEK_TO extra; a rewound track therefore gets SEEK_TO 0 and
            // starts from the top.
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", index);
            if (this.audioCacheService != null) {
                int seekPosition = this.audioCacheService.getItemPosition(item.url);
                if (seekPosition >= 0) {
                    intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.SEEK_TO", seekPosition);
                }
            }
            // The service is started as well as bound, which keeps it running after onStop
            // unbinds.
            startService(intent);
            // Cleared so the next setStatusText looks the title view up again.
            this.titleView = null;
            if (this.audioServiceBound) {
                return;
            }
            // The pending flag is set before bindService so onStart does not bind a second time
            // before the connection arrives; onStop unbinds when either flag is set.
            this.audioBindPending = true;
            bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * soundType is 1, 2 or 4. Checks run in order: storage mounted, playlist present,
     * valid item, not a live stream, and a ringtone only on phone devices. The first failing check
     * shows a toast and stops.
     */
    private void setAsSound(int trackIndex, int soundType) {
        if (isExternalStorageMounted()) {
            if (this.playlist != null) {
                AudioItem item = this.playlist.isValidIndex(trackIndex) ? this.playlist.getItem(trackIndex) : null;
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only ringtones are refused on devices without a phone radio; notification
                    // and alarm sounds go ahead.
                    if (!isPhoneDevice() && soundType == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // SetRingtoneService gets the item, the playlist folder and the sound type;
                    // its outcome is broadcast as RINGTONE_SET or ERROR.
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.AUDIO_ITEM", item);
                    intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.AUDIO_FOLDER", this.playlist.folder);
                    intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.RINGTONE_TYPE", soundType);
                    startService(intent);
                    return;
                }
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
    }

    /**
     * Accepts only the sound types 1, 2 and 4 used by setAsSound; 3 and every other value throw
     * IllegalArgumentException.
     */
    private String getSoundTypeName(int soundType) {
        switch (soundType) {
            case 1:
                return getString(R.string.ringtone);
            case 2:
                return getString(R.string.notification_sound);
            case 3:
            default:
                throw new IllegalArgumentException("Invalid type: " + soundType);
            case 4:
                return getString(R.string.alarm_sound);
        }
    }

    private static String getEventPrefix() {
        return "Podcast".toLowerCase() + "_" + "event";
    }

    /**
     * PlaylistManagerReceiver applies this mode to every playlist the manager delivers.
     */
    private static Playlist.RepeatMode getDefaultRepeatMode() {
        return Playlist.RepeatMode.OFF;
    }

    /**
     * The builder's playlist, holding the list's current index, is parked as the manager's current
     * playlist before the service starts, and the manager fills it from the four resource arrays.
     * The spinner ends on PLAYLIST_EXPANDED, on ERROR_EXPANDING, or in onStop.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast_1620395492_326d16f8e4_PlaylistManager.class);
        Playlist.Builder playlistBuilder = new Playlist.Builder(this);
        playlistBuilder.name = "Podcast_1620395492_326d16f8e4/podcast_playlist_1";
        playlistBuilder.source = Playlist.Source.MANUAL;
        playlistBuilder.shuffleMode = getShuffleMode();
        playlistBuilder.repeatMode = Playlist.RepeatMode.OFF;
        playlistBuilder.itemClassName = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4_Episode";
        Playlist basePlaylist = playlistBuilder.build();
        // The visible list's current index is copied onto the base playlist, -1 when there is no
        // playlist yet.
        basePlaylist.currentIndex = this.playlist != null ? this.playlist.getCurrentIndex() : -1;
        Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(basePlaylist);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_files);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_titles);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_descriptions);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_types);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILENAME", "Podcast_1620395492_326d16f8e4_playlist.json");
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        // The spinner starts after the service request; if the menu is not built yet it is
        // deferred through startProgressWhenReady.
        beginRefreshProgress();
    }

    /**
     * The first call creates the adapter with this activity as item-click and context listener;
     * later calls swap the playlist and cache store into the existing adapter. It then restores
     * the saved scroll row and handles a pending auto-play track.
     */
    private void refreshAdapter() {
        if (this.recyclerView == null) {
            return;
        }
        if (this.recyclerView.getAdapter() == null) {
            this.recyclerView.setAdapter(new PlaylistAdapter(this, this, this, this.playlist, this.audioCacheService));
        } else {
            PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.recyclerView.getAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setPlaylist(this.playlist);
                if (this.audioCacheService != null) {
                    playlistAdapter.setCacheStore(this.audioCacheService);
                }
            }
        }
        // The scroll row is restored on every refresh, so a playlist delivered by the manager
        // opens at the row saved by onPause or before the refresh.
        restoreListPosition();
        if (this.playlist != null && this.audioService != null) {
            if (this.autoPlayTrack >= 0) {
                boolean isSame = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                // The test reads as isStopped() || (isPaused() && !isSame). Example: a service
                // paused on this same playlist is left alone, while one paused on another playlist
                // or stopped starts the auto-play track.
                if (this.audioService.isStopped() || this.audioService.isPaused() && !isSame) {
                    playTrackAt(this.autoPlayTrack);
                }
                // Cleared whether or not playback started, so a later refresh cannot start the
                // track again.
                this.autoPlayTrack = -1;
            } else {
                if (!this.playFirstPending) {
                    return;
                }
                boolean isSame = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || this.audioService.isPaused() && !isSame) {
                    playTrackAt(0);
                }
            }
            this.playFirstPending = false;
        }
    }

    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
        if (shuffleMode == null) {
            if (this.playlist != null) {
                shuffleMode = this.playlist.shuffleMode;
            } else if (this.audioService != null) {
                shuffleMode = this.audioService.getShuffleMode();
            } else {
                shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    /**
     * A missing listIndex preference gives 0, which scrolls to the top.
     */
    private void restoreListPosition() {
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            int listIndex = preferences.getInt("listIndex", 0);
            if (this.layoutManager != null) {
                this.layoutManager.scrollToPosition(listIndex);
            }
        }
    }

    /**
     * Stores the first fully visible row in the activity preferences, plus the playlist's playback
     * state and current index when a playlist exists. Called from onPause and before a refresh.
     */
    private void saveListPosition() {
        if (this.layoutManager != null) {
            // -1 means no row is fully visible, for example an empty list; it is stored as 0.
            int firstVisible = this.layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisible == -1) {
                firstVisible = 0;
            }
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putInt("listIndex", firstVisible);
                    if (this.playlist != null) {
                        editor.putString("playerState", this.playlist.playbackState.name());
                        editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * True only when the service is connected, a playlist is shown, and the service holds the same
     * playlist; transport buttons, context menus and the audio receiver use it to decide whether
     * service commands concern this screen.
     */
    private boolean isPlayingThisPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Below API 23 there is no runtime write-settings grant, so access is assumed; from API 23
     * Settings.System.canWrite decides.
     */
    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
    }

    /**
     * A missing TelephonyManager counts as a phone. Otherwise any phone type other than none does.
     */
    private boolean isPhoneDevice() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * With the menu built, the refresh item's action view becomes the progress layout at once;
     * otherwise the request waits in startProgressWhenReady until onCreateOptionsMenu.
     */
    private void beginRefreshProgress() {
        boolean pending;
        if (this.refreshItem != null) {
            MenuItemCompat.setActionView(this.refreshItem, R.layout.refresh_progress);
            pending = false;
        } else {
            pending = true;
        }
        this.startProgressWhenReady = pending;
    }

    /**
     * Restores the refresh item and drops a deferred request, so a spinner cannot start later for
     * a finished operation.
     */
    private void endRefreshProgress() {
        if (this.refreshItem != null) {
            MenuItemCompat.setActionView(this.refreshItem, null);
        }
        this.startProgressWhenReady = false;
    }

    /**
     * The SAVE intent carries only the file name; the playlist itself is handed over through the
     * manager's static current-playlist slot just before the service starts.
     */
    private void savePlaylist() {
        Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.SAVE", null, this, Podcast_1620395492_326d16f8e4_PlaylistManager.class);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILENAME", "Podcast_1620395492_326d16f8e4_playlist.json");
        Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(intent);
    }

    /**
     * Negative positions are ignored. Otherwise the episode screen opens with TRACK_INDEX and
     * FLAG_ACTIVITY_CLEAR_TOP after the playlist is parked in the manager's static slot; the
     * launch is passed to AdHelper.showInterstitial as an IntentRunnable.
     */
    @Override
    public void onItemClick(int position) {
        if (position < 0) {
            return;
        }
        Intent intent = new Intent(this, Podcast_1620395492_326d16f8e4_Episode.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TRACK_INDEX", position);
        Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(this.playlist);
        IntentRunnable r = new IntentRunnable(this, intent);
        AdHelper.showInterstitial(this, r);
    }

    /**
     * Each entry's group id names the action and its item id carries the row position, which
     * onContextItemSelected reads back. No playlist or an invalid position adds nothing, not even
     * share; without a bound cache service only the share entry can appear.
     */
    @Override 
	public void onItemContextMenu(ContextMenu contextMenu, int position) {
		Playlist playlist = this.playlist;
		if (playlist == null || !playlist.isValidIndex(position)) {
			return;
		}
		AudioItem item = this.playlist.getItem(position);
		if (item != null) {
			contextMenu.setHeaderTitle(item.title);
		} else {
			contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
		}
		AudioCacheService audioCacheService = this.audioCacheService;
		if (audioCacheService != null) {
			// The first branch covers cacheable remote items not yet cached; the else branch
			// covers local, non-cacheable and cached items and adds play and delete.
			if (item != null && item.isCacheable() && !item.isLocal() && !audioCacheService.isCached(item.url)) {
				if (downloadOptionsEnabled) {
					if (canOfferDownload(item.url))
					{
						// Download and play is hidden while the item is streaming, but plain
						// download is still offered.
						if (this.audioCacheService.getItemState(item.url) != CacheItem.CacheState.STREAMING) {
							contextMenu.add(11, position, 0, R.string.audio_context_menu_download_and_play);
						}
						contextMenu.add(12, position, 0, R.string.audio_context_menu_download);
					}
				}
				// Cancel is offered only in the DOWNLOADING state; a QUEUED item gets no cancel
				// entry.
				if (isDownloading(item.url)) {
					contextMenu.add(13, position, 0, R.string.audio_context_menu_cancel_download);
				}
				if (canOfferStream(item.url)) {
					contextMenu.add(14, position, 0, R.string.audio_context_menu_stream);
				}
				// For the service's current track, pause needs the service to be playing, while
				// stop accepts playing or paused; rewind needs a service position above 0.
				boolean playingThisTrack = isPlayingThisPlaylist() && this.playlist.isCurrentIndex(position);
				if (playingThisTrack && this.audioService.isPlaying()) {
					contextMenu.add(16, position, 0, R.string.audio_context_menu_pause);
				}
				if (playingThisTrack && (this.audioService.isPlaying() || this.audioService.isPaused())) {
					contextMenu.add(17, position, 0, R.string.audio_context_menu_stop);
					if (this.audioService != null && this.audioService.getPosition() > 0) {
						contextMenu.add(18, position, 0, R.string.audio_context_menu_rewind);
					}
				} else if (this.audioCacheService.getItemPosition(item.url) > 0) {
					contextMenu.add(18, position, 0, R.string.audio_context_menu_rewind);
				}
			} else {
				// This branch reads the playlist's stored playbackState instead of querying the
				// service, so it reflects the state copied in by syncPlaylistWithService or the
				// service's own playlist.
				boolean playingThisTrack = isPlayingThisPlaylist() && this.playlist.isCurrentIndex(position);
				AudioService.PlaybackState playbackState = this.playlist.playbackState;
				// Play is offered unless this row is the current track and is Playing; pause
				// accepts Playing or Preparing, and stop anything but Stopped.
				if (!playingThisTrack || playbackState != AudioService.PlaybackState.Playing) {
					contextMenu.add(15, position, 0, R.string.audio_context_menu_play);
				}
				if (playingThisTrack) {
					if (playbackState == AudioService.PlaybackState.Playing || playbackState == AudioService.PlaybackState.Preparing) {
						contextMenu.add(16, position, 0, R.string.audio_context_menu_pause);
					}
					if (playbackState != AudioService.PlaybackState.Stopped) {
						contextMenu.add(17, position, 0, R.string.audio_context_menu_stop);
					}
					if (this.audioService != null && this.audioService.getPosition() > 0) {
						contextMenu.add(18, position, 0, R.string.audio_context_menu_rewind);
					}
				} else if (this.audioCacheService.getItemPosition(item.url) > 0) {
					contextMenu.add(18, position, 0, R.string.audio_context_menu_rewind);
				}
				// Delete appears only for items the cache service reports as cached.
				if (item != null && this.audioCacheService.isCached(item.url)) {
					contextMenu.add(19, position, 0, R.string.audio_context_menu_delete);
				}
			}
		}

		// Added for any valid row when sharing is enabled, whatever the cache state.
		if (this.shareEnabled) {
			contextMenu.add(4, position, 0, R.string.audio_context_menu_share);
		}
	}

    /**
     * False without a bound cache service and for the QUEUED, DOWNLOADING, DOWNLOADED and PLAYING
     * states; STREAMING and any other state still allow a download.
     */
    private boolean canOfferDownload(String url) {
        CacheItem.CacheState itemState;
        return this.audioCacheService != null && (itemState = this.audioCacheService.getItemState(url)) != CacheItem.CacheState.QUEUED && itemState != CacheItem.CacheState.DOWNLOADING && itemState != CacheItem.CacheState.DOWNLOADED && itemState != CacheItem.CacheState.PLAYING;
    }

    private boolean isDownloading(String url) {
        if (this.audioCacheService != null) {
            return this.audioCacheService.getItemState(url) == CacheItem.CacheState.DOWNLOADING;
        }
        return false;
    }

    /**
     * False without a bound cache service and for the STREAMING, DOWNLOADING, DOWNLOADED and
     * PLAYING states; unlike canOfferDownload, QUEUED still allows streaming.
     */
    private boolean canOfferStream(String url) {
        CacheItem.CacheState itemState;
        return this.audioCacheService != null && (itemState = this.audioCacheService.getItemState(url)) != CacheItem.CacheState.STREAMING && itemState != CacheItem.CacheState.DOWNLOADING && itemState != CacheItem.CacheState.DOWNLOADED && itemState != CacheItem.CacheState.PLAYING;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Podcast_1620395492_326d16f8e4_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Podcast";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent reachability is delegated to the shared static checker with the "material"
        // argument.
        return parentChecker.check(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Request code 50 is the write-settings screen opened by requestSettingsPermission. Example:
     * choosing alarm for track 4 runs requestSettingsPermission(3, 4), then here
     * requestStoragePermission(3, 4), and finally setAsSound(4, 4). If the grant is still missing
     * the stored request is dropped; every other code goes straight to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (this.permissionRequestCode != -1 && this.permissionTrackIndex != -1) {
                    requestStoragePermission(this.permissionRequestCode, this.permissionTrackIndex);
                }
            } else {
                this.permissionRequestCode = -1;
                this.permissionTrackIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The next and previous buttons send NEXT or PREVIOUS to the service only while it plays this
     * playlist; otherwise they move the local playlist's selection and redraw the list, and with
     * no playlist they show a toast.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.next:
                    if (isPlayingThisPlaylist()) {
                        startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                    } else if (this.playlist != null) {
                        this.playlist.advance(Playlist.AdvanceReason.MANUAL);
                        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                case R.id.pause:
                    if (this.audioService != null) {
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    return;
                case R.id.play:
                    if (this.audioService != null) {
                        // The play button hands the local playlist to the service and plays its
                        // current index, or index 0 when there is no playlist.
                        this.audioService.setPlaylist(this.playlist);
                        this.audioService.playerType = 2;
                        Intent playIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                        playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                        playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
                        startService(playIntent);
                        getEventPrefix();
                        getActivityTitleForAnalytics();
                    }
                    return;
                case R.id.prev:
                    if (isPlayingThisPlaylist()) {
                        startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                    } else if (this.playlist != null) {
                        this.playlist.movePrevious();
                        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                case R.id.stop:
                    if (this.audioService != null) {
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    return;
                case R.id.indicator_repeat:
                    // Tapping the repeat indicator cycles OFF, ONE_TRACK, ALL_TRACKS and back to
                    // OFF with a toast; with no playlist it starts from OFF.
                    Playlist.RepeatMode repeatMode = this.playlist != null ? this.playlist.repeatMode : Playlist.RepeatMode.OFF;
                    switch (repeatMode) {
                        case OFF:
                            setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                            return;
                        case ONE_TRACK:
                            setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                            return;
                        case ALL_TRACKS:
                            setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                            return;
                        default:
                            return;
                    }
                case R.id.indicator_shuffle:
                    if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                        getString(R.string.audio_shuffle_is_on);
                        return;
                    }
                    getString(R.string.audio_shuffle_is_off);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * An item id of -1 goes to super, and so does any group not listed below. Every listed group
     * returns true, even when its checks stopped it from doing anything.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                // Groups 1 to 3 act only when their allowed flag is set. With write-settings
                // access they go straight to the storage step; without it they pass through the
                // settings screen first.
                if (this.ringtoneAllowed) {
                    if (canWriteSettings()) {
                        requestStoragePermission(1, itemId);
                    } else {
                        requestSettingsPermission(1, itemId);
                    }
                }
                break;
            case 2:
                if (this.notificationAllowed) {
                    if (canWriteSettings()) {
                        requestStoragePermission(2, itemId);
                    } else {
                        requestSettingsPermission(2, itemId);
                    }
                }
                break;
            case 3:
                if (this.alarmAllowed) {
                    if (canWriteSettings()) {
                        requestStoragePermission(3, itemId);
                    } else {
                        requestSettingsPermission(3, itemId);
                    }
                }
                break;
            case 4:
                Intent intent = null;
                // Share builds listening text for the chosen row and offers it through
                // ACTION_SEND; with no playlist or no item at that index it shows a toast and
                // starts nothing.
                if (this.shareEnabled) {
                    if (this.playlist != null) {
                        AudioItem item = this.playlist.getItem(itemId);
                        if (item != null) {
                            String listeningText = getListeningText(item);
                            if (listeningText.length() == 0) {
                                listeningText = getString(R.string.listening_to, AppInfo.getName(this, this.appCode));
                            }
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, listeningText);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
                }
                break;
            case 6:
                if (this.playlist != null) {
                    AudioItem item = this.playlist.getItem(itemId);
                    if (item != null) {
                        this.pendingItem = item;
                        showDialog(3);
                    }
                }
                break;
            case 11:
                if (this.playlist != null) {
                    AudioItem item = this.playlist.getItem(itemId);
                    if (item != null && item.isCacheable() && !item.type.isLiveStream()) {
                        // Live streams and non-cacheable items are skipped. With a bound cache
                        // service the download starts directly with the pending play intent;
                        // otherwise a DOWNLOAD intent with AUTOPLAY true and that intent as
                        // AUTOPLAY_INTENT starts the cache service.
                        PendingIntent playIntent = createPlayPendingIntent(this, this.playlist, itemId, item.title, RequestCodeGenerator.next());
                        if (playIntent != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.startDownload(item.url, false, true, playIntent);
                            } else {
                                Intent downloadIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", item.url);
                                downloadIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", true);
                                downloadIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY_INTENT", playIntent);
                                startService(downloadIntent);
                            }
                            getEventPrefix();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case 12:
                if (this.playlist != null) {
                    AudioItem item = this.playlist.getItem(itemId);
                    if (item != null && item.isCacheable() && !item.type.isLiveStream()) {
                            // Same routing as download and play, but without autoplay or a play
                            // intent.
                            if (this.audioCacheService != null) {
                                this.audioCacheService.downloadAudio(item.url, false);
                            }
                        else {
                                Intent downloadIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", item.url);
                                downloadIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", false);
                                startService(downloadIntent);
                            }
                    }
                }
                break;
            case 13:
                // Cancelling needs a bound cache service; there is no intent fallback as there is
                // for download and delete.
                if (this.playlist != null && this.audioCacheService != null) {
                    AudioItem item = this.playlist.getItem(itemId);
                    if (item != null) {
                        this.audioCacheService.cancelDownload(item.url);
                    }
                }
                break;
            case 14:
            // Stream and play both go through playTrackAt; the cache service decides elsewhere
            // whether the track is streamed or played from disk.
            case 15:
                playTrackAt(itemId);
                getEventPrefix();
                getActivityTitleForAnalytics();
                break;
            case 16:
                if (this.audioService != null && this.playlist != null) {
                    // Pause and stop act only when the chosen row is the service's current track
                    // in this playlist; on any other row they do nothing.
                    boolean playingThisTrack = this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId);
                    if (playingThisTrack) {
                        this.audioService.playerType = 2;
                        this.audioService.setActive(true);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                }
                break;
            case 17:
                if (this.audioService != null && this.playlist != null) {
                    boolean playingThisTrack = this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId);
                    if (playingThisTrack) {
                        this.audioService.playerType = 2;
                        this.audioService.setActive(true);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                }
                break;
            case 18:
                if (this.audioService != null && this.playlist != null) {
                    boolean changed = false;
                    // For the current track the service seeks to 0 and the saved cache position is
                    // zeroed. For any other track only the saved position is zeroed, so the next
                    // playTrackAt sends SEEK_TO 0.
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
                        this.audioService.playerType = 2;
                        this.audioService.setActive(true);
                        this.audioService.seekTo(0);
                        if (this.audioCacheService != null) {
                            this.audioCacheService.setItemPosition(this.playlist.getUrl(itemId), 0);
                        }
                        changed = true;
                    } else if (this.audioCacheService != null) {
                        this.audioCacheService.setItemPosition(this.playlist.getUrl(itemId), 0);
                        changed = true;
                    }
                    if (changed) {
                        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19:
                if (this.playlist != null) {
                    AudioItem item = this.playlist.getItem(itemId);
                    if (item != null) {
                        // With a bound cache service the download is deleted directly; otherwise a
                        // DELETE intent starts the cache service. The DELETED broadcast then
                        // triggers a toast.
                        if (this.audioCacheService != null) {
                            this.audioCacheService.deleteDownload(item.url);
                        } else {
                            Intent deleteIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", item.url);
                            startService(deleteIntent);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Restores dialog and refresh state from the bundle, reads the auto-play track from the
     * intent, and then picks the playlist source. While the manager is already loading or
     * expanding, nothing new is requested and its broadcast delivers the result; an expandable
     * playlist is loaded through the manager; any other playlist is built from resources at once.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Podcast_1620395492_326d16f8e4_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        if (this.appCode == -1) {
            this.appCode = AppInfo.getId(this);
        }
        // Records that a track-info fetch was under way, which forces a fresh playlist load below.
        boolean fetchWasPending = false;
        if (bundle != null) {
            this.trackInfoShowing = bundle.getBoolean("ShowingTrackInfo");
            // Bundle keys must match those written in onSaveInstanceState exactly.
            this.lastHtml = bundle.getString("LastBad7Html");
            this.pendingItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            if (this.pendingItem != null) {
                fetchWasPending = true;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                setStatusText(this.statusText);
            }
            this.startProgressWhenReady = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the extra is absent, so no track is auto-played.
            this.autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }
        this.playFirstPending = false;
        // When the manager is already busy, for example after recreation during an expansion, the
        // expandability flags are computed only on first creation; otherwise the restored bundle
        // values stand.
        if (Podcast_1620395492_326d16f8e4_PlaylistManager.isLoadingOrExpanding(this)) {
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Podcast_1620395492_326d16f8e4_track_types, R.array.Podcast_1620395492_326d16f8e4_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            // Resumes the spinner for an expansion that outlived the previous instance.
            if (Podcast_1620395492_326d16f8e4_PlaylistManager.isExpanding(this)) {
                beginRefreshProgress();
            }
        } else {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Podcast_1620395492_326d16f8e4_track_types, R.array.Podcast_1620395492_326d16f8e4_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // A max age of 0 forces a reload. Otherwise a saved playlist file up to one day old
                // is reused.
                loadPlaylist((this.trackInfoShowing || fetchWasPending) ? 0L : DateUtils.DAY_IN_MILLIS);
            } else {
                // The resource playlist is complete as soon as it is built, so refreshAdapter runs
                // at once and no manager broadcast is awaited.
                Playlist.Builder playlistBuilder = new Playlist.Builder(this);
                playlistBuilder.name = "Podcast_1620395492_326d16f8e4/podcast_playlist_1";
                Playlist.Builder resourceBuilder = playlistBuilder.fromResources(this, R.array.Podcast_1620395492_326d16f8e4_track_files, R.array.Podcast_1620395492_326d16f8e4_track_titles, R.array.Podcast_1620395492_326d16f8e4_track_descriptions, R.array.Podcast_1620395492_326d16f8e4_track_types);
                resourceBuilder.source = Playlist.Source.MANUAL;
                resourceBuilder.shuffleMode = getShuffleMode();
                resourceBuilder.repeatMode = Playlist.RepeatMode.OFF;
                resourceBuilder.itemClassName = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4_Episode";
                this.playlist = resourceBuilder.build();
                refreshAdapter();
            }
        }
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.rotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Dialog 2 is the track-info dialog, whose content view is kept in trackInfoView for
     * onPrepareDialog; dialog 3 is the indeterminate progress shown while info loads. Cancelling
     * dialog 3 cancels a running task and removes the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 2:
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { 

                    public void onClick(DialogInterface dialogInterface, int which) {
                        Podcast_1620395492_326d16f8e4.this.trackInfoShowing = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() { 

                    public void onCancel(DialogInterface dialogInterface) {
                        Podcast_1620395492_326d16f8e4.this.trackInfoShowing = false;
                    }
                }).create();
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 

                    public void onCancel(DialogInterface dialogInterface) {
                        if (Podcast_1620395492_326d16f8e4.this.trackInfoTask != null) {
                            Podcast_1620395492_326d16f8e4.this.trackInfoTask.cancel(true);
                            Podcast_1620395492_326d16f8e4.this.trackInfoTask = null;
                            Podcast_1620395492_326d16f8e4.this.pendingItem = null;
                            Podcast_1620395492_326d16f8e4.this.removeDialog(3);
                        }
                    }
                });
                return progressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * The share item is shown as an action icon when shareInActionBar is set and removed
     * otherwise. The refresh item is kept only when needRefreshAction is set, and a deferred
     * spinner starts now that the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (this.shareInActionBar) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        } else {
            menu.removeItem(R.id.share);
        }
        if (this.needRefreshAction) {
            this.refreshItem = menu.findItem(R.id.refresh);
            if (this.startProgressWhenReady) {
                beginRefreshProgress();
            }
        } else {
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menuInflater, menu, true);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Cancels a running info fetch and drops the service reference; the service itself was already
     * unbound in onStop.
     */
    @Override
    public void onDestroy() {
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;
        super.onDestroy();
    }

    /**
     * Items not matched here and the shuffle items go to super, whose result is returned; the
     * repeat items fall back to super only when there is no playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.goto_current_track:
                if (this.playlist != null && this.audioService != null) {
                    boolean isSame = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                    int currentIndex = this.playlist.getCurrentIndex();
                    // Go to current track works only while the service holds this playlist and a
                    // current index is set; otherwise it shows a toast. onPrepareOptionsMenu hides
                    // the item under the same condition.
                    if (isSame && currentIndex != -1) {
                        Intent intent = new Intent(this, Podcast_1620395492_326d16f8e4_Episode.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TRACK_INDEX", currentIndex);
                        Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(this.playlist);
                        startActivity(intent);
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
            case R.id.stop:
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                break;
            case R.id.refresh:
                // The scroll row is saved before the expansion, so refreshAdapter can restore it
                // when the new list arrives.
                saveListPosition();
                expandPlaylist();
                getEventPrefix();
                getActivityTitleForAnalytics();
                break;
            case R.id.preferences:
                startActivity(new Intent(this, PodcastPreferences.class));
                break;
            case R.id.shuffle_mode_off:
                handled = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.shuffle_mode_on:
                handled = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    break;
                }
                handled = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    break;
                }
                handled = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    break;
                }
                handled = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.share:
                String shareText = "";
                // While the service has a track, the text is its now-playing title plus the
                // current item's URL. A title that is empty or equal to the no_track string is
                // left out, so the text may be the URL alone.
                if (this.audioService != null && this.audioService.hasTrack()) {
                    String nowPlayingTitle = this.audioService.getNowPlayingTitle();
                    if (nowPlayingTitle != null && nowPlayingTitle.length() > 0 && !nowPlayingTitle.equals(getString(R.string.no_track))) {
                        shareText = getString(R.string.listening_to, nowPlayingTitle);
                    }
                    AudioItem currentItem = this.audioService.getCurrentItem();
                    if (currentItem != null) {
                        if (shareText.length() > 0) {
                            shareText = shareText + " ";
                        }
                        shareText = shareText + currentItem.url;
                    }
                } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                    shareText = getListeningText(this.playlist.getCurrentItem());
                }
                // Fallback when nothing else produced text: the listening_to string around the app
                // name.
                if (shareText.length() == 0) {
                    shareText = getString(R.string.listening_to, AppInfo.getName(this, this.appCode));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(shareIntent);
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    /**
     * Saves the scroll row and playback state each time the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListPosition();
        this.retainingInstance = false;
    }

    /**
     * For dialog 2 the title section is always shown, with a placeholder when empty; artist,
     * album, year, station status and description each show heading, divider and text when
     * non-empty and are set to GONE otherwise. For dialog 3 it starts the fetch that suits the
     * pending item.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 2:
                // Runs only while the dialog is meant to be visible; a managed dialog prepared
                // after it was dismissed keeps its old contents.
                if (this.trackInfoShowing && this.trackInfoView != null) {
                    String title;
                    final ScrollView scrollView;
                    TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                    if (titleText != null) {
                        if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                            title = this.trackInfoTitle;
                        } else {
                            title = getString(R.string.track_has_no_title);
                        }
                        titleText.setText(title);
                    }
                    View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                    TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                    if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (artistText != null) {
                            artistText.setText(this.trackInfoArtist);
                            artistText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.GONE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.GONE);
                        }
                        if (artistText != null) {
                            artistText.setVisibility(View.GONE);
                        }
                    }
                    View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                    TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                    if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (albumText != null) {
                            albumText.setText(this.trackInfoAlbum);
                            albumText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.GONE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.GONE);
                        }
                        if (albumText != null) {
                            albumText.setVisibility(View.GONE);
                        }
                    }
                    View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                    TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                    if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (yearText != null) {
                            yearText.setText(this.trackInfoYear);
                            yearText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.GONE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.GONE);
                        }
                        if (yearText != null) {
                            yearText.setVisibility(View.GONE);
                        }
                    }
                    View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                    if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setText(this.trackInfoShoutcast);
                            shoutcastText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.GONE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.GONE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setVisibility(View.GONE);
                        }
                    }
                    View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                    TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                    if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setText(this.trackInfoDescription);
                            descriptionText.setVisibility(View.VISIBLE);
                            // The scroll is posted so it runs after the dialog lays out; before
                            // layout the content has no height and the offset would be clamped to
                            // 0.
                            scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView.post(new Runnable() { 

                                    public void run() {
                                        scrollView.scrollTo(0, Podcast_1620395492_326d16f8e4.this.trackInfoScrollY);
                                    }
                                });
                            }
                            break;
                        }
                    } else {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.GONE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.GONE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 3:
                // Live streams use ShoutcastInfoTask, asset items AssetTrackInfoTask, and all
                // others UrlTrackInfoTask. Each reports through a listener that calls
                // showTrackInfo, which removes this progress dialog.
                final AudioItem infoItem = this.pendingItem;
                if (infoItem != null) {
                    if (infoItem.type.isLiveStream()) {
                        // A stream whose URL equals lastHtml skips the network and shows empty
                        // stream info at once.
                        if (isNewHtml(infoItem.url)) {
                            this.pendingItem = infoItem;
                            TrackInfoTask.Listener shoutcastListener = new TrackInfoTask.Listener() {
                                @Override
                                public void onTrackInfoLoaded(ShoutcastInfo info) {
                                    Podcast_1620395492_326d16f8e4.this.showTrackInfo(infoItem, info);
                                }
                            };
                            ShoutcastInfoTask shoutcastInfoTask = new ShoutcastInfoTask(shoutcastListener);
                            this.trackInfoTask = shoutcastInfoTask;
                            shoutcastInfoTask.execute(infoItem.url);
                            break;
                        }
                        showTrackInfo(infoItem, ShoutcastInfo.empty());
                        break;
                    }
                    this.pendingItem = infoItem;
                    TrackInfoTask.Listener metadataListener = new TrackInfoTask.Listener() {
                        @Override
                        public void onTrackInfoLoaded(ShoutcastInfo info) {
                            Podcast_1620395492_326d16f8e4.this.showTrackInfo(infoItem, info);
                        }
                    };
                    if (infoItem.isAsset()) {
                        AssetTrackInfoTask assetTrackInfoTask = new AssetTrackInfoTask(metadataListener);
                        this.trackInfoTask = assetTrackInfoTask;
                        try {
                            String url = infoItem.url;
                            String folder = this.playlist.folder;
                            // The playlist folder prefixes the asset path when it is non-empty.
                            // Example: folder "audio" and URL "ep1.mp3" open "audio/ep1.mp3"; a
                            // null or empty folder opens "ep1.mp3".
                            String assetPath = folder != null && !"".equals(folder) ? folder + "/" + url : url;
                            assetTrackInfoTask.execute(getAssets().openFd(assetPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.trackInfoTask = null;
                            this.pendingItem = null;
                            if (this.handler != null) {
                                this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Podcast_1620395492_326d16f8e4.this.removeDialog(3);
                                    }
                                });
                            }
                        }
                        break;
                    }
                    UrlTrackInfoTask urlTrackInfoTask = new UrlTrackInfoTask(metadataListener);
                    this.trackInfoTask = urlTrackInfoTask;
                    urlTrackInfoTask.execute(infoItem.url);
                    break;
                }
                // With no pending item, for example after recreation once the fetch had finished,
                // the progress dialog is removed. The removal is posted so it runs after
                // showDialog returns.
                if (this.handler != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Podcast_1620395492_326d16f8e4.this.removeDialog(3);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows go to current track only while the service holds this playlist and a current index is
     * set, matching the check in onOptionsItemSelected.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemFindItem = menu.findItem(R.id.goto_current_track);
        if (menuItemFindItem != null) {
            boolean visible = false;
            if (this.playlist != null && this.audioService != null) {
                boolean isSame = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                int currentIndex = this.playlist.getCurrentIndex();
                if (isSame && currentIndex != -1) {
                    visible = true;
                }
            }
            menuItemFindItem.setVisible(visible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Request codes 1, 2 and 3 set the stored track as sound types 1, 2 and 4 when the first
     * result is a grant. An empty result array, which a cancelled prompt can deliver, counts as a
     * refusal and does nothing visible.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsSound(this.permissionTrackIndex, 1);
                    break;
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsSound(this.permissionTrackIndex, 2);
                    break;
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsSound(this.permissionTrackIndex, 4);
                    break;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        // Cleared for every request code, including those passed to super, so no set-as-sound
        // request outlives one prompt.
        this.permissionRequestCode = -1;
        this.permissionTrackIndex = -1;
    }

    /**
     * Applies only to expandable playlists and is driven by the manager's stored status: EXPANDED
     * re-expands the resources, SAVED reloads a saved file up to one day old, and any other status
     * does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            AdHelper.onActivityRestart();
            LoadStatus status = Podcast_1620395492_326d16f8e4_PlaylistManager.readStatus(this);
            if (status == LoadStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == LoadStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks that the instance is being retained across a configuration change.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        this.retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * The pending item is written only when set, so its absence at restore means no fetch was
     * running. The scroll offset is read from the live dialog view only while the dialog shows;
     * otherwise it is left out of the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.pendingItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingItem);
        }
        bundle.putString("LastBad7Html", this.lastHtml);
        bundle.putBoolean("ShowingTrackInfo", this.trackInfoShowing);
        if (this.trackInfoShowing && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.startProgressWhenReady);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    /**
     * Binds the audio service unless bound or already binding, then starts and binds the cache
     * service, and registers the four local receivers once each. The playback mode is reread from
     * preferences each time the screen starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.playbackMode = PodcastPreferences.getPlaybackMode(this);
        // The START action with player type 2 goes only into the bind intent; the service is not
        // started here, only bound.
        if (!this.audioServiceBound && !this.audioBindPending) {
            this.audioBindPending = true;
            Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
            bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is started as well as bound, so it keeps running after onStop unbinds
        // it; BIND_IMPORTANT raises its priority while bound.
        if (!this.cacheServiceBound && !this.cacheBindPending) {
            this.cacheBindPending = true;
            Intent cacheIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.START", null, getApplicationContext(), AudioCacheService.class);
            startService(cacheIntent);
            bindService(cacheIntent, this.cacheServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        } else if (this.cacheServiceBound && this.audioCacheService != null) {
            this.audioCacheService.switchCacheFile("audio_cache.dat");
            this.audioCacheService.mergeAndDeleteCache("Podcast_1620395492_326d16f8e4_cache.dat");
        }
        if (this.audioCacheServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADED");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ALREADY_IN_CACHE");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DELETED");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.LOADED");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.CANCELLED");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioCacheServiceReceiver = new AudioCacheServiceReceiver();
            if (this.audioCacheServiceReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.audioCacheServiceReceiver, intentFilter);
            }
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter intentFilter2 = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.STATE_CHANGED");
            intentFilter2.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter2.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.POSITION_CHANGED");
            intentFilter2.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.TRACK_CHANGED");
            intentFilter2.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.ERROR");
            intentFilter2.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new AudioServiceReceiver();
            if (this.audioServiceReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.audioServiceReceiver, intentFilter2);
            }
        }
        if (this.setRingtoneReceiver == null) {
            IntentFilter intentFilter3 = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.RINGTONE_SET");
            intentFilter3.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.ERROR");
            intentFilter3.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new SetRingtoneReceiver();
            if (this.setRingtoneReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.setRingtoneReceiver, intentFilter3);
            }
        }
        if (this.playlistManagerReceiver == null) {
            IntentFilter intentFilter4 = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter4.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter4.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter4.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter4.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.ERROR");
            intentFilter4.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new PlaylistManagerReceiver();
            if (this.playlistManagerReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.playlistManagerReceiver, intentFilter4);
            }
        }
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * refresh task, unbinds both services, unregisters all receivers, drops cached views and stops
     * the spinner.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Podcast_1620395492_326d16f8e4_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        // Cancelling with interruption stops the loop at its next isCancelled check and keeps
        // onPostExecute from redrawing.
        if (this.cacheRefreshTask != null) {
            this.cacheRefreshTask.cancel(true);
            this.cacheRefreshTask = null;
        }
        if (this.audioServiceBound || this.audioBindPending) {
            unbindService(this.audioServiceConnection);
            this.audioServiceBound = false;
            this.audioBindPending = false;
        }
        // The adapter drops its cache store before the service is unbound, so rows drawn later do
        // not query an unbound service.
        PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.recyclerView.getAdapter();
        if (playlistAdapter != null) {
            playlistAdapter.setCacheStore(null);
        }
        // requestSave runs before the field is set to null below, so it still receives the bound
        // cache service.
        AudioCacheService.requestSave(this, this.audioCacheService);
        if (this.cacheServiceBound || this.cacheBindPending) {
            unbindService(this.cacheServiceConnection);
            this.cacheServiceBound = false;
            this.cacheBindPending = false;
            this.audioCacheService = null;
        }
        if (this.audioCacheServiceReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.audioCacheServiceReceiver);
            this.audioCacheServiceReceiver = null;
        }
        if (this.audioServiceReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        // The views are looked up again after the next start.
        this.titleView = null;
        this.seekBar = null;
        endRefreshProgress();
    }

    /**
     * A background value of -1 leaves toolbarColor unchanged.
     */
    @Override
    protected void onToolbarSwatchReady(int backgroundColor, int textColor) {
        if (backgroundColor != -1) {
            this.toolbarColor = backgroundColor;
        }
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    /**
     * On connection it takes the service from the binder and, when a playlist is shown, reconciles
     * the two playlists. A non-empty service playlist that is the same playlist replaces the local
     * one, so the screen shows the service's current track and state; a non-empty unrelated one is
     * left alone; an empty or missing one receives the local playlist.
     */
    private final android.content.ServiceConnection audioServiceConnection = new android.content.ServiceConnection() { 

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Podcast_1620395492_326d16f8e4.this.audioService = (AudioService) ((ServiceBinder) iBinder).serviceRef.get();
            Podcast_1620395492_326d16f8e4.this.audioServiceBound = true;
            if (Podcast_1620395492_326d16f8e4.this.playlist != null && Podcast_1620395492_326d16f8e4.this.audioService != null) {
                Playlist playlist = Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist();
                if (playlist != null && playlist.size() != 0) {
                    if (Podcast_1620395492_326d16f8e4.this.playlist.isSamePlaylist(playlist)) {
                        Podcast_1620395492_326d16f8e4.this.playlist = playlist;
                        Podcast_1620395492_326d16f8e4.this.audioService.playerType = 2;
                        Podcast_1620395492_326d16f8e4.this.audioService.setActive(true);
                        PlaylistAdapter playlistAdapter = (PlaylistAdapter) Podcast_1620395492_326d16f8e4.this.recyclerView.getAdapter();
                        if (playlistAdapter != null) {
                            playlistAdapter.setPlaylist(playlist);
                        }
                    }
                } else {
                    Podcast_1620395492_326d16f8e4.this.audioService.setPlaylist(Podcast_1620395492_326d16f8e4.this.playlist);
                    Podcast_1620395492_326d16f8e4.this.audioService.playerType = 2;
                    Podcast_1620395492_326d16f8e4.this.audioService.setActive(true);
                }
                // Starts a refresh so the rows' cache states reflect the service's current item
                // now that it is known.
                Podcast_1620395492_326d16f8e4.this.cacheRefreshTask = new CacheRefreshTask();
                if (Podcast_1620395492_326d16f8e4.this.cacheRefreshTask != null) {
                    Podcast_1620395492_326d16f8e4.this.cacheRefreshTask.execute();
                }
                // Unlike refreshAdapter, this path starts the auto-play track without checking
                // whether the service is stopped or paused.
                if (Podcast_1620395492_326d16f8e4.this.autoPlayTrack >= 0) {
                    Podcast_1620395492_326d16f8e4.this.playTrackAt(Podcast_1620395492_326d16f8e4.this.autoPlayTrack);
                    Podcast_1620395492_326d16f8e4.this.autoPlayTrack = -1;
                    Podcast_1620395492_326d16f8e4.this.playFirstPending = false;
                } else if (Podcast_1620395492_326d16f8e4.this.playFirstPending) {
                    Podcast_1620395492_326d16f8e4.this.playTrackAt(0);
                    Podcast_1620395492_326d16f8e4.this.playFirstPending = false;
                }
            }
            // Rebuilds the menu so go to current track can appear now that the service is known.
            Podcast_1620395492_326d16f8e4.this.supportInvalidateOptionsMenu();
        }

        // Only the bound flag is cleared; the service reference stays until onDestroy, and onStop
        // still unbinds when the pending flag is set.
        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            Podcast_1620395492_326d16f8e4.this.audioServiceBound = false;
        }
    };
    /**
     * Each tick flips the current-time label between visible and invisible; nothing happens while
     * the label has not been looked up.
     */
    private RepeatingTimer blinkTimer = new RepeatingTimer(new Runnable() { 

        public void run() {
            if (Podcast_1620395492_326d16f8e4.this.currentTimeText != null) {
                Podcast_1620395492_326d16f8e4.this.currentTimeText.setVisibility(Podcast_1620395492_326d16f8e4.this.blinkVisible ? View.VISIBLE : View.INVISIBLE);
                Podcast_1620395492_326d16f8e4.this.blinkVisible = !Podcast_1620395492_326d16f8e4.this.blinkVisible;
            }
        }
    });
    /**
     * Copies the service position into the seek bar and time label, using "0:00" for a position of
     * -1, and reposts itself every 1000 ms while the service is playing. It stops when playback
     * stops or the seek bar is cleared.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public final void run() {
            if (Podcast_1620395492_326d16f8e4.this.audioService != null) {
                if (Podcast_1620395492_326d16f8e4.this.seekBar != null) {
                    int position = Podcast_1620395492_326d16f8e4.this.audioService.getPosition();
                    if (position != -1) {
                        Podcast_1620395492_326d16f8e4.this.seekBar.setProgress(position);
                        Podcast_1620395492_326d16f8e4.this.setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        Podcast_1620395492_326d16f8e4.this.seekBar.setProgress(position);
                        Podcast_1620395492_326d16f8e4.this.setCurrentTimeText("0:00");
                    }
                    if (Podcast_1620395492_326d16f8e4.this.audioService.isPlaying()) {
                        Podcast_1620395492_326d16f8e4.this.seekBar.postDelayed(Podcast_1620395492_326d16f8e4.this.progressUpdater, 1000L);
                    }
                }
            }
        }
    };
    /**
     * On connection it switches to the shared cache file, merges the per-podcast file into it,
     * reactivates the audio service when it holds this playlist, gives the adapter the cache store
     * and starts a refresh. Disconnection clears the adapter's store but keeps the service
     * reference until onStop.
     */
    private android.content.ServiceConnection cacheServiceConnection = new android.content.ServiceConnection() { 

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Podcast_1620395492_326d16f8e4.this.audioCacheService = (AudioCacheService) ((ServiceBinder) iBinder).serviceRef.get();
            Podcast_1620395492_326d16f8e4.this.cacheServiceBound = true;
            Podcast_1620395492_326d16f8e4.this.audioCacheService.switchCacheFile("audio_cache.dat");
            Podcast_1620395492_326d16f8e4.this.audioCacheService.mergeAndDeleteCache("Podcast_1620395492_326d16f8e4_cache.dat");
            if (Podcast_1620395492_326d16f8e4.this.audioService != null && Podcast_1620395492_326d16f8e4.this.playlist != null && Podcast_1620395492_326d16f8e4.this.playlist.isSamePlaylist(Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist())) {
                Podcast_1620395492_326d16f8e4.this.audioService.setActive(true);
            }
            PlaylistAdapter playlistAdapter = (PlaylistAdapter) Podcast_1620395492_326d16f8e4.this.recyclerView.getAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setCacheStore(Podcast_1620395492_326d16f8e4.this.audioCacheService);
            }
            Podcast_1620395492_326d16f8e4.this.cacheRefreshTask = new CacheRefreshTask();
            if (Podcast_1620395492_326d16f8e4.this.cacheRefreshTask != null) {
                Podcast_1620395492_326d16f8e4.this.cacheRefreshTask.execute();
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            Podcast_1620395492_326d16f8e4.this.cacheServiceBound = false;
            Podcast_1620395492_326d16f8e4.this.cacheStore = null;
            PlaylistAdapter playlistAdapter = (PlaylistAdapter) Podcast_1620395492_326d16f8e4.this.recyclerView.getAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setCacheStore(null);
            }
        }
    };

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.ERROR".equals(action);
            }
        }
    }

    /**
     * Handles the manager's results. LOADED and EXPANDED adopt the manager's current playlist with
     * the default repeat and shuffle modes, sync it with the service, redraw and rebuild the menu.
     * NOT_LOADED falls back to an expansion, ERROR ends the spinner only for ERROR_EXPANDING, and
     * SAVED is ignored.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Computed before the local playlist is replaced, so it compares the service's
                // list with the old one; a connected service with no playlist also counts as
                // holding it.
                boolean serviceHadThisPlaylist = Podcast_1620395492_326d16f8e4.this.audioService != null && (Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist() == null || Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist().isSamePlaylist(Podcast_1620395492_326d16f8e4.this.playlist));
                Playlist.RepeatMode repeatMode = getDefaultRepeatMode();
                Playlist.ShuffleMode shuffleMode = Podcast_1620395492_326d16f8e4.this.getShuffleMode();
                Playlist managerPlaylist = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
                if (managerPlaylist != null) {
                    Podcast_1620395492_326d16f8e4.this.playlist = managerPlaylist;
                    Podcast_1620395492_326d16f8e4.this.playlist.repeatMode = repeatMode;
                    Podcast_1620395492_326d16f8e4.this.playlist.shuffleMode = shuffleMode;
                    Podcast_1620395492_326d16f8e4.this.syncPlaylistWithService(Podcast_1620395492_326d16f8e4.this.playlist);
                    Podcast_1620395492_326d16f8e4.this.refreshAdapter();
                    // A playlist loaded from file is written back through savePlaylist; an
                    // expanded one is saved by the manager itself.
                    Podcast_1620395492_326d16f8e4.this.savePlaylist();
                    // After syncPlaylistWithService the playlist is handed over again, so a
                    // service that held the old list ends up with the new object even when the
                    // sync returned early.
                    if (serviceHadThisPlaylist) {
                        Podcast_1620395492_326d16f8e4.this.audioService.setPlaylist(Podcast_1620395492_326d16f8e4.this.playlist);
                        Podcast_1620395492_326d16f8e4.this.audioService.playerType = 2;
                    }
                    Podcast_1620395492_326d16f8e4.this.supportInvalidateOptionsMenu();
                }
            } else if ("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                Podcast_1620395492_326d16f8e4.this.expandPlaylist();
            } else if ("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean serviceHadThisPlaylist = Podcast_1620395492_326d16f8e4.this.audioService != null && (Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist() == null || Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist().isSamePlaylist(Podcast_1620395492_326d16f8e4.this.playlist));
                Playlist.RepeatMode repeatMode = getDefaultRepeatMode();
                Playlist.ShuffleMode shuffleMode = Podcast_1620395492_326d16f8e4.this.getShuffleMode();
                Playlist managerPlaylist = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
                if (managerPlaylist != null) {
                    Podcast_1620395492_326d16f8e4.this.playlist = managerPlaylist;
                    Podcast_1620395492_326d16f8e4.this.playlist.repeatMode = repeatMode;
                    Podcast_1620395492_326d16f8e4.this.playlist.shuffleMode = shuffleMode;
                    Podcast_1620395492_326d16f8e4.this.syncPlaylistWithService(Podcast_1620395492_326d16f8e4.this.playlist);
                    Podcast_1620395492_326d16f8e4.this.refreshAdapter();
                    if (serviceHadThisPlaylist) {
                        Podcast_1620395492_326d16f8e4.this.audioService.setPlaylist(Podcast_1620395492_326d16f8e4.this.playlist);
                        Podcast_1620395492_326d16f8e4.this.audioService.playerType = 2;
                    }
                    Podcast_1620395492_326d16f8e4.this.supportInvalidateOptionsMenu();
                }
                // Outside the null check, so the spinner stops even when the manager delivered no
                // playlist.
                Podcast_1620395492_326d16f8e4.this.endRefreshProgress();
            } else if (!"com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.ERROR".equals(action)) {
                String status = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // LoadStatus.valueOf throws IllegalArgumentException for a status string that
                    // names no constant.
                    switch (LoadStatus.valueOf(status)) {
                        case ERROR_EXPANDING:
                            Podcast_1620395492_326d16f8e4.this.endRefreshProgress();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Ignores every broadcast unless the service plays this playlist. STATE_CHANGED redraws the
     * list, POSITION_CHANGED moves the seek bar and time label while the seek bar is set, and
     * ERROR with a message shows it as status text.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String errorMessage;
            String action = intent.getAction();
            if (!Podcast_1620395492_326d16f8e4.this.isPlayingThisPlaylist()) {
                return;
            }
            if ("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.STATE_CHANGED".equals(action)) {
                intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.STATE");
                intent.getIntExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 0);
                RecyclerView.Adapter adapter = Podcast_1620395492_326d16f8e4.this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.POSITION_CHANGED".equals(action)) {
                if (Podcast_1620395492_326d16f8e4.this.seekBar != null) {
                    // A missing SEEK_POSITION extra reads as 0, which resets the bar and shows the
                    // formatted zero time.
                    int position = intent.getIntExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.SEEK_POSITION", 0);
                    Podcast_1620395492_326d16f8e4.this.seekBar.setProgress(position);
                    if (Podcast_1620395492_326d16f8e4.this.currentTimeText == null) {
                        Podcast_1620395492_326d16f8e4.this.currentTimeText = (TextView) Podcast_1620395492_326d16f8e4.this.findViewById(R.id.time_current);
                    }
                    if (Podcast_1620395492_326d16f8e4.this.currentTimeText != null) {
                        Podcast_1620395492_326d16f8e4.this.currentTimeText.setText(TimeFormatter.format(position));
                    }
                }
            } else if ("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.ERROR".equals(action) && (errorMessage = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ERROR_MESSAGE")) != null) {
                Podcast_1620395492_326d16f8e4.this.setStatusText(errorMessage);
            }
        }
    }

    /**
     * Started from both service connections and from the cache LOADED broadcast; its result
     * decides whether the list is redrawn.
     */
    class CacheRefreshTask extends AsyncTask<Void, Integer, Boolean> {
        public CacheRefreshTask() {
        }

        // Reconciles cached-item states with the files on disk and the current playback state
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a background thread and reads the activity's playlist and service fields
            // directly, so they can change between steps.
            Playlist currentPlaylist = Podcast_1620395492_326d16f8e4.this.playlist;
            boolean changed = false;
            if (currentPlaylist != null && Podcast_1620395492_326d16f8e4.this.audioCacheService != null) {
                // Connectivity is sampled once per run, so every row in that run uses the same
                // Wi-Fi and network answers.
                boolean wifiAvailable = ConnectivityUtils.isWifiAvailable();
                boolean networkAvailable = ConnectivityUtils.isNetworkAvailable();
                if (Podcast_1620395492_326d16f8e4.this.audioService != null) {
                    boolean samePlaylist = Podcast_1620395492_326d16f8e4.this.playlist.isSamePlaylist(Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist());
                    // When the service plays another playlist, AudioItem.empty() is compared
                    // instead of the service's current item.
                    AudioItem currentItem = samePlaylist ? Podcast_1620395492_326d16f8e4.this.audioService.getCurrentItem() : AudioItem.empty();
                    int size = Podcast_1620395492_326d16f8e4.this.playlist.size();
                    // The loop checks isCancelled before each row, so a cancel from onStop stops
                    // it between rows.
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem item = Podcast_1620395492_326d16f8e4.this.playlist.getItem(i);
                        if (item != null) {
                            String url = item.url;
                            boolean isCurrentItem = item.isSameItem(currentItem);
                            if (Podcast_1620395492_326d16f8e4.this.audioCacheService.hasItem(url)) {
                                CacheItem cacheItem = Podcast_1620395492_326d16f8e4.this.audioCacheService.getItem(url);
                                // A flagged entry keeps its flag only while Wi-Fi is available and
                                // its file exists. An unflagged DOWNLOADED entry is flagged under
                                // those conditions and otherwise reset to NONE. Example: with
                                // Wi-Fi off, an unflagged DOWNLOADED entry becomes NONE and
                                // changed turns true.
                                if (cacheItem.flagged) {
                                    if (!(wifiAvailable && Podcast_1620395492_326d16f8e4.this.isCachedFilePresent(cacheItem.fileName))) {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemFlag(url, false);
                                        changed = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (wifiAvailable && Podcast_1620395492_326d16f8e4.this.isCachedFilePresent(cacheItem.fileName)) {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemFlag(url, true);
                                    } else {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemState(url, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                CacheItem.CacheState state = cacheItem.state;
                                // Queued cacheable non-stream items are handed to downloadAudio
                                // when any network is available; this step does not set changed.
                                if (networkAvailable && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isCacheable() && !item.type.isLiveStream()) {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.downloadAudio(item.url, false);
                                    }
                                } else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) && (!samePlaylist || !isCurrentItem)) {
                                    Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemState(url, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                            // The service's current item of this playlist gets STREAMING, PLAYING
                            // or PAUSED to match the service; a stopped service leaves its entry
                            // as it is.
                            if (samePlaylist && isCurrentItem) {
                                CacheItem.CacheState cacheState;
                                if (Podcast_1620395492_326d16f8e4.this.audioService.isPlaying()) {
                                    if (Podcast_1620395492_326d16f8e4.this.audioService.isStreaming()) {
                                        cacheState = CacheItem.CacheState.STREAMING;
                                    } else {
                                        cacheState = CacheItem.CacheState.PLAYING;
                                    }
                                } else {
                                    if (!Podcast_1620395492_326d16f8e4.this.audioService.isPaused()) {
                                        continue;
                                    }
                                    cacheState = CacheItem.CacheState.PAUSED;
                                }
                                Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemState(url, cacheState);
                                changed = true;
                            }
                        }
                    }
                } else {
                    // Without a connected service only the flag and DOWNLOADED reconciliation
                    // runs; no playback states are changed and no queued downloads are resumed.
                    int size = Podcast_1620395492_326d16f8e4.this.playlist.size();
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem item = Podcast_1620395492_326d16f8e4.this.playlist.getItem(i);
                        if (item != null) {
                            String url = item.url;
                            if (Podcast_1620395492_326d16f8e4.this.audioCacheService.hasItem(url)) {
                                CacheItem cacheItem = Podcast_1620395492_326d16f8e4.this.audioCacheService.getItem(url);
                                if (cacheItem.flagged) {
                                    if (wifiAvailable && Podcast_1620395492_326d16f8e4.this.isCachedFilePresent(cacheItem.fileName)) {
                                        continue;
                                    }
                                    Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemFlag(url, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (wifiAvailable && Podcast_1620395492_326d16f8e4.this.isCachedFilePresent(cacheItem.fileName)) {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemFlag(url, true);
                                    } else {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemState(url, CacheItem.CacheState.NONE);
                                    }
                                }
                                changed = true;
                            }
                        }
                    }
                }
            }
            // True when at least one setItemFlag or setItemState call was made.
            return changed;
        }

        /**
         * Runs on the main thread; a cancelled task or an unchanged cache leaves the list as it
         * is.
         */
        @Override
        protected void onPostExecute(Boolean changed) {
            if (!isCancelled() && changed && Podcast_1620395492_326d16f8e4.this.recyclerView != null) {
                RecyclerView.Adapter adapter = Podcast_1620395492_326d16f8e4.this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * STATUS_CHANGE redraws the list. DELETED shows a toast only when the URL belongs to this
     * playlist. LOADED for the shared or the per-podcast cache file starts a refresh and redraws.
     * ERROR toasts a non-empty message, and CANCELLED does nothing.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
                RecyclerView.Adapter adapter = Podcast_1620395492_326d16f8e4.this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            if (!"com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADED".equals(action)
                    && !"com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
                if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DELETED".equals(action)) {
                    String url = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
                    if (url != null && url.length() > 0 && Podcast_1620395492_326d16f8e4.this.playlist != null && Podcast_1620395492_326d16f8e4.this.playlist.indexOf(url) != -1) {
                        Toast.makeText(Podcast_1620395492_326d16f8e4.this, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.LOADED".equals(action)) {
                    String fileName = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
                    // A LOADED broadcast for any other cache file is ignored, so other screens'
                    // caches do not trigger refreshes here.
                    if (fileName != null && (fileName.equals("audio_cache.dat") || fileName.equals("Podcast_1620395492_326d16f8e4_cache.dat"))) {
                        Podcast_1620395492_326d16f8e4.this.cacheRefreshTask = new CacheRefreshTask();
                        if (Podcast_1620395492_326d16f8e4.this.cacheRefreshTask != null) {
                            Podcast_1620395492_326d16f8e4.this.cacheRefreshTask.execute();
                        }
                        RecyclerView.Adapter adapter = Podcast_1620395492_326d16f8e4.this.recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    return;
                }
                if (!"com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.CANCELLED".equals(action)
                        && "com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ERROR".equals(action)) {
                    String message = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ERROR_MESSAGE");
                    if (message != null && message.length() > 0) {
                        Toast.makeText(Podcast_1620395492_326d16f8e4.this, message, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            String url = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
            if (url != null && url.length() > 0 && Podcast_1620395492_326d16f8e4.this.playlist != null) {
                Podcast_1620395492_326d16f8e4.this.playlist.indexOf(url);
            }
        }
    }
}
