package com.lorvilix.russian.MisharyRashidYasinSurah;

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
import android.content.res.AssetFileDescriptor;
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
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    private TextView currentTimeText;
    private LocalBroadcastManager localBroadcastManager;
    private AudioServiceReceiver audioServiceReceiver;
    private AudioCacheServiceReceiver audioCacheServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private TextView titleView;
    private SeekBar seekBar;
    private MenuItem refreshItem;
    private AudioCacheService audioCacheService;
    private AudioService audioService;
    private Playlist playlist;
    private String statusText;
    private AudioCacheStore cacheStore;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    private int toolbarColor;
    /**
     * The bound and pending flags in these pairs are set and cleared together by onStart,
     * playTrackAt, onStop and the service connections.
     */
    private boolean audioServiceBound;
    private boolean audioBindPending;
    private boolean ringtoneAllowed;
    private boolean notificationAllowed;
    private boolean alarmAllowed;
    private boolean shareEnabled;
    private boolean shareInActionBar;
    private boolean blinkVisible;
    private final Handler handler = new Handler();
    private int rotation;
    private int autoPlayTrack;
    private CacheRefreshTask cacheRefreshTask;
    private boolean startProgressWhenReady;
    private boolean needRefreshAction;
    private boolean playlistExpandable;
    private boolean playFirstPending;
    private Toast toast = null;
    private static boolean downloadOptionsEnabled;
    private boolean cacheServiceBound;
    private boolean cacheBindPending;
    private boolean retainingInstance;
    AudioItem pendingItem;
    TrackInfoTask trackInfoTask;
    private int lastTrackPosition = -536870913;
    private int lastSavedPosition = -536870913;
    volatile String lastHtml;
    View trackInfoView;
    boolean trackInfoShowing;
    /**
     * -1 in the two fields below means no permission request is in flight.
     */
    int appCode = -1;
    /**
     * The request code and track index survive the rationale dialog, the system prompt and the
     * settings screen. They are cleared on every exit path.
     */
    private int permissionRequestCode = -1;
    private int permissionTrackIndex = -1;
    private PlaybackMode playbackMode = PlaybackMode.STREAM;
    private static AndromoActivity.ParentChecker parentChecker;

    static {
        parentChecker = new AndromoActivity.ParentChecker();
    }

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
     * i2 is the request code. PendingIntents with equal intents and the same request code resolve
     * to one instance, and extras are not compared. Each download therefore takes its code from
     * RequestCodeGenerator.next(), so its TRACK_INDEX is not replaced by another's.
     */
    static PendingIntent createPlayPendingIntent(Context context, Playlist playlist, int i, String s, int i2) {
        Intent iPlayIntent = createPlayIntent(context, playlist, i, s);
        PendingIntent pendingIntentGetService = PendingIntent.getService(context, i2, iPlayIntent, 0);
        return pendingIntentGetService;
    }

    /**
     * The play intent also carries a PendingIntent that loads this activity's playlist file. The
     * service can start that load itself when it needs the list. PLAYLIST_ID is added only when a
     * playlist is given.
     */
    private static Intent createPlayIntent(Context context, Playlist playlist, int i, String s) {
        Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.PLAY", null, context, AudioService.class);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", i);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
        if (playlist != null) {
            intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYLIST_ID", playlist.id);
        }
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYLIST_MANAGER_PREFIX", Podcast_1620395492_326d16f8e4_PlaylistManager.getActionPrefix());
        // The title extra is omitted when null or empty.
        if (s != null && !s.isEmpty()) {
            intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TITLE", s);
        }
        Intent intentCreateLoadIntent = Podcast_1620395492_326d16f8e4_PlaylistManager.createLoadIntent(context, "Podcast_1620395492_326d16f8e4_playlist.json");
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(context, RequestCodeGenerator.next(), intentCreateLoadIntent, 0));
        return intent;
    }

    /**
     * Example: title "Yasin" with artist "A" and no album or date gives "Yasin (A) " plus the URL.
     * A missing title falls back to the URL alone. With neither, an empty string goes into
     * listening_to.
     */
    private String getListeningText(AudioItem audioItem) {
        String s = "";
        if (audioItem != null) {
            String str = audioItem.title;
            if (str != null && str.length() > 0) {
                s = audioItem.title;
                String str2 = audioItem.artist;
                String str3 = audioItem.album;
                String str4 = audioItem.dateText;
                boolean z = str2 != null && str2.length() > 0;
                boolean z2 = str3 != null && str3.length() > 0;
                boolean z3 = str4 != null && str4.length() > 0;
                // Artist, album and date are joined with ", " inside one pair of parentheses. The
                // parentheses are left out when all three are empty.
                if (z || z2 || z3) {
                    s = s + " (";
                    if (z) {
                        s = s + str2;
                        if (z2) {
                            s = s + ", " + str3;
                        }
                        if (z3) {
                            s = s + ", " + DateUtils.formatDateTime(this, DateParser.parse(str4).getTime(), 524304);
                        }
                    } else if (z2) {
                        s = s + str3;
                        if (z3) {
                            s = s + ", " + DateUtils.formatDateTime(this, DateParser.parse(str4).getTime(), 524304);
                        }
                    } else if (z3) {
                        s = s + DateUtils.formatDateTime(this, DateParser.parse(str4).getTime(), 524304);
                    }
                    s = s + ")";
                }
                if (s.length() > 0) {
                    s = s + " ";
                }
                s = s + audioItem.url;
            } else {
                String str5 = audioItem.url;
                if (str5 != null && str5.length() > 0) {
                    s = audioItem.url;
                }
            }
        }
        return getString(R.string.listening_to, new Object[]{s});
    }

    /**
     * The request code and track index are stored before asking. The answer arrives later in
     * onRequestPermissionsResult or through the rationale dialog. When the permission is already
     * held, the sound is set at once and both values go back to -1.
     */
    private void requestStoragePermission(int i, int i2) {
        this.permissionRequestCode = i;
        this.permissionTrackIndex = i2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() { 

                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case -1:
                                // Only button -1 goes on to the system request. Any other button,
                                // and cancelling, drop the stored request.
                                ActivityCompat.requestPermissions(Podcast_1620395492_326d16f8e4.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Podcast_1620395492_326d16f8e4.this.permissionRequestCode);
                                break;
                            case -2:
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
                // back with request code i.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, i);
                return;
            }
        }
        // Request codes 1, 2 and 3 become sound types 1, 2 and 4. getSoundTypeName rejects 3, so
        // the alarm choice must not pass 3 through.
        switch (i) {
            case 1:
                setAsSound(i2, 1);
                break;
            case 2:
                setAsSound(i2, 2);
                break;
            case 3:
                setAsSound(i2, 4);
                break;
        }
        this.permissionRequestCode = -1;
        this.permissionTrackIndex = -1;
    }

    /**
     * j is the maximum age in milliseconds of a saved playlist file that may be reused.
     */
    private void loadPlaylist(long j) {
        Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.LOAD", null, this, Podcast_1620395492_326d16f8e4_PlaylistManager.class);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILENAME", "Podcast_1620395492_326d16f8e4_playlist.json");
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.MAX_AGE_MILLISECS", j);
        startService(intent);
    }

    /**
     * The task and pendingItem are cleared first, so onSaveInstanceState no longer records a fetch
     * in progress. The UI work is posted to a handler created with the activity on the main
     * thread. This closes progress dialog 3 before info dialog 2 opens.
     */
    private void showTrackInfo(final AudioItem audioItem, final ShoutcastInfo shoutcastInfo) {
        this.trackInfoTask = null;
        this.pendingItem = null;
        if (this.handler != null) {
            this.handler.post(new Runnable() { 

                public void run() {
                    Podcast_1620395492_326d16f8e4.this.removeDialog(3);
                    // With no stream info only the item title is shown and the stream section
                    // stays empty, which hides it in onPrepareDialog.
                    if (shoutcastInfo == null || shoutcastInfo == ShoutcastInfo.empty()) {
                        Podcast_1620395492_326d16f8e4.this.trackInfoTitle = audioItem.title;
                        Podcast_1620395492_326d16f8e4.this.trackInfoShoutcast = "";
                    } else {
                        String lineSeparator = System.getProperty("line.separator");
                        if (shoutcastInfo.getSongTitle().length() > 0) {
                            // Example: item title "T" with song "S" gives "T", a blank line, then
                            // "S".
                            Podcast_1620395492_326d16f8e4.this.trackInfoTitle = audioItem.title + lineSeparator + lineSeparator + shoutcastInfo.getSongTitle();
                        } else {
                            Podcast_1620395492_326d16f8e4.this.trackInfoTitle = audioItem.title;
                        }
                        Podcast_1620395492_326d16f8e4.this.trackInfoShoutcast = Podcast_1620395492_326d16f8e4.this.getString(shoutcastInfo.online != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + lineSeparator + Podcast_1620395492_326d16f8e4.this.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(shoutcastInfo.currentListeners), Integer.valueOf(shoutcastInfo.totalListeners)}) + lineSeparator + Podcast_1620395492_326d16f8e4.this.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(shoutcastInfo.peakListeners)}) + lineSeparator + Podcast_1620395492_326d16f8e4.this.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(shoutcastInfo.maxListeners)}) + lineSeparator + Podcast_1620395492_326d16f8e4.this.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(shoutcastInfo.bitrate)});
                    }
                    Podcast_1620395492_326d16f8e4.this.trackInfoArtist = "";
                    Podcast_1620395492_326d16f8e4.this.trackInfoAlbum = "";
                    Podcast_1620395492_326d16f8e4.this.trackInfoYear = "";
                    Podcast_1620395492_326d16f8e4.this.trackInfoDescription = audioItem.description;
                    Podcast_1620395492_326d16f8e4.this.trackInfoScrollY = 0;
                    Podcast_1620395492_326d16f8e4.this.trackInfoShowing = true;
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
     * The mode goes to the service, the playlist and the REPEAT_MODE preference. A single toast is
     * reused, so quick changes replace its text instead of queueing new toasts.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, String str) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.repeatMode = repeatMode;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("com.lorvilix.russian.MisharyRashidYasinSurah.SoundBoardActivity", 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editorEdit = sharedPreferences.edit();
            if (editorEdit != null) {
                editorEdit.putString("REPEAT_MODE", repeatMode.name());
                editorEdit.commit();
            }
        }
        if (str != null && str.length() > 0 && str != null && str.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", 0);
            }
            if (this.toast != null) {
                this.toast.setText(str);
                this.toast.show();
            }
        }
    }

    // Brings the service's copy of the playlist in line with the given playlist
    private void syncPlaylistWithService(Playlist newPlaylist) {
        // When the service holds no playlist, the new one is handed over directly. When the
        // service already plays a list that no longer matches this.playlist but is the same
        // playlist, its position is carried over. A different playlist in the service makes this
        // return without touching the service.
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.forceReset();
                if (!servicePlaylist.matches((Object) this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's index is reused only while it still points at the item the
                    // service is playing. Otherwise the playing item is found again in the new
                    // list, first as an item, then by URL. When neither is found the index becomes
                    // -1 and the new list keeps its own index.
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
                    if (newPlaylist.isValidIndex(currentIndex)) {
                        newPlaylist.setCurrentIndex(currentIndex);
                    }
                }
                // Copying the playback state lets the list show the right play or pause marks
                // after the swap.
                newPlaylist.playbackState = this.audioService.getPlaybackState();
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.playerType = 2;
        }
    }

    private void showPermissionRationale(String str, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        new AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(onCancelListener).create().show();
    }

    /**
     * Returns false without a bound cache service or a file name.
     */
    private boolean isCachedFilePresent(String fileName) {
        return this.audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(this.audioCacheService.getCacheDirectory(), fileName).exists();
    }

    /**
     * A null URL never counts as new.
     */
    private boolean isNewHtml(String str) {
        return str != null && !str.equals(this.lastHtml);
    }

    /**
     * Choosing to continue opens the system's write-settings screen for this package. The return
     * lands in onActivityResult under request code 50, which then runs the storage-permission
     * step.
     */
    private void requestSettingsPermission(int i, int i2) {
        this.permissionRequestCode = i;
        this.permissionTrackIndex = i2;
        showPermissionRationale(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() { 

            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case -1:
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.parse("package:com.lorvilix.russian.MisharyRashidYasinSurah"));
                        Podcast_1620395492_326d16f8e4.this.startActivityForResult(intent, 50);
                        break;
                    case -2:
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
     * The title view is looked up once and cached. playTrackAt and onStop null it so the next call
     * finds it again.
     */
    private void setStatusText(String str) {
        this.statusText = str;
        if (this.titleView == null) {
            this.titleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.titleView != null) {
            this.titleView.setText(str);
        }
    }

    private void setCurrentTimeText(String str) {
        if (this.currentTimeText == null) {
            this.currentTimeText = (TextView) findViewById(R.id.time_current);
        }
        if (this.currentTimeText != null) {
            this.currentTimeText.setText(str);
        }
    }

    /**
     * The same index is used for the playlist cursor, the adapter row and TRACK_INDEX. The service
     * gets the playlist before the play intent so the index refers to this list. With no service
     * or no row, only the cursor moves.
     */
    private void playTrackAt(int i) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(i);
        }
        PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.recyclerView.getAdapter();
        AudioItem audioItemGetItem = playlistAdapter != null ? (AudioItem) playlistAdapter.getItem(i) : null;
        if (audioItemGetItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.playerType = 2;
            this.audioService.setActive(true);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", i);
            if (this.audioCacheService != null) {
                int seekPosition = this.audioCacheService.getItemPosition(audioItemGetItem.url);
                // A negative seek position means nothing is stored. Zero is sent as well, so a
                // rewound track starts from the beginning.
                if (seekPosition >= 0) {
                    intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.SEEK_TO", seekPosition);
                }
            }
            startService(intent);
            this.titleView = null;
            if (this.audioServiceBound) {
                return;
            }
            // Pending is set before bindService so onStart does not issue a second bind while this
            // one connects.
            this.audioBindPending = true;
            bindService(intent, this.audioServiceConnection, 1);
        }
    }

    /**
     * i2 is a sound type of 1, 2 or 4. Checks run in order: storage mounted, playlist present,
     * valid item, not a live stream, and a ringtone only on phone devices. The first failing check
     * shows a toast and stops.
     */
    private void setAsSound(int i, int i2) {
        if (isExternalStorageMounted()) {
            if (this.playlist != null) {
                AudioItem item = this.playlist.isValidIndex(i) ? this.playlist.getItem(i) : null;
                if (item != null) {
                    if (item.type.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[]{getSoundTypeName(i2)}), 1).show();
                        return;
                    }
                    // Only ringtones need telephony. Notification and alarm sounds are allowed on
                    // any device.
                    if (!isPhoneDevice() && i2 == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, 1).show();
                        return;
                    }
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.AUDIO_ITEM", item);
                    intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.AUDIO_FOLDER", this.playlist.folder);
                    intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.RINGTONE_TYPE", i2);
                    startService(intent);
                    return;
                }
                Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                return;
            }
            Toast.makeText(this, R.string.error_no_playlist, 1).show();
            return;
        }
        Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[]{getSoundTypeName(i2)}), 1).show();
    }

    /**
     * Type 3 throws IllegalArgumentException, which is why callers use 4 for alarms.
     */
    private String getSoundTypeName(int i) {
        switch (i) {
            case 1:
                return getString(R.string.ringtone);
            case 2:
                return getString(R.string.notification_sound);
            case 3:
            default:
                throw new IllegalArgumentException("Invalid type: " + String.valueOf(i));
            case 4:
                return getString(R.string.alarm_sound);
        }
    }

    /**
     * Returns "podcast_event".
     */
    private static String getEventPrefix() {
        return "Podcast".toLowerCase() + "_" + "event";
    }

    private static Playlist.RepeatMode getDefaultRepeatMode() {
        return Playlist.RepeatMode.OFF;
    }

    /**
     * The builder is parked as the manager's current playlist before the service starts, and the
     * manager fills it from the four resource arrays. The spinner ends on PLAYLIST_EXPANDED, on
     * ERROR_EXPANDING, or in onStop.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast_1620395492_326d16f8e4_PlaylistManager.class);
        Playlist.Builder playlistBuilder = new Playlist.Builder(this);
        playlistBuilder.name = "Podcast_1620395492_326d16f8e4/podcast_playlist_1";
        playlistBuilder.source = Playlist.Source.MANUAL;
        playlistBuilder.shuffleMode = getShuffleMode();
        playlistBuilder.repeatMode = Playlist.RepeatMode.OFF;
        playlistBuilder.itemClassName = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4_Episode";
        Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(playlistBuilder.build());
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_files);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_titles);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_descriptions);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_types);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILENAME", "Podcast_1620395492_326d16f8e4_playlist.json");
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        beginRefreshProgress();
    }

    /**
     * The adapter is created on the first call and reused after that. The cache store is attached
     * only when the cache service is bound. The saved scroll position is re-applied after every
     * playlist change.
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
        restoreListPosition();
        if (this.playlist != null && this.audioService != null) {
            // autoPlayTrack is consumed once and reset to -1 even when nothing is started. Because
            // && binds tighter than ||, a track starts when the service is stopped, or when it is
            // paused on another playlist. A playing service is never interrupted.
            if (this.autoPlayTrack >= 0) {
                boolean isSame = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || this.audioService.isPaused() && !isSame) {
                    playTrackAt(this.autoPlayTrack);
                }
                this.autoPlayTrack = -1;
            } else {
                // playFirstPending is only consulted when there is no autoPlayTrack. Both paths
                // clear it once the playlist and service are both present.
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
     * The scroll index defaults to 0 when none has been saved.
     */
    private void restoreListPosition() {
        SharedPreferences preferences = getPreferences(0);
        if (preferences != null) {
            int listIndex = preferences.getInt("listIndex", 0);
            if (this.layoutManager != null) {
                this.layoutManager.scrollToPosition(listIndex);
            }
        }
    }

    /**
     * No fully visible row gives -1, which is stored as 0. The prefs come from getPreferences, so
     * they belong to this activity only. commit writes them before returning.
     */
    private void saveListPosition() {
        if (this.layoutManager != null) {
            int firstVisible = this.layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisible == -1) {
                firstVisible = 0;
            }
            SharedPreferences preferences = getPreferences(0);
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

    private boolean isPlayingThisPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Below API 23 there is no runtime write-settings check, so it always counts as granted.
     */
    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT >= 23 ? Settings.System.canWrite(this) : true;
    }

    /**
     * A missing TelephonyManager counts as a phone. Otherwise any phone type other than 0 does.
     */
    private boolean isPhoneDevice() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * "mounted" is the value of Environment.MEDIA_MOUNTED.
     */
    private static boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Without a menu item yet, the request is remembered and onCreateOptionsMenu starts the
     * spinner.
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

    private void endRefreshProgress() {
        if (this.refreshItem != null) {
            MenuItemCompat.setActionView(this.refreshItem, null);
        }
        this.startProgressWhenReady = false;
    }

    /**
     * The playlist travels to the manager through its static slot, so it must be set before
     * startService.
     */
    private void savePlaylist() {
        Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.action.SAVE", null, this, Podcast_1620395492_326d16f8e4_PlaylistManager.class);
        intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.FILENAME", "Podcast_1620395492_326d16f8e4_playlist.json");
        Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(intent);
    }

    /**
     * Negative rows are ignored. The episode screen opens through the interstitial helper, and the
     * playlist reaches it through the manager's static slot.
     */
    @Override
    public void onItemClick(int i) {
        if (i < 0) {
            return;
        }
        Intent intent = new Intent(this, Podcast_1620395492_326d16f8e4_Episode.class);
        intent.addFlags(67108864);
        intent.putExtra("TRACK_INDEX", i);
        Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(this.playlist);
        IntentRunnable r = new IntentRunnable(this, intent);
        AdHelper.showInterstitial(this, r);
    }

    /**
     * Group ids here are the cases in onContextItemSelected, and the item id carries the track
     * index. Cacheable remote items not yet cached get download and stream choices. Local or
     * cached items get play, pause, stop and delete.
     */
    @Override 
	public void onItemContextMenu(ContextMenu contextMenu, int i) {
		Playlist playlist = this.playlist;
		if (playlist == null || !playlist.isValidIndex(i)) {
			return;
		}
		AudioItem item = this.playlist.getItem(i);
		if (item != null) {
			contextMenu.setHeaderTitle(item.title);
		} else {
			contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
		}
		AudioCacheService audioCacheService = this.audioCacheService;
		if (audioCacheService != null) {
			if (item != null && item.isCacheable() && !item.isLocal() && !audioCacheService.isCached(item.url)) {
				if (downloadOptionsEnabled) {
					if (canOfferDownload(item.url))
					{
						// Download-and-play is hidden while the item is streaming. A plain
						// download is still offered.
						if (this.audioCacheService.getItemState(item.url) != CacheItem.CacheState.STREAMING) {
							contextMenu.add(11, i, 0, R.string.audio_context_menu_download_and_play);
						}
						contextMenu.add(12, i, 0, R.string.audio_context_menu_download);
					}
				}
				if (isDownloading(item.url)) {
					contextMenu.add(13, i, 0, R.string.audio_context_menu_cancel_download);
				}
				if (canOfferStream(item.url)) {
					contextMenu.add(14, i, 0, R.string.audio_context_menu_stream);
				}
				// A row counts as the current track only when the service is playing this
				// playlist.
				boolean playingThisTrack = isPlayingThisPlaylist() && this.playlist.isCurrentIndex(i);
				if (playingThisTrack && this.audioService.isPlaying()) {
					contextMenu.add(16, i, 0, R.string.audio_context_menu_pause);
				}
				if (playingThisTrack && (this.audioService.isPlaying() || this.audioService.isPaused())) {
					contextMenu.add(17, i, 0, R.string.audio_context_menu_stop);
					if (this.audioService != null && this.audioService.getPosition() > 0) {
						contextMenu.add(18, i, 0, R.string.audio_context_menu_rewind);
					}
				} else if (this.audioCacheService.getItemPosition(item.url) > 0) {
					contextMenu.add(18, i, 0, R.string.audio_context_menu_rewind);
				}
			} else {
				boolean playingThisTrack = isPlayingThisPlaylist() && this.playlist.isCurrentIndex(i);
				AudioService.PlaybackState playbackState = this.playlist.playbackState;
				if (!playingThisTrack || playbackState != AudioService.PlaybackState.Playing) {
					contextMenu.add(15, i, 0, R.string.audio_context_menu_play);
				}
				if (playingThisTrack) {
					if (playbackState == AudioService.PlaybackState.Playing || playbackState == AudioService.PlaybackState.Preparing) {
						contextMenu.add(16, i, 0, R.string.audio_context_menu_pause);
					}
					if (playbackState != AudioService.PlaybackState.Stopped) {
						contextMenu.add(17, i, 0, R.string.audio_context_menu_stop);
					}
					if (this.audioService != null && this.audioService.getPosition() > 0) {
						contextMenu.add(18, i, 0, R.string.audio_context_menu_rewind);
					}
				} else if (this.audioCacheService.getItemPosition(item.url) > 0) {
					contextMenu.add(18, i, 0, R.string.audio_context_menu_rewind);
				}
				if (item != null && this.audioCacheService.isCached(item.url)) {
					contextMenu.add(19, i, 0, R.string.audio_context_menu_delete);
				}
			}
		}

		if (this.shareEnabled) {
			contextMenu.add(4, i, 0, R.string.audio_context_menu_share);
		}
	}

    /**
     * Downloads are offered only from states other than QUEUED, DOWNLOADING, DOWNLOADED and
     * PLAYING. Without a cache service nothing is offered.
     */
    private boolean canOfferDownload(String str) {
        CacheItem.CacheState itemState;
        return this.audioCacheService != null && (itemState = this.audioCacheService.getItemState(str)) != CacheItem.CacheState.QUEUED && itemState != CacheItem.CacheState.DOWNLOADING && itemState != CacheItem.CacheState.DOWNLOADED && itemState != CacheItem.CacheState.PLAYING;
    }

    private boolean isDownloading(String str) {
        if (this.audioCacheService != null) {
            return this.audioCacheService.getItemState(str) == CacheItem.CacheState.DOWNLOADING;
        }
        return false;
    }

    /**
     * Unlike downloads, streaming stays available for QUEUED items but not for STREAMING ones.
     */
    private boolean canOfferStream(String str) {
        CacheItem.CacheState itemState;
        return this.audioCacheService != null && (itemState = this.audioCacheService.getItemState(str)) != CacheItem.CacheState.STREAMING && itemState != CacheItem.CacheState.DOWNLOADING && itemState != CacheItem.CacheState.DOWNLOADED && itemState != CacheItem.CacheState.PLAYING;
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
        return parentChecker.check(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * 50 matches requestSettingsPermission. If the setting is now granted, the stored request
     * continues to the storage permission. Otherwise it is dropped.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        if (i == 50) {
            if (canWriteSettings()) {
                if (this.permissionRequestCode != -1 && this.permissionTrackIndex != -1) {
                    requestStoragePermission(this.permissionRequestCode, this.permissionTrackIndex);
                }
            } else {
                this.permissionRequestCode = -1;
                this.permissionTrackIndex = -1;
            }
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Next and previous go to the service only when it plays this playlist. Otherwise just the
     * local cursor moves and the list is redrawn.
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
                        Toast.makeText(this, R.string.error_no_playlist, 1).show();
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
                        this.audioService.setPlaylist(this.playlist);
                        this.audioService.playerType = 2;
                        Intent intent2 = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                        // With no playlist, track 0 is requested.
                        intent2.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                        intent2.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
                        startService(intent2);
                        getEventPrefix();
                        getActivityTitleForAnalytics();
                    }
                    return;
                case R.id.prev:
                    if (isPlayingThisPlaylist()) {
                        startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                    } else if (this.playlist != null) {
                        this.playlist.movePrevious();
                        RecyclerView.Adapter adapter2 = this.recyclerView.getAdapter();
                        if (adapter2 != null) {
                            adapter2.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, 1).show();
                        return;
                    }
                    return;
                case R.id.stop:
                    if (this.audioService != null) {
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    return;
                case R.id.indicator_repeat:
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
                        Playlist.ShuffleMode shuffleMode = Playlist.ShuffleMode.SHUFFLE;
                        getString(R.string.audio_shuffle_is_on);
                        return;
                    }
                    Playlist.ShuffleMode shuffleMode2 = Playlist.ShuffleMode.SEQUENTIAL;
                    getString(R.string.audio_shuffle_is_off);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The item id is the track index, and -1 means the item did not come from the track menu.
     * Groups 1 to 3 need write-settings first, then storage. Their request codes equal the group
     * ids.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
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
                if (this.shareEnabled) {
                    if (this.playlist != null) {
                        AudioItem item = this.playlist.getItem(itemId);
                        if (item != null) {
                            String listeningText = getListeningText(item);
                            if (listeningText.length() == 0) {
                                listeningText = getString(R.string.listening_to, new Object[]{AppInfo.getName(this, this.appCode)});
                            }
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", listeningText);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, 1).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
                }
                break;
            case 6:
                if (this.playlist != null) {
                    AudioItem item2 = this.playlist.getItem(itemId);
                    if (item2 != null) {
                        this.pendingItem = item2;
                        showDialog(3);
                    }
                }
                break;
            case 11:
                if (this.playlist != null) {
                    AudioItem item3 = this.playlist.getItem(itemId);
                    if (item3 != null && item3.isCacheable() && !item3.type.isLiveStream()) {
                        // A new request code per download keeps each autoplay PendingIntent
                        // separate.
                        int iNext = RequestCodeGenerator.next();
                        PendingIntent pendingIntentCreatePlayPendingIntent = createPlayPendingIntent(this, this.playlist, itemId, item3.title, iNext);
                        if (pendingIntentCreatePlayPendingIntent != null) {
                            // When the cache service is not bound, the same download is sent as a
                            // start intent.
                            if (this.audioCacheService != null) {
                                this.audioCacheService.startDownload(item3.url, false, true, pendingIntentCreatePlayPendingIntent);
                            } else {
                                Intent intent2 = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent2.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", item3.url);
                                intent2.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", true);
                                intent2.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY_INTENT", pendingIntentCreatePlayPendingIntent);
                                startService(intent2);
                            }
                            getEventPrefix();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, 1).show();
                        }
                    }
                }
                break;
            case 12:
                if (this.playlist != null) {
                    AudioItem item4 = this.playlist.getItem(itemId);
                    if (item4 != null && item4.isCacheable() && !item4.type.isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.downloadAudio(item4.url, false);
                            }
                        else {
                                Intent intent3 = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent3.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", item4.url);
                                intent3.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", false);
                                startService(intent3);
                            }
                    }
                }
                break;
            case 13:
                if (this.playlist != null && this.audioCacheService != null) {
                    AudioItem item5 = this.playlist.getItem(itemId);
                    if (item5 != null) {
                        this.audioCacheService.cancelDownload(item5.url);
                    }
                }
                break;
            case 14:
            case 15:
                playTrackAt(itemId);
                getEventPrefix();
                getActivityTitleForAnalytics();
                break;
            case 16:
                if (this.audioService != null && this.playlist != null) {
                    boolean z = this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId);
                    if (z) {
                        this.audioService.playerType = 2;
                        this.audioService.setActive(true);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                }
                break;
            case 17:
                if (this.audioService != null && this.playlist != null) {
                    boolean z2 = this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId);
                    if (z2) {
                        this.audioService.playerType = 2;
                        this.audioService.setActive(true);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                }
                break;
            case 18:
                if (this.audioService != null && this.playlist != null) {
                    boolean changed = false;
                    // For the track being played, the service seeks to 0 and the cached position
                    // is reset. For any other track only the cached position is reset, so
                    // playTrackAt later starts it at 0.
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
                    AudioItem item6 = this.playlist.getItem(itemId);
                    if (item6 != null) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.deleteDownload(item6.url);
                        } else {
                            Intent intent4 = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent4.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", item6.url);
                            startService(intent4);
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
     * The order is saved state, then the launch intent, then the playlist source. A manager that
     * is already loading or expanding is awaited through PlaylistManagerReceiver. An expandable
     * list is loaded from its saved file. Anything else is built from the resource arrays at once.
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
        boolean z = false;
        if (bundle != null) {
            this.trackInfoShowing = bundle.getBoolean("ShowingTrackInfo");
            this.lastHtml = bundle.getString("LastBad7Html");
            this.pendingItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            // A parcelled pendingItem means a track-info fetch was in flight when the state was
            // saved. That forces a fresh playlist load below.
            if (this.pendingItem != null) {
                z = true;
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
            this.autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }
        this.playFirstPending = false;
        if (Podcast_1620395492_326d16f8e4_PlaylistManager.isLoadingOrExpanding(this)) {
            // After a restore the saved expandable and refresh flags are kept. They are only
            // recomputed on a fresh start.
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Podcast_1620395492_326d16f8e4_track_types, R.array.Podcast_1620395492_326d16f8e4_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            if (Podcast_1620395492_326d16f8e4_PlaylistManager.isExpanding(this)) {
                beginRefreshProgress();
            }
        } else {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Podcast_1620395492_326d16f8e4_track_types, R.array.Podcast_1620395492_326d16f8e4_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // A max age of 0 forces a reload. Otherwise a saved playlist file up to 86400000
                // ms (24 × 60 × 60 × 1000, one day) old is reused.
                loadPlaylist((this.trackInfoShowing || z) ? 0L : 86400000L);
            } else {
                Playlist.Builder playlistBuilder = new Playlist.Builder(this);
                playlistBuilder.name = "Podcast_1620395492_326d16f8e4/podcast_playlist_1";
                Playlist.Builder resourceBuilder = playlistBuilder.fromResources(this, R.array.Podcast_1620395492_326d16f8e4_track_files, R.array.Podcast_1620395492_326d16f8e4_track_titles, R.array.Podcast_1620395492_326d16f8e4_track_descriptions, R.array.Podcast_1620395492_326d16f8e4_track_types);
                resourceBuilder.source = Playlist.Source.MANUAL;
                resourceBuilder.shuffleMode = getShuffleMode();
                resourceBuilder.repeatMode = Playlist.RepeatMode.OFF;
                resourceBuilder.itemClassName = "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4_Episode";
                this.playlist = resourceBuilder.build();
                // At this point audioService is normally still null, so only the list is drawn.
                // Autoplay happens in onServiceConnected.
                refreshAdapter();
            }
        }
        setVolumeControlStream(3);
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        Display defaultDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.rotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Both ways of closing the info dialog clear trackInfoShowing, so a later restore does not
     * reopen it.
     */
    @Override
    protected Dialog onCreateDialog(int i) {
        switch (i) {
            case 2:
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { 

                    public void onClick(DialogInterface dialogInterface, int i) {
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

                    // Cancelling the progress dialog also cancels the running fetch. A cancel with
                    // no task running changes nothing.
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
                return super.onCreateDialog(i);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (this.shareInActionBar) {
            MenuItem menuItemFindItem = menu.findItem(R.id.share);
            if (menuItemFindItem != null) {
                menuItemFindItem.setShowAsAction(2);
                if (menuItemFindItem != null) {
                    menuItemFindItem.setShowAsAction(2);
                    menuItemFindItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        // The refresh item exists only for expandable playlists. A spinner requested before the
        // menu existed starts here.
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
     * The task is cancelled so its listener does not post into a destroyed activity.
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
     * The return value reports whether the item was handled. Repeat choices fall through to super
     * when there is no playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean zEquals = true;
        switch (menuItem.getItemId()) {
            case R.id.goto_current_track:
                if (this.playlist != null && this.audioService != null) {
                    boolean zIsSamePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                    int currentIndex = this.playlist.getCurrentIndex();
                    if (zIsSamePlaylist && currentIndex != -1) {
                        Intent intent = new Intent(this, Podcast_1620395492_326d16f8e4_Episode.class);
                        intent.addFlags(67108864);
                        intent.putExtra("TRACK_INDEX", currentIndex);
                        Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(this.playlist);
                        startActivity(intent);
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track, 1).show();
                break;
            case R.id.stop:
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                break;
            case R.id.refresh:
                // The scroll position is saved first, because refreshAdapter restores it after the
                // expanded list arrives.
                saveListPosition();
                expandPlaylist();
                getEventPrefix();
                getActivityTitleForAnalytics();
                break;
            case R.id.preferences:
                Intent intent2 = new Intent(this, PodcastPreferences.class);
                startActivity(intent2);
                break;
            case R.id.shuffle_mode_off:
                Playlist.ShuffleMode shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
                zEquals = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.shuffle_mode_on:
                Playlist.ShuffleMode shuffleMode2 = Playlist.ShuffleMode.SHUFFLE;
                zEquals = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    Playlist.RepeatMode repeatMode = Playlist.RepeatMode.OFF;
                    setRepeatMode(repeatMode, null);
                    break;
                }
                zEquals = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    Playlist.RepeatMode repeatMode2 = Playlist.RepeatMode.ONE_TRACK;
                    setRepeatMode(repeatMode2, null);
                    break;
                }
                zEquals = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    Playlist.RepeatMode repeatMode3 = Playlist.RepeatMode.ALL_TRACKS;
                    setRepeatMode(repeatMode3, null);
                    break;
                }
                zEquals = super.onOptionsItemSelected(menuItem);
                break;
            // The service's now-playing title plus its current URL is preferred, but the no_track
            // placeholder text is not shared. Without a track, the playlist's current item is
            // used, and the app name is the last fallback.
            case R.id.share:
                String string = "";
                if (this.audioService != null && this.audioService.hasTrack()) {
                    String nowPlayingTitle = this.audioService.getNowPlayingTitle();
                    if (nowPlayingTitle != null && nowPlayingTitle.length() > 0 && !nowPlayingTitle.equals(getString(R.string.no_track))) {
                        string = getString(R.string.listening_to, new Object[]{nowPlayingTitle});
                    }
                    AudioItem currentItem = this.audioService.getCurrentItem();
                    if (currentItem != null) {
                        if (string.length() > 0) {
                            string = string + " ";
                        }
                        string = string + currentItem.url;
                    }
                } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                    string = getListeningText(this.playlist.getCurrentItem());
                }
                if (string.length() == 0) {
                    string = getString(R.string.listening_to, new Object[]{AppInfo.getName(this, this.appCode)});
                }
                Intent intent4 = new Intent("android.intent.action.SEND");
                intent4.setType("text/plain");
                intent4.putExtra("android.intent.extra.TEXT", string);
                startActivity(intent4);
                break;
            default:
                zEquals = super.onOptionsItemSelected(menuItem);
                break;
        }
        return zEquals;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveListPosition();
        this.retainingInstance = false;
    }

    /**
     * Dialog 2 copies the saved track-info fields into the view. Each section's heading, divider
     * and text are shown or hidden together, depending on whether its text is empty.
     */
    @Override
    protected void onPrepareDialog(int i, Dialog dialog) {
        super.onPrepareDialog(i, dialog);
        switch (i) {
            case 2:
                if (this.trackInfoShowing && this.trackInfoView != null) {
                    String string;
                    final ScrollView scrollView;
                    TextView textView2 = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                    if (textView2 != null) {
                        if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                            string = this.trackInfoTitle;
                        } else {
                            string = getString(R.string.track_has_no_title);
                        }
                        textView2.setText(string);
                    }
                    View viewFindViewById = this.trackInfoView.findViewById(R.id.artist_heading);
                    View viewFindViewById2 = this.trackInfoView.findViewById(R.id.artist_line);
                    TextView textView3 = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                    if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                        if (viewFindViewById != null) {
                            viewFindViewById.setVisibility(0);
                        }
                        if (viewFindViewById2 != null) {
                            viewFindViewById2.setVisibility(0);
                        }
                        if (textView3 != null) {
                            textView3.setText(this.trackInfoArtist);
                            textView3.setVisibility(0);
                        }
                    } else {
                        if (viewFindViewById != null) {
                            viewFindViewById.setVisibility(8);
                        }
                        if (viewFindViewById2 != null) {
                            viewFindViewById2.setVisibility(8);
                        }
                        if (textView3 != null) {
                            textView3.setVisibility(8);
                        }
                    }
                    View viewFindViewById3 = this.trackInfoView.findViewById(R.id.album_heading);
                    View viewFindViewById4 = this.trackInfoView.findViewById(R.id.album_line);
                    TextView textView4 = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                    if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                        if (viewFindViewById3 != null) {
                            viewFindViewById3.setVisibility(0);
                        }
                        if (viewFindViewById4 != null) {
                            viewFindViewById4.setVisibility(0);
                        }
                        if (textView4 != null) {
                            textView4.setText(this.trackInfoAlbum);
                            textView4.setVisibility(0);
                        }
                    } else {
                        if (viewFindViewById3 != null) {
                            viewFindViewById3.setVisibility(8);
                        }
                        if (viewFindViewById4 != null) {
                            viewFindViewById4.setVisibility(8);
                        }
                        if (textView4 != null) {
                            textView4.setVisibility(8);
                        }
                    }
                    View viewFindViewById5 = this.trackInfoView.findViewById(R.id.year_heading);
                    View viewFindViewById6 = this.trackInfoView.findViewById(R.id.year_line);
                    TextView textView5 = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                    if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                        if (viewFindViewById5 != null) {
                            viewFindViewById5.setVisibility(0);
                        }
                        if (viewFindViewById6 != null) {
                            viewFindViewById6.setVisibility(0);
                        }
                        if (textView5 != null) {
                            textView5.setText(this.trackInfoYear);
                            textView5.setVisibility(0);
                        }
                    } else {
                        if (viewFindViewById5 != null) {
                            viewFindViewById5.setVisibility(8);
                        }
                        if (viewFindViewById6 != null) {
                            viewFindViewById6.setVisibility(8);
                        }
                        if (textView5 != null) {
                            textView5.setVisibility(8);
                        }
                    }
                    View viewFindViewById7 = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                    View viewFindViewById8 = this.trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView textView6 = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                    if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                        if (viewFindViewById7 != null) {
                            viewFindViewById7.setVisibility(0);
                        }
                        if (viewFindViewById8 != null) {
                            viewFindViewById8.setVisibility(0);
                        }
                        if (textView6 != null) {
                            textView6.setText(this.trackInfoShoutcast);
                            textView6.setVisibility(0);
                        }
                    } else {
                        if (viewFindViewById7 != null) {
                            viewFindViewById7.setVisibility(8);
                        }
                        if (viewFindViewById8 != null) {
                            viewFindViewById8.setVisibility(8);
                        }
                        if (textView6 != null) {
                            textView6.setVisibility(8);
                        }
                    }
                    View viewFindViewById9 = this.trackInfoView.findViewById(R.id.description_heading);
                    View viewFindViewById10 = this.trackInfoView.findViewById(R.id.description_line);
                    TextView textView7 = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                    if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                        if (viewFindViewById9 != null) {
                            viewFindViewById9.setVisibility(0);
                        }
                        if (viewFindViewById10 != null) {
                            viewFindViewById10.setVisibility(0);
                        }
                        if (textView7 != null) {
                            textView7.setText(this.trackInfoDescription);
                            textView7.setVisibility(0);
                            scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // The scroll is posted because the ScrollView has not laid out its
                                // new text yet. The saved trackInfoScrollY is applied after
                                // layout.
                                scrollView.post(new Runnable() { 

                                    public void run() {
                                        scrollView.scrollTo(0, Podcast_1620395492_326d16f8e4.this.trackInfoScrollY);
                                    }
                                });
                            }
                            break;
                        }
                    } else {
                        if (viewFindViewById9 != null) {
                            viewFindViewById9.setVisibility(8);
                        }
                        if (viewFindViewById10 != null) {
                            viewFindViewById10.setVisibility(8);
                        }
                        if (textView7 != null) {
                            textView7.setVisibility(8);
                        }
                    }
                }
                break;
            // Dialog 3 starts the fetch. A live stream whose URL equals lastHtml skips the network
            // and shows empty stream info. Other live streams use ShoutcastInfoTask, assets read a
            // file descriptor, and everything else is fetched by URL.
            case 3:
                final AudioItem infoItem = this.pendingItem;
                if (infoItem != null) {
                    if (infoItem.type.isLiveStream()) {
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
                            shoutcastInfoTask.execute(new String[]{infoItem.url});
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
                            // Example: folder "audio" and URL "a.mp3" open "audio/a.mp3". A null
                            // or empty folder opens the URL as given.
                            String assetPath = folder != null && !"".equals(folder) ? folder + "/" + url : url;
                            assetTrackInfoTask.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.trackInfoTask = null;
                            this.pendingItem = null;
                            if (this.handler != null) {
                                // The removal is posted, not run here, because this runs while
                                // dialog 3 is being prepared for display.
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
                    urlTrackInfoTask.execute(new String[]{infoItem.url});
                    break;
                }
                // A dialog 3 restored without a pending item has nothing to fetch, so it is closed
                // again.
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
     * Goto-current-track is shown only when the service plays this playlist and the playlist has a
     * current index.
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
     * Codes 1 to 3 come from requestStoragePermission and map to sound types 1, 2 and 4. An empty
     * result array, as from an interrupted prompt, counts as a refusal. The stored request is
     * cleared whatever the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        switch (i) {
            case 1:
                if (iArr.length > 0 && iArr[0] == 0) {
                    setAsSound(this.permissionTrackIndex, 1);
                    break;
                }
                break;
            case 2:
                if (iArr.length > 0 && iArr[0] == 0) {
                    setAsSound(this.permissionTrackIndex, 2);
                    break;
                }
                break;
            case 3:
                if (iArr.length > 0 && iArr[0] == 0) {
                    setAsSound(this.permissionTrackIndex, 4);
                    break;
                }
                break;
            default:
                super.onRequestPermissionsResult(i, strArr, iArr);
                break;
        }
        this.permissionRequestCode = -1;
        this.permissionTrackIndex = -1;
    }

    /**
     * After a restart the list follows the manager's last stored status. EXPANDED re-expands.
     * SAVED reloads a file up to 24 hours old.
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
                loadPlaylist(86400000L);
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
     * retainingInstance is true from a configuration-change retain until the next onPause.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        this.retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * These keys must match the ones read in onCreate. The scroll offset is taken from the live
     * view only while the info dialog is showing. Otherwise the last stored value is kept.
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
     * The audio service is only bound, not started, so it can stop when no client needs it. The
     * cache service is started and then bound, so it keeps running after onStop unbinds. Each
     * bound/pending pair keeps a second bind from being issued while one is outstanding.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.playbackMode = PodcastPreferences.getPlaybackMode(this);
        if (!this.audioServiceBound && !this.audioBindPending) {
            this.audioBindPending = true;
            Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
            bindService(intent, this.audioServiceConnection, 1);
        }
        if (!this.cacheServiceBound && !this.cacheBindPending) {
            this.cacheBindPending = true;
            Intent intent2 = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.START", null, getApplicationContext(), AudioCacheService.class);
            startService(intent2);
            bindService(intent2, this.cacheServiceConnection, 65);
        } else if (this.cacheServiceBound && this.audioCacheService != null) {
            this.audioCacheService.switchCacheFile("audio_cache.dat");
            this.audioCacheService.mergeAndDeleteCache("Podcast_1620395492_326d16f8e4_cache.dat");
        }
        // Each receiver is created and registered only while its field is null. onStop unregisters
        // it and nulls the field, so start and stop stay paired.
        if (this.audioCacheServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADED");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ALREADY_IN_CACHE");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DELETED");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.LOADED");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.CANCELLED");
            intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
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
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new AudioServiceReceiver();
            if (this.audioServiceReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.audioServiceReceiver, intentFilter2);
            }
        }
        if (this.setRingtoneReceiver == null) {
            IntentFilter intentFilter3 = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.RINGTONE_SET");
            intentFilter3.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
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
            intentFilter4.addCategory("android.intent.category.DEFAULT");
            this.playlistManagerReceiver = new PlaylistManagerReceiver();
            if (this.playlistManagerReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.playlistManagerReceiver, intentFilter4);
            }
        }
    }

    /**
     * The expandable playlist is saved unless the manager is already saving or expanding it. The
     * refresh task is cancelled before the services go away, because its loop reads both of them.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Podcast_1620395492_326d16f8e4_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (this.cacheRefreshTask != null) {
            this.cacheRefreshTask.cancel(true);
            this.cacheRefreshTask = null;
        }
        if (this.audioServiceBound || this.audioBindPending) {
            unbindService(this.audioServiceConnection);
            this.audioServiceBound = false;
            this.audioBindPending = false;
        }
        // The adapter loses its cache store before the cache service is unbound, so rows drawn
        // after this do not query an unbound service.
        PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.recyclerView.getAdapter();
        if (playlistAdapter != null) {
            playlistAdapter.setCacheStore((AudioCacheStore) null);
        }
        // A save is requested while the service reference is still set. The reference is cleared
        // just below.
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
        // Cached views are dropped here so the next access looks them up again.
        this.titleView = null;
        this.seekBar = null;
        endRefreshProgress();
    }

    /**
     * -1 means no swatch color, and the previous color is kept.
     */
    @Override
    protected void onToolbarSwatchReady(int i, int i2) {
        if (i != -1) {
            this.toolbarColor = i;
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
     * On connect, a non-empty service playlist that is the same playlist replaces the activity's
     * copy, so both share one current index and playback state. An empty or missing service
     * playlist is filled with the activity's list. A different playlist is left playing untouched.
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
                // Cache states are re-checked now that the current item and playback state are
                // known.
                Podcast_1620395492_326d16f8e4.this.cacheRefreshTask = new CacheRefreshTask();
                if (Podcast_1620395492_326d16f8e4.this.cacheRefreshTask != null) {
                    Podcast_1620395492_326d16f8e4.this.cacheRefreshTask.execute(new Void[0]);
                }
                // Autoplay waits for this point because refreshAdapter only starts a track when
                // audioService is set. A list built in onCreate therefore starts playing here.
                // autoPlayTrack wins over playFirstPending, and both are cleared so the track
                // starts once.
                if (Podcast_1620395492_326d16f8e4.this.autoPlayTrack >= 0) {
                    Podcast_1620395492_326d16f8e4.this.playTrackAt(Podcast_1620395492_326d16f8e4.this.autoPlayTrack);
                    Podcast_1620395492_326d16f8e4.this.autoPlayTrack = -1;
                    Podcast_1620395492_326d16f8e4.this.playFirstPending = false;
                } else if (Podcast_1620395492_326d16f8e4.this.playFirstPending) {
                    Podcast_1620395492_326d16f8e4.this.playTrackAt(0);
                    Podcast_1620395492_326d16f8e4.this.playFirstPending = false;
                }
            }
            // The goto-current-track item depends on the service, so the menu is rebuilt once it
            // is known.
            Podcast_1620395492_326d16f8e4.this.supportInvalidateOptionsMenu();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            Podcast_1620395492_326d16f8e4.this.audioServiceBound = false;
        }
    };
    private RepeatingTimer blinkTimer = new RepeatingTimer(new Runnable() { 

        public void run() {
            if (Podcast_1620395492_326d16f8e4.this.currentTimeText != null) {
                Podcast_1620395492_326d16f8e4.this.currentTimeText.setVisibility(Podcast_1620395492_326d16f8e4.this.blinkVisible ? 0 : 4);
                Podcast_1620395492_326d16f8e4.this.blinkVisible = !Podcast_1620395492_326d16f8e4.this.blinkVisible;
            }
        }
    });
    /**
     * The updater posts itself again every 1000 ms only while playing. Once playback stops it
     * ends, and something else has to post it again.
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
     * On connect, the shared cache file is selected and this activity's own cache file is merged
     * into it. The adapter gets the store, and cache states are refreshed.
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
                Podcast_1620395492_326d16f8e4.this.cacheRefreshTask.execute(new Void[0]);
            }
        }

        // Rows stop querying the cache store after the service disconnects.
        public void onServiceDisconnected(ComponentName componentName) {
            Podcast_1620395492_326d16f8e4.this.cacheServiceBound = false;
            Podcast_1620395492_326d16f8e4.this.cacheStore = null;
            PlaylistAdapter playlistAdapter = (PlaylistAdapter) Podcast_1620395492_326d16f8e4.this.recyclerView.getAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setCacheStore((AudioCacheStore) null);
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
     * Manager results arrive here. On LOADED or EXPANDED the activity adopts the manager's current
     * playlist and resets repeat to the default and shuffle to getShuffleMode(). It then syncs the
     * service, redraws and refreshes the menu. NOT_LOADED falls back to expanding from the
     * resource arrays.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // This flag is computed before the activity's playlist is replaced, so it compares
                // the service's playlist with the old list. A service holding no playlist also
                // counts as a match. Moving this line below the assignment would compare the new
                // list with itself.
                boolean zIsSamePlaylist = Podcast_1620395492_326d16f8e4.this.audioService != null && (Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist() == null || Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist().isSamePlaylist(Podcast_1620395492_326d16f8e4.this.playlist));
                Playlist.RepeatMode repeatMode2 = getDefaultRepeatMode();
                Playlist.ShuffleMode shuffleMode2 = Podcast_1620395492_326d16f8e4.this.getShuffleMode();
                Playlist currentPlaylist2 = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
                // When the manager's slot is empty, nothing changes and the loaded broadcast is
                // ignored.
                if (currentPlaylist2 != null) {
                    Podcast_1620395492_326d16f8e4.this.playlist = currentPlaylist2;
                    Podcast_1620395492_326d16f8e4.this.playlist.repeatMode = repeatMode2;
                    Podcast_1620395492_326d16f8e4.this.playlist.shuffleMode = shuffleMode2;
                    Podcast_1620395492_326d16f8e4.this.syncPlaylistWithService(Podcast_1620395492_326d16f8e4.this.playlist);
                    Podcast_1620395492_326d16f8e4.this.refreshAdapter();
                    // Only the LOADED path writes the playlist back. An expanded list was already
                    // saved by the manager because expandPlaylist asks for SAVE_AFTER_EXPANDING.
                    Podcast_1620395492_326d16f8e4.this.savePlaylist();
                    if (zIsSamePlaylist) {
                        Podcast_1620395492_326d16f8e4.this.audioService.setPlaylist(Podcast_1620395492_326d16f8e4.this.playlist);
                        Podcast_1620395492_326d16f8e4.this.audioService.playerType = 2;
                    }
                    Podcast_1620395492_326d16f8e4.this.supportInvalidateOptionsMenu();
                }
            } else if ("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                Podcast_1620395492_326d16f8e4.this.expandPlaylist();
            } else if ("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean zIsSamePlaylist2 = Podcast_1620395492_326d16f8e4.this.audioService != null && (Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist() == null || Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist().isSamePlaylist(Podcast_1620395492_326d16f8e4.this.playlist));
                Playlist.RepeatMode repeatMode3 = getDefaultRepeatMode();
                Playlist.ShuffleMode shuffleMode3 = Podcast_1620395492_326d16f8e4.this.getShuffleMode();
                Playlist currentPlaylist3 = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
                if (currentPlaylist3 != null) {
                    Podcast_1620395492_326d16f8e4.this.playlist = currentPlaylist3;
                    Podcast_1620395492_326d16f8e4.this.playlist.repeatMode = repeatMode3;
                    Podcast_1620395492_326d16f8e4.this.playlist.shuffleMode = shuffleMode3;
                    Podcast_1620395492_326d16f8e4.this.syncPlaylistWithService(Podcast_1620395492_326d16f8e4.this.playlist);
                    Podcast_1620395492_326d16f8e4.this.refreshAdapter();
                    if (zIsSamePlaylist2) {
                        Podcast_1620395492_326d16f8e4.this.audioService.setPlaylist(Podcast_1620395492_326d16f8e4.this.playlist);
                        Podcast_1620395492_326d16f8e4.this.audioService.playerType = 2;
                    }
                    Podcast_1620395492_326d16f8e4.this.supportInvalidateOptionsMenu();
                }
                // The spinner stops even when no playlist came back, so an empty expansion does
                // not leave it running.
                Podcast_1620395492_326d16f8e4.this.endRefreshProgress();
            } else if (!"com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4.PlaylistManager.broadcast.ERROR".equals(action)) {
                String stringExtra = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.PlaylistManager.extra.STATUS");
                if (stringExtra != null) {
                    // LoadStatus.valueOf throws IllegalArgumentException for a name that is not a
                    // constant. Only ERROR_EXPANDING stops the spinner; other error statuses leave
                    // the UI as is.
                    LoadStatus loadStatusValueOf = LoadStatus.valueOf(stringExtra);
                    switch (loadStatusValueOf) {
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
     * Broadcasts are ignored unless the service is playing this playlist. A missing SEEK_POSITION
     * extra counts as 0.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stringExtra;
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
                    int intExtra = intent.getIntExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.SEEK_POSITION", 0);
                    Podcast_1620395492_326d16f8e4.this.seekBar.setProgress(intExtra);
                    if (Podcast_1620395492_326d16f8e4.this.currentTimeText == null) {
                        Podcast_1620395492_326d16f8e4.this.currentTimeText = (TextView) Podcast_1620395492_326d16f8e4.this.findViewById(R.id.time_current);
                    }
                    if (Podcast_1620395492_326d16f8e4.this.currentTimeText != null) {
                        Podcast_1620395492_326d16f8e4.this.currentTimeText.setText(TimeFormatter.format(intExtra));
                    }
                }
            } else if ("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.ERROR".equals(action) && (stringExtra = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ERROR_MESSAGE")) != null) {
                Podcast_1620395492_326d16f8e4.this.setStatusText(stringExtra);
            }
        }
    }

    /**
     * This runs off the main thread and reads this.playlist and the services through the outer
     * instance. Each loop checks isCancelled() so onStop can end it between items.
     */
    class CacheRefreshTask extends AsyncTask<Void, Integer, Boolean> {
        public CacheRefreshTask() {
        }

        // Reconciles cached-item states with the files on disk and the current playback state
        @Override
        protected Boolean doInBackground(Void... voidArr) {
            Playlist currentPlaylist = Podcast_1620395492_326d16f8e4.this.playlist;
            boolean changed = false;
            if (currentPlaylist != null && Podcast_1620395492_326d16f8e4.this.audioCacheService != null) {
                boolean zIsWifiAvailable = ConnectivityUtils.isWifiAvailable();
                boolean zIsNetworkAvailable = ConnectivityUtils.isNetworkAvailable();
                if (Podcast_1620395492_326d16f8e4.this.audioService != null) {
                    boolean zIsSamePlaylist = Podcast_1620395492_326d16f8e4.this.playlist.isSamePlaylist(Podcast_1620395492_326d16f8e4.this.audioService.getPlaylist());
                    AudioItem currentItem = zIsSamePlaylist ? Podcast_1620395492_326d16f8e4.this.audioService.getCurrentItem() : AudioItem.empty();
                    int size = Podcast_1620395492_326d16f8e4.this.playlist.size();
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem item = Podcast_1620395492_326d16f8e4.this.playlist.getItem(i);
                        if (item != null) {
                            String url = item.url;
                            boolean zIsCurrentItem = item.isSameItem(currentItem);
                            if (Podcast_1620395492_326d16f8e4.this.audioCacheService.hasItem(url)) {
                                CacheItem cacheItem = Podcast_1620395492_326d16f8e4.this.audioCacheService.getItem(url);
                                // A flagged item keeps its flag only while Wi-Fi is available and
                                // its cached file exists. Otherwise the flag is cleared.
                                if (cacheItem.flagged) {
                                    if (!(zIsWifiAvailable && Podcast_1620395492_326d16f8e4.this.isCachedFilePresent(cacheItem.fileName))) {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemFlag(url, false);
                                        changed = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (zIsWifiAvailable && Podcast_1620395492_326d16f8e4.this.isCachedFilePresent(cacheItem.fileName)) {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemFlag(url, true);
                                    } else {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemState(url, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                CacheItem.CacheState state = cacheItem.state;
                                // Queued downloads resume once any network is available. Live
                                // streams and items that are not cacheable are skipped.
                                if (zIsNetworkAvailable && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isCacheable() && !item.type.isLiveStream()) {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.downloadAudio(item.url, false);
                                    }
                                } else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) && (!zIsSamePlaylist || !zIsCurrentItem)) {
                                    Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemState(url, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                            // The service's current item is marked STREAMING, PLAYING or PAUSED to
                            // match the service. A stopped current item is skipped with continue
                            // and keeps its cache state.
                            if (zIsSamePlaylist && zIsCurrentItem) {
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
                    // Without an audio service only the flag and download checks run. No playback
                    // state is written.
                    int size2 = Podcast_1620395492_326d16f8e4.this.playlist.size();
                    for (int i2 = 0; i2 < size2 && !isCancelled(); i2++) {
                        AudioItem item3 = Podcast_1620395492_326d16f8e4.this.playlist.getItem(i2);
                        if (item3 != null) {
                            String url3 = item3.url;
                            if (Podcast_1620395492_326d16f8e4.this.audioCacheService.hasItem(url3)) {
                                CacheItem item4 = Podcast_1620395492_326d16f8e4.this.audioCacheService.getItem(url3);
                                if (item4.flagged) {
                                    if (zIsWifiAvailable && Podcast_1620395492_326d16f8e4.this.isCachedFilePresent(item4.fileName)) {
                                        continue;
                                    }
                                    Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemFlag(url3, false);
                                } else {
                                    if (item4.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (zIsWifiAvailable && Podcast_1620395492_326d16f8e4.this.isCachedFilePresent(item4.fileName)) {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemFlag(url3, true);
                                    } else {
                                        Podcast_1620395492_326d16f8e4.this.audioCacheService.setItemState(url3, CacheItem.CacheState.NONE);
                                    }
                                }
                                changed = true;
                            }
                        }
                    }
                }
            } else if (Podcast_1620395492_326d16f8e4.this.playlist != null) {
                AudioCacheService cacheService = Podcast_1620395492_326d16f8e4.this.audioCacheService;
            }
            return Boolean.valueOf(changed);
        }

        /**
         * The list is redrawn only when a state changed and the task was not cancelled.
         */
        @Override
        protected void onPostExecute(Boolean bool) {
            if (!isCancelled() && bool.booleanValue() && Podcast_1620395492_326d16f8e4.this.recyclerView != null) {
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
     * STATUS_CHANGE redraws the list. DELETED shows a toast only for URLs in this playlist. LOADED
     * re-runs the cache check when either the shared cache file or this activity's cache file
     * finished loading. ERROR shows a non-empty message. CANCELLED is ignored.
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
            // DOWNLOADED and ALREADY_IN_CACHE skip the chain below and end at the lookup at the
            // bottom.
            if (!"com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADED".equals(action)
                    && !"com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
                if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DELETED".equals(action)) {
                    String stringExtra4 = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
                    if (stringExtra4 != null && stringExtra4.length() > 0 && Podcast_1620395492_326d16f8e4.this.playlist != null && Podcast_1620395492_326d16f8e4.this.playlist.indexOf(stringExtra4) != -1) {
                        Toast.makeText(Podcast_1620395492_326d16f8e4.this, R.string.downloaded_file_deleted, 1).show();
                    }
                    return;
                }
                if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.LOADED".equals(action)) {
                    String stringExtra5 = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
                    if (stringExtra5 != null && (stringExtra5.equals("audio_cache.dat") || stringExtra5.equals("Podcast_1620395492_326d16f8e4_cache.dat"))) {
                        Podcast_1620395492_326d16f8e4.this.cacheRefreshTask = new CacheRefreshTask();
                        if (Podcast_1620395492_326d16f8e4.this.cacheRefreshTask != null) {
                            Podcast_1620395492_326d16f8e4.this.cacheRefreshTask.execute(new Void[0]);
                        }
                        RecyclerView.Adapter adapter2 = Podcast_1620395492_326d16f8e4.this.recyclerView.getAdapter();
                        if (adapter2 != null) {
                            adapter2.notifyDataSetChanged();
                        }
                    }
                    return;
                }
                if (!"com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.CANCELLED".equals(action)
                        && "com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ERROR".equals(action)) {
                    String stringExtra6 = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ERROR_MESSAGE");
                    if (stringExtra6 != null && stringExtra6.length() > 0) {
                        Toast.makeText(Podcast_1620395492_326d16f8e4.this, stringExtra6, 1).show();
                    }
                }
                return;
            }
            String stringExtra = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
            if (stringExtra != null && stringExtra.length() > 0 && Podcast_1620395492_326d16f8e4.this.playlist != null) {
                Podcast_1620395492_326d16f8e4.this.playlist.indexOf(stringExtra);
            }
        }
    }
}
