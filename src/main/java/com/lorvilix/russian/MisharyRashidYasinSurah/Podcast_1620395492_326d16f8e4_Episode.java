/*
 * Shows one podcast episode from a playlist and lets the user play, pause, seek, rewind, share,
 * download, cancel or delete it. onStart binds the AudioService and the AudioCacheService and
 * registers three local receivers, and onStop reverses all of it, so these references and
 * receivers exist only between the two calls. showTrack sets trackIndex and redraws the views,
 * menus and playback state, and almost every other method reads the shown item through
 * playlist.getItem(trackIndex). The playlist comes from the playlist manager, or from the audio
 * service when the service is playing a list that belongs to this screen. Seek positions are saved
 * per item URL in the cache service, so a track that is not playing keeps its place on the bar.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class Podcast_1620395492_326d16f8e4_Episode extends AndromoActivity {

	/**
	 * Shared by every instance of this screen; isParentReachable asks it with the "material" key
	 * whether the parent screen can be navigated to.
	 */
	private static AndromoActivity.ParentChecker navigationHelper;
	static {
		navigationHelper = new AndromoActivity.ParentChecker();
	}

	/**
	 * Stays -1 until onCreate finds this podcast's class among the parent-class array; showTrack
	 * uses it to look up the activity name.
	 */
	int parentClassIndex = -1;
	private AudioService audioService;
	/**
	 * audioServiceBound turns true only when the connection delivers a live service.
	 * audioBindPending turns true as soon as bindService is called, so onStart does not bind a
	 * second time while the callback is still outstanding, and onStop unbinds in either case.
	 */
	private boolean audioServiceBound;
	private boolean audioBindPending;
	private LocalBroadcastManager localBroadcastManager;
	private AudioServiceReceiver audioServiceReceiver;

	private AudioCacheService audioCacheService;
	/**
	 * These mirror the audio-service flags for the cache service and are cleared together in
	 * onStop.
	 */
	private boolean cacheServiceBound;
	private boolean cacheBindPending;

	private TextView statusText;
	private SeekBar seekBar;
	private TextView currentTimeText;
	private TextView totalTimeText;
	private ProgressBar downloadProgress;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private View buttonsView;
	/**
	 * -1 means no track is shown. Only showTrack sets a real value, and only after the playlist
	 * has an item at that index, so a non-negative value always pointed at a valid item when it
	 * was set.
	 */
	private int trackIndex = -1;
	private Playlist playlist;
	/**
	 * Toggled on each blinkTimer tick so the current-time text alternates between visible and
	 * invisible while playback is paused.
	 */
	private boolean statusVisible;
	private MenuItem gotoCurrentTrackItem;
	/**
	 * Gates the download and cancel entries in both the context menu and the options menu; when
	 * false, onPrepareOptionsMenu hides download, cancel and delete.
	 */
	private static boolean offlineEnabled;
	/**
	 * Read by onCreateOptionsMenu; when false the share item is removed from the inflated menu.
	 */
	private boolean shareEnabled = false;
	/**
	 * Starts as STREAM and is replaced in every onStart from the saved preference; the play button
	 * and the play context item pass it to playTrack.
	 */
	private PlaybackMode playerType = PlaybackMode.STREAM;
	private int toolbarColor;
	/**
	 * Runs the delayed status refresh that follows a deletion, so the "deleted" message stays
	 * visible for a while before the real state replaces it.
	 */
	private final Handler handler = new Handler();
	private int accentColor = -536870913;

	/**
	 * The super call in onCreateContextMenu may already have added items. Adding only IDs that are
	 * not yet present keeps each entry from appearing twice.
	 */
	private static void addMenuItemIfAbsent(ContextMenu contextMenu, int itemId, int titleId) {
		MenuItem existingItem = contextMenu.findItem(itemId);
		boolean hasItem = (existingItem != null);
		if (!hasItem) {
			contextMenu.add(Menu.NONE, itemId, Menu.NONE, titleId);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Podcast_1620395492_326d16f8e4_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Podcast Episode";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return(false);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return(true);
	}

	/**
	 * Delegates to the shared checker with the "material" key; the result decides whether
	 * up-navigation to a parent screen is offered.
	 */
	@Override
	protected boolean isParentReachable() {
		return navigationHelper.check(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return(true);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	/**
	 * Carries out the context-menu IDs added in onCreateContextMenu. When the cache service is
	 * bound it is called directly; otherwise the same request goes to the service as a started
	 * intent with the action and extras it reads. IDs not listed here fall through to the
	 * superclass, and that call decides the return value.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean processed = true;
		PlaybackMode newPlayerType;
		Intent intent;

		switch (item.getItemId()) {
			case CACHE_PLAY_WHEN_ENQUEUED_MENU_ID:
				if (this.playlist != null) {
					AudioItem audioItem = this.playlist.getItem(this.trackIndex);
					if (audioItem != null) {
						// A fresh request code keeps each PendingIntent distinct. Android reuses
						// an existing PendingIntent when both the request code and the intent
						// match, which would reuse stale extras.
						int requestCode = RequestCodeGenerator.next();
						PendingIntent playIntent = Podcast_1620395492_326d16f8e4.createPlayPendingIntent(this, this.playlist, this.trackIndex, audioItem.title, requestCode);
						if (this.audioCacheService != null) {
							// The direct call passes the same PendingIntent that the intent path
							// below puts under AUTOPLAY_INTENT, so both routes can start playback
							// once the download is queued and finished.
							this.audioCacheService.startDownload(this.getCurrentFileUrl(), false, true, playIntent);
						} else {
							intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", this.getCurrentFileUrl());
							intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", true);
							intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY_INTENT", playIntent);
							this.startService(intent);
						}
						this.getActivityTitleForAnalytics();
					}
				}
				break;
			case CACHE_DOWNLOADED_MENU_ID:
				if (this.audioCacheService != null) {
					this.audioCacheService.downloadAudio(this.getCurrentFileUrl(), false);
				} else {
					intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", this.getCurrentFileUrl());
					intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", false);
					this.startService(intent);
				}
				break;
			case CACHE_DOWNLOADED_STOP_MENU_ID:
				if (this.audioCacheService != null) {
					this.audioCacheService.cancelDownload(this.getCurrentFileUrl());
				}
				break;
			case CACHE_PLAYED_MENU_ID:
				// This entry always streams, whatever playback mode the preference holds.
				newPlayerType = PlaybackMode.STREAM;
				this.playTrack(newPlayerType);
				this.getActivityTitleForAnalytics();
				break;
			case AUDIO_PLAY_MENU_ID:
				this.playTrack(this.playerType);
				this.getActivityTitleForAnalytics();
				break;
			case AUDIO_PAUSE_MENU_ID:
				if (this.isCurrentTrackActive()) {
					this.pausePlayback();
				}
				break;
			case AUDIO_STOP_MENU_ID:
				// Stopping is sent only when the service holds this screen's playlist, so it never
				// stops audio started from another list.
				if (this.isPlaylistActive()) {
					intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.STOP", null, this.getApplicationContext(), AudioService.class);
					this.startService(intent);
				}
				break;
			case AUDIO_OFFLINE_DELETE_MENU_ID:
				if (this.audioCacheService != null) {
					this.audioCacheService.deleteDownload(this.getCurrentFileUrl());
				} else {
					intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", this.getCurrentFileUrl());
					this.startService(intent);
				}
				break;
			case AUDIO_REWIND_MENU_ID:
				// Seeks the service to zero and stores position 0 for the playlist's current item,
				// which may differ from the shown track. The bar and time text are reset only when
				// the shown track is the one the service is on.
				if (this.isPlaylistActive()) {
					this.audioService.seekTo(0);
					if (this.audioCacheService != null && this.playlist != null) {
						AudioItem currentItem = this.playlist.getCurrentItem();
						if (currentItem != null) {
							this.audioCacheService.setItemPosition(currentItem.url, 0);
						}
					}
					if (this.getSeekBar() != null && this.isCurrentTrackActive()) {
						this.seekBar.setProgress(0);
						this.setCurrentTimeText("0:00");
					}
				}
				break;
			default:
				processed = super.onContextItemSelected(item);
				break;
		}
		return(processed);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
		this.setToolbarTitle(R.string.Podcast_1620395492_326d16f8e4_activity_title);

		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.episode_controls);
			// -1 is View.NO_ID, so the inflated view keeps the id written in its own layout
			// instead of taking a new one from the stub.
			stub.setInflatedId(-1);
			View inflatedView = stub.inflate();
			if (inflatedView == null) {
				stub.setVisibility(View.GONE);
			}
		}
		if (this.playButton == null) {
			this.playButton = (ImageButton)this.findViewById(R.id.play);
		}
		// Registering for a context menu makes a long press on the view call onCreateContextMenu;
		// a short press goes to the click listener.
		if (this.playButton != null) {
			this.playButton.setOnClickListener(this.playClickListener);
			this.registerForContextMenu(this.playButton);
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			this.pauseButton.setOnClickListener(this.pauseClickListener);
			this.registerForContextMenu(this.pauseButton);
		}
		if (this.buttonsView == null) {
			this.buttonsView = findViewById(R.id.buttons);
		}
		if (this.buttonsView != null) {
			this.registerForContextMenu(buttonsView);
		}

		if (this.parentClassIndex == -1) {
			// Each entry is prefixed with the package name and a dot before it is compared. For
			// example, the entry "Podcast_1620395492_326d16f8e4" becomes
			// "com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4" and
			// matches. The labeled break stops at the first match, and the index stays -1 when
			// nothing matches.
			int[] parentClassArrayIds = { R.array.activity_000_classes };
			int index = -1;
			searchArrays:
			for (int i = 0; i < parentClassArrayIds.length; i++) {
				String[] parentClasses = this.getResources().getStringArray(parentClassArrayIds[i]);
				String packagePrefix = this.getPackageName() + ".";
				for (int j = 0; j < parentClasses.length; j++) {
					String candidateFullName = packagePrefix + parentClasses[j];
					if ("com.lorvilix.russian.MisharyRashidYasinSurah.Podcast_1620395492_326d16f8e4".equals(candidateFullName)) {
						index = j;
						break searchArrays;
					}
				}
			}
			this.parentClassIndex = index;
		}


		if (savedInstanceState != null) {
			// getInt returns 0 when the key is missing, but onSaveInstanceState always writes
			// "Track", so a saved -1 comes back as -1.
			this.trackIndex = savedInstanceState.getInt("Track");
			if ((this.playlist != null) && (this.trackIndex != -1)) {
				this.showTrack(trackIndex);
			}
		}
		// The launching intent's TRACK_INDEX is read only when no index was restored, so a
		// rotation keeps the track the user had moved to.
		if ((this.playlist != null) && (this.trackIndex == -1)) {
			Intent intent = this.getIntent();
			if (intent != null) {
				int requestedIndex = intent.getIntExtra("TRACK_INDEX", -1);
				this.playlist = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
				this.showTrack(requestedIndex);
			}
		}

		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));

		// Volume keys on this screen change the music stream even when nothing is playing.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// -1 tells applyAccentColor to take the color from the theme until the toolbar swatch
		// supplies one.
		applyAccentColor(-1);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		if (menu == null) {
			return;
		}

		menu.setHeaderTitle(R.string.audio_context_menu_title);
		if ((this.audioCacheService != null) && (this.playlist != null)) {
			AudioItem currentItem = this.playlist.getItem(this.trackIndex);
			if ((currentItem != null) && currentItem.isCacheable() && (!this.audioCacheService.isCached(this.getCurrentFileUrl()))) {

				if (Podcast_1620395492_326d16f8e4_Episode.offlineEnabled && this.isCacheDownloadable(this.getCurrentFileUrl())) {
					addMenuItemIfAbsent(menu, CACHE_PLAY_WHEN_ENQUEUED_MENU_ID, R.string.audio_context_menu_download_and_play);
					addMenuItemIfAbsent(menu, CACHE_DOWNLOADED_MENU_ID, R.string.audio_context_menu_download);
				}
				if (isQueuedOrDownloading(this.getCurrentFileUrl())) {
					addMenuItemIfAbsent(menu, CACHE_DOWNLOADED_STOP_MENU_ID, R.string.audio_context_menu_cancel_download);
				}

				String currentFileUrl = this.getCurrentFileUrl();
				CacheItem.CacheState itemState;
				// The assignment inside the chain calls getItemState once and reuses the result.
				// Streaming is offered only when the item is in none of the five listed states,
				// for example NONE or QUEUED.
				boolean canStream = (this.audioCacheService != null)
						&& ((itemState = this.audioCacheService.getItemState(currentFileUrl)) != CacheItem.CacheState.STREAMING)
						&& (itemState != CacheItem.CacheState.DOWNLOADING)
						&& (itemState != CacheItem.CacheState.DOWNLOADED)
						&& (itemState != CacheItem.CacheState.PLAYING)
						&& (itemState != CacheItem.CacheState.PAUSED);
				if (canStream) {
					addMenuItemIfAbsent(menu, CACHE_PLAYED_MENU_ID, R.string.audio_context_menu_stream);
				}
				if (this.isCurrentTrackActive() && this.audioService.isPlaying()) {
					addMenuItemIfAbsent(menu, AUDIO_PAUSE_MENU_ID, R.string.audio_context_menu_pause);
				}
				if (this.isCurrentTrackActive() && (this.audioService.isPlaying() || this.audioService.isPaused())) {
					addMenuItemIfAbsent(menu, AUDIO_STOP_MENU_ID, R.string.audio_context_menu_stop);
				}
			} else {
				// With no audio service, isCurrentTrackActive returns false, so the negation
				// short-circuits to true and Play is added without dereferencing the service.
				if (this.audioService == null) {
					if (!this.isCurrentTrackActive() || !this.audioService.isPlaying()) {
						addMenuItemIfAbsent(menu, AUDIO_PLAY_MENU_ID, R.string.audio_context_menu_play);
					}
				} else {
					if (!this.isCurrentTrackActive() || !this.audioService.isPlaying()) {
						addMenuItemIfAbsent(menu, AUDIO_PLAY_MENU_ID, R.string.audio_context_menu_play);
					}

					if (this.isCurrentTrackActive() && this.audioService.isPlaying()) {
						addMenuItemIfAbsent(menu, AUDIO_PAUSE_MENU_ID, R.string.audio_context_menu_pause);
					}

					if (this.isCurrentTrackActive() && (this.audioService.isPlaying() || this.audioService.isPaused())) {
						addMenuItemIfAbsent(menu, AUDIO_STOP_MENU_ID, R.string.audio_context_menu_stop);
					}
				}
			}

			if ((this.seekBar != null) && (this.seekBar.getProgress() > 0)) {
				addMenuItemIfAbsent(menu, AUDIO_REWIND_MENU_ID, R.string.audio_context_menu_rewind);
			}

			// The cache service is non-null here because the enclosing check required it.
			if (this.audioCacheService.isCached(this.getCurrentFileUrl())) {
				addMenuItemIfAbsent(menu, AUDIO_OFFLINE_DELETE_MENU_ID, R.string.audio_context_menu_delete);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);
		gotoCurrentTrackItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);
		// With sharing on, the share item is pinned to the action bar with its own icon; otherwise
		// it is removed entirely rather than hidden.
		if (shareEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		return super.onCreateOptionsMenu(inflater, menu, true);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			this.setIntent(intent);

			Playlist newPlaylist = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				this.playlist = newPlaylist;
			}

			int newTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if (newTrackIndex != -1) {
				this.showTrack(newTrackIndex);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		Intent intent;

		switch (item.getItemId()) {
			case R.id.goto_current_track:
				// The break inside the success branch skips the toast. A playlist with no current
				// index shows no_current_track, and a missing playlist shows error_no_playlist.
				int messageId = R.string.no_current_track;
				if (this.playlist != null) {
					int currentIndex = this.playlist.getCurrentIndex();
					if (currentIndex != -1) {
						this.showTrack(currentIndex);
						break;
					} else {
						messageId = R.string.no_current_track;
					}
				} else {
					messageId = R.string.error_no_playlist;
				}

				Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
				break;
			case R.id.preferences:
				intent = new Intent(this, PodcastPreferences.class);
				this.startActivity(intent);
				break;
			case R.id.share:
				// title starts as the screen title and is replaced whenever a playlist exists,
				// even by the empty text when there is no item at trackIndex.
				String text = "";
				String title = getTitle().toString();
				if (playlist != null)
				{
					AudioItem item2 = playlist.getItem(trackIndex);
					if (item2 != null)
					{
						String itemTitle = item2.title;
						String artist = item2.artist;
						String album = item2.album;
						String date = item2.dateText;
						boolean hasArtist = ((artist != null) && (artist.length() > 0));
						boolean hasAlbum = ((album != null) && (album.length() > 0));
						boolean hasDate = ((date != null) && (date.length() > 0));
						// Builds "title (artist, album, date) url" from the parts that are
						// non-empty. For example, artist "A", no album and a parsable date give
						// "Ep (A, <date>) url". With no artist, album or date the text is just "Ep
						// url". A date that does not parse is dropped, but the parentheses stay.
						if (hasArtist || hasAlbum || hasDate)
						{
							itemTitle += " (";
							if (hasArtist) {
								itemTitle += artist;
								if (hasAlbum) {
									itemTitle += ", " + album;
								}
								if (hasDate)
								{
									Date parsedDate = DateParser.parse(date);
									if (parsedDate != null) {
										// FORMAT_ABBREV_ALL together with FORMAT_SHOW_DATE gives a
										// short locale-formatted date with abbreviated month and
										// weekday names.
										itemTitle += ", " + DateUtils.formatDateTime(this, parsedDate.getTime(), (DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE));
									}
								}
							} else if (hasAlbum) {
								itemTitle += album;
								if (hasDate)
								{
									Date parsedDate = DateParser.parse(date);
									if (parsedDate != null) {
										itemTitle += ", " + DateUtils.formatDateTime(this, parsedDate.getTime(), (DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE));
									}
								}
							} else if (hasDate)
							{
								Date parsedDate = DateParser.parse(date);
								if (parsedDate != null) {
									itemTitle += DateUtils.formatDateTime(this, parsedDate.getTime(), (DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE));
								}
							}
							itemTitle += ")";
						}
						itemTitle += " ";

						itemTitle += item2.url;
						text = itemTitle;
					}
					title = text;
				}
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The listening_to string wraps the built text, and ACTION_SEND with text/plain
				// lets the user pick any app that accepts shared text.
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.listening_to, title));
				startActivity(intent);
				break;
			case R.id.rewind:
				// Behaves like the rewind context item: the service and the cache position of its
				// current item go to zero, and the bar is reset only for the active track.
				if (this.isPlaylistActive()) {
					this.audioService.seekTo(0);
					if (this.audioCacheService != null && this.playlist != null) {
						AudioItem currentItem = this.playlist.getCurrentItem();
						if (currentItem != null) {
							this.audioCacheService.setItemPosition(currentItem.url, 0);
						}
					}
					if (this.getSeekBar() != null && this.isCurrentTrackActive()) {
						this.seekBar.setProgress(0);
						this.setCurrentTimeText("0:00");
					}
				}
				break;
			case R.id.download:
				if (this.audioCacheService != null) {
					this.audioCacheService.downloadAudio(this.getCurrentFileUrl(), false);
				} else {
					intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", this.getCurrentFileUrl());
					intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", false);
					this.startService(intent);
				}
				break;
			case R.id.cancel_download:
				if (this.audioCacheService != null) {
					this.audioCacheService.cancelDownload(this.getCurrentFileUrl());
				}
				break;
			case R.id.delete:
				if (this.audioCacheService != null) {
					this.audioCacheService.deleteDownload(this.getCurrentFileUrl());
				} else {
					intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", this.getCurrentFileUrl());
					this.startService(intent);
				}
				break;
			case R.id.stop:
				if (this.isPlaylistActive()) {
					intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.STOP", null, this.getApplicationContext(), AudioService.class);
					this.startService(intent);
				}
				break;
			default:
				processed = super.onOptionsItemSelected(item);
				break;
		}

		return(processed);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (this.gotoCurrentTrackItem != null) {
			if ((this.playlist != null) && (this.audioService != null)) {
				boolean isActivePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
				int currentIndex = this.playlist.getCurrentIndex();
				this.gotoCurrentTrackItem.setVisible(isActivePlaylist && (currentIndex != -1) && (currentIndex != this.trackIndex));
			} else {
				this.gotoCurrentTrackItem.setVisible(false);
			}
		}

		if (Podcast_1620395492_326d16f8e4_Episode.offlineEnabled && (this.audioCacheService != null) && (this.playlist != null)) {
			String currentFileUrl = this.getCurrentFileUrl();
			AudioItem currentItem = this.playlist.getItem(this.trackIndex);
			// An item counts as downloadable when it exists, is cacheable and is not already
			// cached. Download additionally needs a state outside QUEUED, DOWNLOADING, DOWNLOADED
			// and PLAYING, and cancel needs QUEUED or DOWNLOADING.
			boolean isDownloadable = (currentItem != null) && (currentItem.isCacheable()) && (!this.audioCacheService.isCached(currentFileUrl));
			if (this.downloadItem != null) {
				this.downloadItem.setVisible(isDownloadable && this.isCacheDownloadable(currentFileUrl));
			}
			if (this.cancelDownloadItem != null) {
				this.cancelDownloadItem.setVisible(isDownloadable && this.isQueuedOrDownloading(currentFileUrl));
			}
			if (this.deleteItem != null) {
				this.deleteItem.setVisible(this.audioCacheService.isCached(this.getCurrentFileUrl()));
			}
		} else {
			if (this.downloadItem != null) {
				this.downloadItem.setVisible(false);
			}
			if (this.cancelDownloadItem != null) {
				this.cancelDownloadItem.setVisible(false);
			}
			if (this.deleteItem != null) {
				this.deleteItem.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved after super so onCreate can read it back under the same key; -1 is saved as well
		// when no track is shown.
		savedInstanceState.putInt("Track", this.trackIndex);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (this.playlist == null) {
			this.playlist = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
		}
		if (this.playlist != null) {
			int requestedTrack;
			// A trackIndex that is already set wins over the intent, so returning to this screen
			// shows the track last viewed rather than the one it was launched with.
			if (this.trackIndex != -1) {
				requestedTrack = this.trackIndex;
				showTrack(requestedTrack);
			} else {
				Intent intent = this.getIntent();
				if (intent != null) {
					requestedTrack = intent.getIntExtra("TRACK_INDEX", -1);
					if (requestedTrack != -1) {
						showTrack(requestedTrack);
					}
				}
			}
		}

		this.playerType = PodcastPreferences.getPlaybackMode(this);

		if (!this.audioServiceBound && !audioBindPending) {
			// The audio service is only bound here, not started; it is started later by
			// startAndBindService when playback is requested.
			this.audioBindPending = true;
			Intent audioIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.START", null, this.getApplicationContext(), AudioService.class);
			// The same value 2 is stored in the service's playerType by playTrack and the
			// connection callback, and it is compared by the state receiver.
			audioIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
			this.bindService(audioIntent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		if (!this.cacheServiceBound && !cacheBindPending) {
			this.cacheBindPending = true;
			Intent cacheIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.START", null, this.getApplicationContext(), AudioCacheService.class);
			// The cache service is started as well as bound, so it keeps running after onStop
			// unbinds it, for example to finish a download.
			this.startService(cacheIntent);
			this.bindService(cacheIntent, this.audioCacheServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
		} else if (this.cacheServiceBound && audioCacheService != null) {
			this.audioCacheService.switchCacheFile("audio_cache.dat");
			this.audioCacheService.mergeAndDeleteCache("Podcast_1620395492_326d16f8e4_cache.dat");
		}

		// The null checks, together with onStop nulling each receiver, register every receiver
		// exactly once per start.
		if (this.audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.STATE_CHANGED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.POSITION_CHANGED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.TRACK_CHANGED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioServiceReceiver = new AudioServiceReceiver();
			if (this.audioServiceReceiver != null) {
				this.localBroadcastManager.registerReceiver(this.audioServiceReceiver, filter);
			}
		}

		if (this.fileDownloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.PROGRESS");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.fileDownloaderReceiver = new FileDownloaderReceiver();
			if (this.fileDownloaderReceiver != null) {
				this.localBroadcastManager.registerReceiver(this.fileDownloaderReceiver, filter);
			}
		}

		if (this.audioCacheServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.LOADED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DELETED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioCacheServiceReceiver = new AudioCacheServiceReceiver();
			if (this.audioCacheServiceReceiver != null) {
				this.localBroadcastManager.registerReceiver(this.audioCacheServiceReceiver, filter);
			}
		}

		// If the audio service has not connected yet, this returns early; the connection callback
		// calls it again once the service is available.
		this.setupSeekBar();
	}

	@Override
	public void onStop() {
		// Asks the cache service to persist its state, including saved positions, before the
		// reference is dropped below.
		super.onStop();
		AudioCacheService.requestSave(this, this.audioCacheService);
		// Unbinding is done when a bind is only pending as well, because bindService was already
		// called and must be paired with unbindService.
		if (this.audioServiceBound || this.audioBindPending) {
			this.unbindService(this.audioServiceConnection);
			this.audioServiceBound = false;
			this.audioBindPending = false;
			this.audioService = null;
		}
		if (this.cacheServiceBound || this.cacheBindPending) {
			this.unbindService(this.audioCacheServiceConnection);
			this.cacheServiceBound = false;
			this.cacheBindPending = false;
			this.audioCacheService = null;
		}
		if (this.audioServiceReceiver != null) {
			this.localBroadcastManager.unregisterReceiver(this.audioServiceReceiver);
			this.audioServiceReceiver = null;
		}
		if (this.fileDownloaderReceiver != null) {
			this.localBroadcastManager.unregisterReceiver(this.fileDownloaderReceiver);
			this.fileDownloaderReceiver = null;
		}
		if (this.audioCacheServiceReceiver != null) {
			this.localBroadcastManager.unregisterReceiver(this.audioCacheServiceReceiver);
			this.audioCacheServiceReceiver = null;
		}
		// These are looked up again lazily by setStatusText, getSeekBar and setupSeekBar after the
		// next start.
		this.statusText = null;
		this.seekBar = null;
	}

	@Override
	protected void onToolbarSwatchReady(int backgroundColor, int textColor) {
		if (backgroundColor != -1) {
			this.toolbarColor = backgroundColor;
			LinearLayout musicControls = (LinearLayout)findViewById(R.id.music_controls);
			if (musicControls != null) {
				musicControls.setBackgroundColor(this.toolbarColor);
			}
			LinearLayout episodeHeader = (LinearLayout)findViewById(R.id.episode_header);
			if (episodeHeader != null) {
				episodeHeader.setBackgroundColor(this.toolbarColor);
			}
		}
		applyAccentColor(textColor);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.audio_episode_main);
	}

	/**
	 * Copies the service's current state onto the buttons, seek bar, blink timer and status text,
	 * using the same mapping as the STATE_CHANGED broadcast. It is called from showTrack so a
	 * newly shown track picks up the service state without waiting for the next broadcast.
	 */
	private void syncPlaybackState() {
		if (this.audioService != null) {
			this.updatePlayPauseButtons(this.audioService.isPlaying());
			AudioService.PlaybackState playbackState = this.audioService.getPlaybackState();
			if (playbackState == AudioService.PlaybackState.Playing) {
				this.setupSeekBar();
				this.stopTimer();
				// resolveCacheStatus shows the cache state when it is not NONE, for example
				// DOWNLOADED; otherwise it shows PLAYING.
				this.setStatusText(resolveCacheStatus(getCurrentFileUrl(), CacheItem.CacheState.PLAYING));
			} else if (playbackState == AudioService.PlaybackState.Paused) {
				// Paused is the one state that starts the blinking time; Playing, Stopped and
				// Preparing all stop it.
				this.startTimer();
				this.setStatusText(CacheItem.CacheState.PAUSED);
			} else if (playbackState == AudioService.PlaybackState.Stopped) {
				this.resetSeekBar();
				this.stopTimer();
				this.setStatusText(resolveCacheStatus(getCurrentFileUrl(), CacheItem.CacheState.STOPPED));
			} else if (playbackState == AudioService.PlaybackState.Preparing) {
				this.stopTimer();
				if (playlist != null) {
					AudioItem currentItem = playlist.getItem(trackIndex);

					// The buffering message is shown only for a cacheable item that is not yet
					// cached, because a cached file needs no network buffering.
					if ((currentItem != null) && currentItem.isCacheable()
						&& ((audioCacheService == null) || (!audioCacheService.isCached(currentItem.url)))) {
						this.setStatusMessage(this.getString(R.string.buffering));
					}
				}
			}
		}
	}

	private void applyAccentColor(int color) {
		// With -1, the color comes from the toolbar_theme attribute. If that attribute resolves to
		// 0, accentColor keeps its previous value, which starts as the field's initial value.
		if (color == -1) {
			int accentThemeRes = ScreenUtils.getThemeResource(
					this, R.attr.toolbar_theme
			);
			if (accentThemeRes != 0) {
				color = ScreenUtils.getColorFromValue(
						ScreenUtils.resolveThemeValue(this, accentThemeRes)
				);
				accentColor = color;
			}
		} else {
			accentColor = color;
		}

		// play/pause button tint.
		ImageView playView = (ImageView)findViewById(R.id.play);
		if (playView != null) {
			// SRC_IN keeps the icon's shape and alpha but replaces its colors with the accent
			// color.
			playView.setColorFilter(accentColor,
					PorterDuff.Mode.SRC_IN);
		}
		ImageView pauseView = (ImageView)findViewById(R.id.pause);
		if (pauseView != null) {
			pauseView.setColorFilter(accentColor,
					PorterDuff.Mode.SRC_IN);
		}

		// time/status/label text colors.
		TextView currentTime = (TextView)findViewById(R.id.time_current);
		if (currentTime != null) currentTime.setTextColor(accentColor);
		TextView statusText = (TextView)findViewById(R.id.status_text);
		if (statusText != null) statusText.setTextColor(accentColor);
		TextView totalTime = (TextView)findViewById(R.id.time_total);
		if (totalTime != null) totalTime.setTextColor(accentColor);
		TextView trackNum = (TextView)findViewById(R.id.track_text);
		if (trackNum != null) trackNum.setTextColor(accentColor);
		TextView daysOldText = (TextView)findViewById(R.id.date_text);
		if (daysOldText != null) daysOldText.setTextColor(accentColor);
	}

	private void startAndBindService(Intent audioIntent) {
		// Starting the service as well as binding it keeps playback alive after this screen
		// unbinds in onStop. When the service is already bound, no connect callback follows, so
		// the seek bar is refreshed here instead.
		this.startService(audioIntent);
		if (!this.audioServiceBound) {
			this.audioBindPending = true;
			this.bindService(audioIntent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
		} else {
			this.setupSeekBar();
		}
	}

	/**
	 * Picks a playback path for the shown track, in this order. A local or external item plays at
	 * once. A live stream or an uncacheable item does nothing. Without the cache service a toast
	 * is shown. A cached item plays from the cache. STREAM mode streams the file. Any other mode
	 * starts a background download when the item can still be downloaded. Each play path starts
	 * from the seek bar's position and saves that position in the cache.
	 */
	private void playTrack(PlaybackMode playerType) {
		if ((this.playlist != null) && (this.playlist.isValidIndex(this.trackIndex))) {
			// The service is given this playlist first, so the TRACK_INDEX in the play intent
			// refers to this list.
			if (this.audioService != null) {
				this.audioService.setPlaylist(this.playlist);
				this.audioService.playerType = 2;
				this.audioService.setAutoPlay(true);
			}

			AudioItem audioItem = this.playlist.getItem(this.trackIndex);
			if (audioItem == null) {
				return;
			}

			if (audioItem.isLocal() || audioItem.isExternal()) {
				Intent playIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
				playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", this.trackIndex);
				playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
				// Playback resumes from where the bar stands. A bar the user dragged while stopped
				// therefore sets the start point, and 0 is used when the bar cannot be found.
				int seekPosition = this.getSeekProgress();
				playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.SEEK_TO", seekPosition);
				if (this.audioCacheService != null) {
					this.audioCacheService.setItemPosition(audioItem.url, seekPosition);
				}
				this.setStatusText(CacheItem.CacheState.PLAYING);
				startAndBindService(playIntent);
				return;
			}
			if (audioItem.type.isLiveStream() || !audioItem.isCacheable()) {
				return;
			}

			if (this.audioCacheService == null) {
				Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
				return;
			}

			if (this.audioCacheService.isCached(audioItem.url)) {
				Intent playIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
				playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", this.trackIndex);
				playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
				int seekPosition = this.getSeekProgress();
				playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.SEEK_TO", seekPosition);
				this.audioCacheService.setItemPosition(audioItem.url, seekPosition);
				// STREAMING is shown only when the service is already on this file and reports
				// that it is streaming; in every other case PLAYING is shown.
				this.setStatusText((audioService != null) && (audioService.getCurrentItem() != null) && this.isCurrentFile(audioService.getCurrentItem().url) && audioService.isStreaming() ? CacheItem.CacheState.STREAMING : CacheItem.CacheState.PLAYING);
				startAndBindService(playIntent);
				return;
			}

			if (playerType == PlaybackMode.STREAM) {
				Intent playIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
				playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", this.trackIndex);
				playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 2);
				int seekPosition = this.getSeekProgress();
				playIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.SEEK_TO", seekPosition);
				this.audioCacheService.setItemPosition(audioItem.url, seekPosition);
				// This is the reverse default: the status is STREAMING unless the service is
				// already on this file and reports it as cached.
				this.setStatusText((audioService != null) && (audioService.getCurrentItem() != null) && this.isCurrentFile(audioService.getCurrentItem().url) && audioService.isCached() ? CacheItem.CacheState.PLAYING : CacheItem.CacheState.STREAMING);
				startAndBindService(playIntent);
				return;
			}

			// The download starts only for a state other than QUEUED, DOWNLOADING, DOWNLOADED or
			// PLAYING, a non-empty URL and available external storage. The position is saved first
			// so playback can later resume from the bar's place.
			if (this.isCacheDownloadable(audioItem.url)) {
				String fromUri = audioItem.url;
				if ((fromUri != null) && (fromUri.length() > 0)) {
					if (ConnectivityUtils.isExternalStorageAvailable()) {
						int seekPosition = this.getSeekProgress();
						this.audioCacheService.setItemPosition(audioItem.url, seekPosition);
						boolean backgroundDownloadStarted = this.audioCacheService.downloadAudio(fromUri, true);
						if (!backgroundDownloadStarted) {
							Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exactly one of play and pause is visible once both are found. The container click is
	 * switched to match, so tapping anywhere on it toggles playback.
	 */
	private void updatePlayPauseButtons(boolean isPlaying) {
		if (this.playButton == null) {
			this.playButton = (ImageButton)this.findViewById(R.id.play);
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
		}
		if (this.buttonsView == null) {
			this.buttonsView = findViewById(R.id.buttons);
		}

		if (this.buttonsView != null) {
			this.buttonsView.setOnClickListener(isPlaying ? this.pauseClickListener : this.playClickListener);
		}
		if (this.playButton != null) {
			this.playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		}
		if (this.pauseButton != null) {
			this.pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * An index with no item, such as -1 or one past the end, leaves the screen and trackIndex
	 * unchanged. Otherwise it fills the title, "x of y", date, description and artist views, then
	 * refreshes cache status, download progress, saved position, duration, menus and playback
	 * state.
	 */
	private void showTrack(int index) {
		if (this.playlist != null) {
			AudioItem audioItem = this.playlist.getItem(index);
			if (audioItem != null) {
				this.trackIndex = index;
				String title = audioItem.title;
				String description = audioItem.description;
				String artist = "";
				String date = "";
				if (audioItem.dateText != null && audioItem.dateText.length() > 0) {
					Date parsedDate = DateParser.parse(audioItem.dateText);
					Date currentDate = new Date();
					if (parsedDate != null) {
						// The time is shown relative to now with minute resolution. For example, a
						// date two days back becomes a "2 days ago" style string, and text that
						// does not parse is shown as it is.
						CharSequence relTime =
							android.text.format.DateUtils.getRelativeTimeSpanString(
								parsedDate.getTime(), currentDate.getTime(), android.text.format.DateUtils.MINUTE_IN_MILLIS,
								android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE | android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
						date = relTime.toString();
					} else {
						date = audioItem.dateText;
					}
				}
				TextView titleText = (TextView)findViewById(R.id.title_text);
				if (titleText != null) {
					titleText.setText(title);
				}
				TextView trackText = (TextView)findViewById(R.id.track_text);
				if ((this.trackIndex != -1) && (this.playlist != null)) {
					// The number shown is one-based: index 0 in a list of 12 gives the arguments 1
					// and 12.
					String trackNumber = this.getString(
						R.string.x_of_y,
						this.trackIndex + 1,
						this.playlist.size()
					);
					if (trackText != null) {
						trackText.setText(trackNumber);
						trackText.setVisibility(View.VISIBLE);
					}
				} else {
					if (trackText != null) {
						trackText.setVisibility(View.GONE);
					}
				}
				TextView dateText = (TextView)findViewById(R.id.date_text);
				if ((date != null) && (date.length() > 0)) {
					if (dateText != null) {
						dateText.setText(date);
						dateText.setVisibility(View.VISIBLE);
					}
				} else {
					if (dateText != null) {
						dateText.setVisibility(View.GONE);
					}
				}
				TextView descriptionText = (TextView)findViewById(R.id.description_text);
				if (descriptionText != null) {
					String formattedDesc = (description == null) ? this.getString(R.string.no_description) : description;

					descriptionText.setText(formattedDesc);
				}
				TextView artistHeading = (TextView)findViewById(R.id.artist_heading);
				View artistSeparator = findViewById(R.id.artist_line);
				TextView artistText = (TextView)findViewById(R.id.artist_text);
				// artist is set to the empty text above and not changed in this method, so this
				// check takes the else branch and hides the artist heading, separator and text.
				if ((artist != null) && (artist.length() > 0)) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistSeparator != null) {
						artistSeparator.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(artist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistSeparator != null) {
						artistSeparator.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}
				this.updateCacheStatus(audioItem.url);
				// The progress bar is hidden unless this item is downloading, so a bar left from
				// the previous track does not stay on screen.
				if (this.getCacheItemStatus(audioItem.url) != CacheItem.CacheState.DOWNLOADING) {
					this.hideDownloadProgress();
				}
				this.restoreCachedProgress(audioItem.url);
				// The bar's maximum is the item duration times 1000, for example 90 gives 90000.
				// The total-time text is set only when the item reports a positive duration.
				if (audioItem.duration > 0) {
					this.setTotalTimeText(TimeFormatter.formatDuration(audioItem.duration));
					if (this.getSeekBar() != null) {
						this.seekBar.setMax(audioItem.duration * 1000);
					}
				}
				// Menu visibility and playback state depend on trackIndex, so these run after it
				// has been set above.
				this.updateGotoCurrentTrackItem();
				this.updateMenuItems();
				this.syncPlaybackState();
				this.getActivityTitleForAnalytics();
				String activityName = "Podcast ("+ AppInfo.getActivityName(this, this.parentClassIndex) + ")";
			}
		}
	}

	private void setupSeekBar() {
		// The bar is looked up again on every call because onStop clears the field. With no
		// service, even the listener is not installed; the connection callback calls this method
		// again.
		this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		if ((this.seekBar == null) || (this.audioService == null)) {
			return;
		}
		boolean isActivePlaylist = ((this.playlist != null) && (this.playlist.isSamePlaylist(this.audioService.getPlaylist())));
		boolean isCurrentTrack = isActivePlaylist && (this.audioService.currentTrackIndex == this.trackIndex);
		// A media player on the shown track supplies the live duration and position and starts the
		// one-second refresh when it is playing. Otherwise the bar shows the position saved in the
		// cache service, or 0 when none is saved.
		if (this.audioService.hasMediaPlayer() && isCurrentTrack) {
			this.seekBar.setMax(this.audioService.getDuration());
			int seekPosition = this.audioService.getPosition();
			if (seekPosition > 0) {
				this.seekBar.setProgress(seekPosition);
				this.setCurrentTimeText(TimeFormatter.format(seekPosition));
			} else {
				this.seekBar.setProgress(0);
				this.setCurrentTimeText("0:00");
			}

			int totalDuration = this.audioService.getDuration();
			this.setTotalTimeText((totalDuration > 0) ? TimeFormatter.format(totalDuration) : "0:00");

			if (this.audioService.isPlaying()) {
				this.seekBar.postDelayed(progressUpdater, 1000);
			}
		} else {
			AudioItem audioItem = (this.playlist != null) ? this.playlist.getItem(this.trackIndex) : null;
			if ((this.audioCacheService != null) && (audioItem != null)) {
				int seekPosition = this.audioCacheService.getItemPosition(audioItem.url);
				if (seekPosition > 0) {
					this.seekBar.setProgress(seekPosition);
					this.setCurrentTimeText(TimeFormatter.format(seekPosition));
				} else {
					this.seekBar.setProgress(0);
					this.setCurrentTimeText("0:00");
				}
			} else {
				this.seekBar.setProgress(0);
			}
		}
		// A new listener replaces the old one on each call, so repeated setup never stacks
		// listeners.
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							// Only user drags act. The service seeks only when it is on this
							// track; the new position is always saved to the cache, so a later
							// playTrack starts there.
							if ((fromUser) && (audioService != null)) {
								boolean isActivePlaylist = ((playlist != null) && (playlist.isSamePlaylist(audioService.getPlaylist())));
								boolean isCurrentTrack = isActivePlaylist && (audioService.currentTrackIndex == trackIndex);

								if (isCurrentTrack) {
									audioService.seekTo(progress);
								}
								setCurrentTimeText(TimeFormatter.format(progress));
								if (audioCacheService != null) {
									audioCacheService.setItemPosition(getCurrentFileUrl(), progress);
								}
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
		});

		// isCurrentTrack already includes the check that the service holds this playlist, so the
		// pause button shows only for this track's own playback.
		boolean isPlaying = (this.audioService.isPlaying()) && isCurrentTrack;
		this.updatePlayPauseButtons(isPlaying);
	}

	/**
	 * Writes free text such as buffering or download progress, where setStatusText writes the
	 * display text of a cache state.
	 */
	private void setStatusMessage(String message) {
		if (this.statusText == null) {
			this.statusText = (TextView)this.findViewById(R.id.status_text);
		}
		if (this.statusText != null) {
			this.statusText.setText(message);
		}
	}

	/**
	 * Returns the empty text when there is no playlist or no item at trackIndex. isCurrentFile
	 * rejects empty values, so broadcasts are never matched against that case.
	 */
	private String getCurrentFileUrl() {
		String fileUrl = "";
		if (this.playlist != null) {
			AudioItem audioItem = this.playlist.getItem(this.trackIndex);
			if (audioItem != null) {
				fileUrl = audioItem.url;
			}
		}
		return(fileUrl);
	}

	private boolean isCurrentFile(String fileUrl) {
		return((fileUrl != null) && (fileUrl.length() > 0) && (fileUrl.equals(this.getCurrentFileUrl())));
	}

	/**
	 * Only DOWNLOADING counts here, while isQueuedOrDownloading also accepts QUEUED. Without the
	 * cache service both return false.
	 */
	private boolean isDownloading(String fileUrl) {
		if (this.audioCacheService == null) {
			return(false);
		}
		CacheItem.CacheState itemStatus = this.audioCacheService.getItemState(fileUrl);
		return(itemStatus == CacheItem.CacheState.DOWNLOADING);
	}

	private boolean isQueuedOrDownloading(String fileUrl) {
		if (this.audioCacheService == null) {
			return(false);
		}
		CacheItem.CacheState itemStatus = this.audioCacheService.getItemState(fileUrl);
		return(itemStatus == CacheItem.CacheState.QUEUED || itemStatus == CacheItem.CacheState.DOWNLOADING);
	}

	/**
	 * Without the cache service this returns false, so no download entry can appear before the
	 * service connects. Any other state, NONE included, allows a download.
	 */
	private boolean isCacheDownloadable(String fileUrl) {
		if (this.audioCacheService == null) {
			return(false);
		}
		CacheItem.CacheState itemStatus = this.audioCacheService.getItemState(fileUrl);
		boolean available = (itemStatus != CacheItem.CacheState.QUEUED
				&& itemStatus != CacheItem.CacheState.DOWNLOADING
				&& itemStatus != CacheItem.CacheState.DOWNLOADED
				&& itemStatus != CacheItem.CacheState.PLAYING);
		return(available);
	}

	/**
	 * NONE stands in when the service is not bound, which makes resolveCacheStatus use its
	 * fallback.
	 */
	private CacheItem.CacheState getCacheItemStatus(String fileUrl) {
		return((this.audioCacheService != null)
				? this.audioCacheService.getItemState(fileUrl)
				: CacheItem.CacheState.NONE);
	}

	private CacheItem.CacheState resolveCacheStatus(
			String fileUrl,
			CacheItem.CacheState fallback) {
	CacheItem.CacheState status = this.getCacheItemStatus(fileUrl);
	if (status != CacheItem.CacheState.NONE) {
		return(status);
	}
	return(fallback);
	}

	/**
	 * Requires the service's playlist to be the same list as the shown one. isCurrentTrackActive
	 * adds the service's own track index on top of this.
	 */
	private boolean isPlaylistActive() {
		return (this.audioService != null)
				&& (this.playlist != null)
				&& (this.playlist.isSamePlaylist(this.audioService.getPlaylist()));
	}

	/**
	 * This uses the shown playlist's current index, not the service's currentTrackIndex that
	 * isCurrentTrackActive reads.
	 */
	private boolean isCurrentTrack() {
		return (this.playlist != null)
				&& (this.playlist.getCurrentIndex() == this.trackIndex);
	}

	private boolean isCurrentTrackActive() {
		return this.isPlaylistActive()
				&& (this.audioService.currentTrackIndex == this.trackIndex);
	}

	/**
	 * The cache state is marked PAUSED before the PAUSE intent is sent, so status lookups show
	 * paused while the service is still handling the request.
	 */
	private void pausePlayback() {
		if (this.isCurrentTrackActive()) {
			if (this.audioCacheService != null) {
				this.audioCacheService.setItemState(this.getCurrentFileUrl(), CacheItem.CacheState.PAUSED);
			}
			Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.PAUSE", null, this.getApplicationContext(), AudioService.class);
			this.startService(intent);
		}
	}

	private int getSeekProgress() {
		return (this.getSeekBar() != null) ? this.seekBar.getProgress() : 0;
	}

	private void setCurrentTimeText(String timeText) {
		if (this.currentTimeText == null) {
			this.currentTimeText = (TextView)this.findViewById(R.id.time_current);
		}
		if (this.currentTimeText != null) {
			this.currentTimeText.setText(timeText);
		}
	}

	/**
	 * STOPPED and READY clear the status line; every other state shows its own display text.
	 */
	private void setStatusText(CacheItem.CacheState cacheItemStatus) {
		if (this.statusText == null) {
			this.statusText = (TextView)this.findViewById(R.id.status_text);
		}
		if (this.statusText != null) {
			if ((cacheItemStatus == CacheItem.CacheState.STOPPED)
				|| (cacheItemStatus == CacheItem.CacheState.READY)) {
				this.statusText.setText("");
			} else {
				this.statusText.setText(cacheItemStatus.getDisplayText(this));
			}
		}
	}

	private void resetSeekBar() {
		if (this.seekBar == null) {
			this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		}
		if (this.seekBar != null) {
			this.seekBar.setProgress(0);
		}
		this.setCurrentTimeText("0:00");
	}

	private void setTotalTimeText(String totalTimeValue) {
		if (this.totalTimeText == null) {
			this.totalTimeText = (TextView)this.findViewById(R.id.time_total);
		}
		if (this.totalTimeText != null) {
			this.totalTimeText.setText(totalTimeValue);
		}
	}

	private void startTimer() {
		// The timer runs the blink task that toggles the current-time view; stopTimer ends it.
		if (this.blinkTimer != null) {
			this.blinkTimer.start();
		}
	}

	private void stopTimer() {
		// The time view is made visible again because the blink may have stopped with it hidden.
		// Nothing happens if the view was never looked up.
		if (this.blinkTimer != null && this.currentTimeText != null) {
			this.blinkTimer.stop();
			this.currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	private void updateCacheStatus(String fileUrl) {
		if (this.audioCacheService != null) {
			CacheItem.CacheState itemStatus = this.audioCacheService.getItemState(fileUrl);
			this.setStatusText(itemStatus);
		}
	}

	private void hideDownloadProgress() {
		if (this.downloadProgress == null) {
			this.downloadProgress = (ProgressBar)this.findViewById(R.id.download_progress);
		}
		if (this.downloadProgress != null) {
			this.downloadProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Computes the same visibility rules as onPrepareOptionsMenu, but invalidates the menu only
	 * when an item actually changes. This matters because it runs on every download progress
	 * broadcast. Cancel here depends on DOWNLOADING only.
	 */
	private void updateMenuItems() {
		boolean optionsMenuNeedsRefresh = false;
		if ((this.audioCacheService != null) && (this.playlist != null)) {
			String currentFileUrl = this.getCurrentFileUrl();
			AudioItem currentItem = this.playlist.getItem(this.trackIndex);
			boolean isDownloadable = (currentItem != null) && (currentItem.isCacheable()) && (!this.audioCacheService.isCached(currentFileUrl));
			if (this.downloadItem != null) {
				boolean downloadVisible = this.downloadItem.isVisible();
				boolean wouldBeVisible = isDownloadable && this.isCacheDownloadable(currentFileUrl);
				if (downloadVisible != wouldBeVisible) {
					this.downloadItem.setVisible(wouldBeVisible);
					optionsMenuNeedsRefresh = true;
				}
			}
			if (this.cancelDownloadItem != null) {
				boolean cancelVisible = this.cancelDownloadItem.isVisible();
				boolean wouldBeVisible = isDownloadable && this.isDownloading(currentFileUrl);
				if (cancelVisible != wouldBeVisible) {
					this.cancelDownloadItem.setVisible(wouldBeVisible);
					optionsMenuNeedsRefresh = true;
				}
			}
			if (this.deleteItem != null) {
				boolean deleteVisible = this.deleteItem.isVisible();
				boolean wouldBeVisible = this.audioCacheService.isCached(this.getCurrentFileUrl());
				if (deleteVisible != wouldBeVisible) {
					this.deleteItem.setVisible(wouldBeVisible);
					optionsMenuNeedsRefresh = true;
				}
			}
		} else {
			if (this.downloadItem != null && this.downloadItem.isVisible()) {
				this.downloadItem.setVisible(false);
				optionsMenuNeedsRefresh = true;
			}
			if (this.cancelDownloadItem != null && this.cancelDownloadItem.isVisible()) {
				this.cancelDownloadItem.setVisible(false);
				optionsMenuNeedsRefresh = true;
			}
			if (this.deleteItem != null && this.deleteItem.isVisible()) {
				this.deleteItem.setVisible(false);
				optionsMenuNeedsRefresh = true;
			}
		}
		if (optionsMenuNeedsRefresh) {
			this.supportInvalidateOptionsMenu();
		}
	}

	/**
	 * The goto item is shown only when the service holds this playlist, a track is shown, and that
	 * track is not the playlist's current one; the menu is rebuilt only on a change.
	 */
	private void updateGotoCurrentTrackItem() {
		if (this.gotoCurrentTrackItem != null) {
			boolean visible = this.gotoCurrentTrackItem.isVisible();
			boolean hasAudioService = (this.audioService != null);
			boolean hasTrackIndex = (this.trackIndex != -1);
			boolean isActivePlaylist = hasAudioService && this.isPlaylistActive();
			boolean isPlayingTrack = isActivePlaylist && this.isCurrentTrack();
			boolean wouldBeVisible = (hasAudioService
					&& hasTrackIndex && isActivePlaylist && !isPlayingTrack);

			if (visible != wouldBeVisible) {
				this.gotoCurrentTrackItem.setVisible(wouldBeVisible);
				this.supportInvalidateOptionsMenu();
			}
		}
	}

	/**
	 * A saved position of 0 or less leaves the bar where it was, so a fresh item does not
	 * overwrite a live position.
	 */
	private void restoreCachedProgress(String fileUrl) {
		if (this.audioCacheService == null) {
			return;
		}
		int savedPosition = this.audioCacheService.getItemPosition(fileUrl);
		if (savedPosition > 0 && this.getSeekBar() != null) {
			this.seekBar.setProgress(savedPosition);
			this.setCurrentTimeText(TimeFormatter.format(savedPosition));
		}
	}

	/**
	 * Context-menu item IDs 11 to 19, added with Menu.NONE as the group; onContextItemSelected
	 * switches on them.
	 */
	private static final int CACHE_DOWNLOADED_MENU_ID = 12;
	private static final int CACHE_DOWNLOADED_STOP_MENU_ID = 13;
	private static final int CACHE_PLAYED_MENU_ID = 14;
	private static final int CACHE_PLAY_WHEN_ENQUEUED_MENU_ID = 11;
	private static final int AUDIO_PLAY_MENU_ID = 15;
	private static final int AUDIO_PAUSE_MENU_ID = 16;
	private static final int AUDIO_STOP_MENU_ID = 17;
	private static final int AUDIO_REWIND_MENU_ID = 18;
	private static final int AUDIO_OFFLINE_DELETE_MENU_ID = 19;

	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;
	/**
	 * Each tick flips statusVisible and the time view's visibility, which makes the time blink
	 * while paused. Nothing happens until the time view has been found.
	 */
	private RepeatingTimer blinkTimer = new RepeatingTimer(
			new Runnable() {
					@Override
					public void run() {
						if (currentTimeText != null) {
							currentTimeText.setVisibility(statusVisible ? View.VISIBLE : View.INVISIBLE);
							statusVisible = !statusVisible;
						}
					}
			}
	);
	/**
	 * The listeners are kept as fields so updatePlayPauseButtons can hand the same instances to
	 * the container view as the play state changes.
	 */
	private Podcast_1620395492_326d16f8e4_Episode.PlayClickListener playClickListener = new Podcast_1620395492_326d16f8e4_Episode.PlayClickListener();

	private final class PlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			playTrack(playerType);
			getActivityTitleForAnalytics();
		}
	}
	private Podcast_1620395492_326d16f8e4_Episode.PauseClickListener pauseClickListener = new Podcast_1620395492_326d16f8e4_Episode.PauseClickListener();

	private final class PauseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			pausePlayback();
		}
	}

	private SeekBar getSeekBar() {
		if (this.seekBar == null) {
			this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		}
		return(this.seekBar);
	}
	/**
	 * Updates the bar from the service once per second while playing, and updates the bar only
	 * when the service is on the shown track. It reposts itself only while playing, so a pause or
	 * stop ends the loop until setupSeekBar starts it again.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (seekBar != null && audioService != null) {
				if (audioService.isPlaying() || audioService.isPaused()) {
					boolean isActivePlaylist = ((playlist != null) && (playlist.isSamePlaylist(audioService.getPlaylist())));
					boolean isCurrentTrack = isActivePlaylist && (audioService.currentTrackIndex == trackIndex);
					if (isCurrentTrack) {
						int seekPosition = audioService.getPosition();
						if (seekPosition > 0) {
							seekBar.setProgress(seekPosition);
							setCurrentTimeText(TimeFormatter.format(seekPosition));
						} else {
							seekBar.setProgress(0);
							setCurrentTimeText("0:00");
						}
					}
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressUpdater, 1000);
					}
				}
			}
		}
	};

	/**
	 * When the service connects, this screen's playlist is reconciled with the service's. An empty
	 * service list receives ours. The same list is adopted from the service so both share one
	 * instance. A different list is replaced only if it is not preparing, playing or paused.
	 * Without a playlist of its own, this screen adopts the service's list when it belongs to this
	 * podcast class and shows that list's current track.
	 */
	private ServiceConnection audioServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder iBinder) {
			ServiceBinder binder = (ServiceBinder)iBinder;
			audioService = (AudioService)binder.serviceRef.get();
			// The binder holds only a reference to the service; if it yields null, nothing is
			// marked bound and a later onStart may bind again.
			if (audioService == null) {
				return;
			}

			audioServiceBound = true;
			setupSeekBar();
			if (playlist != null) {
				Playlist servicePlaylist = audioService.getPlaylist();
				boolean hasServicePlaylist = (servicePlaylist != null) && (servicePlaylist.size() != 0);
				if (!hasServicePlaylist) {
					audioService.setPlaylist(playlist);
					audioService.playerType = 2;
				} else if (playlist.isSamePlaylist(servicePlaylist)) {
					playlist = servicePlaylist;
				} else {
					boolean servicePlaying = (servicePlaylist.playbackState == AudioService.PlaybackState.Preparing)
							|| (servicePlaylist.playbackState == AudioService.PlaybackState.Playing)
							|| (servicePlaylist.playbackState == AudioService.PlaybackState.Paused);

					if (!servicePlaying) {
						audioService.setPlaylist(playlist);
						audioService.playerType = 2;
					}
				}
				// The options menu is invalidated here because the goto item depends on the
				// playlist that was just reconciled.
				supportInvalidateOptionsMenu();
				// If the shown track is the service's paused item, blinking starts at once instead
				// of waiting for the next state broadcast.
				if ((audioService != null) && playlist.getCurrentIndex() == trackIndex &&
						audioService.state == AudioService.PlaybackState.Paused) {
					AudioItem currentItem = playlist.getCurrentItem();
					if (currentItem != null && currentItem.isSameItem(audioService.getCurrentItem())) {
						startTimer();
					}
				}
			} else {
				Playlist servicePlaylist = audioService.getPlaylist();
				if (servicePlaylist != null && servicePlaylist.size() > 0 &&
							(audioService.getPlayerType() == 2)) {
					String currentClassName = Podcast_1620395492_326d16f8e4_Episode.this.getClass().getName();
					// The service list is taken over when its className equals this class name or
					// its classNameMarker appears in this class name.
					if (currentClassName.equals(servicePlaylist.className)
							|| currentClassName.contains(servicePlaylist.classNameMarker)) {
						playlist = servicePlaylist;
						showTrack(playlist.getCurrentIndex());
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// A lost connection clears the reference so every service call here is skipped until
			// onStart binds again.
			audioServiceBound = false;
			audioService = null;
		}
	};

	private ServiceConnection audioCacheServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder iBinder) {
			ServiceBinder binder = (ServiceBinder)iBinder;
			audioCacheService = (AudioCacheService)binder.serviceRef.get();
			// The bound flag is set before the null check, so onStart will not bind again even if
			// no service was delivered.
			cacheServiceBound = true;
			if (audioCacheService != null) {
				// Switches to the shared cache file and merges the per-podcast file into it, then
				// refreshes status and menus for the shown item.
				audioCacheService.switchCacheFile("audio_cache.dat");
				audioCacheService.mergeAndDeleteCache("Podcast_1620395492_326d16f8e4_cache.dat");
				if (playlist != null) {
					AudioItem currentItem = playlist.getItem(trackIndex);
					if (currentItem != null) {
						updateCacheStatus(currentItem.url);
						boolean audioPlaying = (audioService != null)
								&& (playlist.isSamePlaylist(audioService.getPlaylist()))
								&& (audioService.currentTrackIndex == trackIndex);
						// When the service is on this track, the live position from setupSeekBar
						// wins and the saved cache position is not applied.
						if (!audioPlaying) {
							restoreCachedProgress(currentItem.url);
						}
					}
					updateMenuItems();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			cacheServiceBound = false;
			audioCacheService = null;
		}
	};

	/**
	 * Receives local broadcasts from the audio service about state, position, track and errors,
	 * and updates the screen only when they concern the shown item.
	 */
	public class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.STATE_CHANGED".equals(action)) {
				String playbackState = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.STATE");
				int playerType = intent.getIntExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PLAYER_TYPE", 0);
				AudioItem audioItem = (AudioItem)intent.getParcelableExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.CURRENT_ITEM");
				boolean isPodcastEpisode = (playerType == 2);
				// The same item requires the podcast player type, the shown track being the
				// playlist's current index, and the broadcast item matching that current item.
				// Anything else resets the controls to a stopped look.
				boolean isSameItem = isPodcastEpisode && (playlist != null) && (audioItem != null) && (playlist.getCurrentIndex() == trackIndex) && audioItem.isSameItem(playlist.getCurrentItem());
				if (!isPodcastEpisode || (playlist == null) || (audioItem == null) || !isSameItem) {
					resetSeekBar();
					updatePlayPauseButtons(false);
					stopTimer();
				} else {
					// valueOf needs the STATE extra to be the exact name of a PlaybackState
					// constant; any other string throws.
					AudioService.PlaybackState parsedBroadcastState = AudioService.PlaybackState.valueOf(playbackState);
					updatePlayPauseButtons(parsedBroadcastState == AudioService.PlaybackState.Playing);
					if (parsedBroadcastState == AudioService.PlaybackState.Playing) {
						setupSeekBar();
						stopTimer();
						setStatusText(resolveCacheStatus(getCurrentFileUrl(), CacheItem.CacheState.PLAYING));
					} else if (parsedBroadcastState == AudioService.PlaybackState.Paused) {
						startTimer();
						setStatusText(CacheItem.CacheState.PAUSED);
					} else if (parsedBroadcastState == AudioService.PlaybackState.Stopped) {
						resetSeekBar();
						stopTimer();
						setStatusText(resolveCacheStatus(getCurrentFileUrl(), CacheItem.CacheState.STOPPED));
					} else if (parsedBroadcastState == AudioService.PlaybackState.Preparing) {
						stopTimer();
						if (playlist != null) {
							AudioItem scheduledItem = playlist.getItem(trackIndex);
							if (scheduledItem != null && scheduledItem.isCacheable() && (audioCacheService == null || !audioCacheService.isCached(scheduledItem.url))) {
								setStatusMessage(getString(R.string.buffering));
							}
							// The return skips the goto update below, which applies only to the
							// Playing state.
							return;
						}
					}

					AudioService.PlaybackState listPlaybackState = AudioService.PlaybackState.valueOf(playbackState);
					if (listPlaybackState == AudioService.PlaybackState.Playing) {
						updateGotoCurrentTrackItem();
					}
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.POSITION_CHANGED".equals(action)) {
				String fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILE");
				// Positions for other files are ignored, so another episode playing in the
				// background does not move this bar.
				if (isCurrentFile(fromUri)) {
					int seekPosition = intent.getIntExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.SEEK_POSITION", 0);
					// Persist and mirror playback position only for the currently displayed item.
					if (getSeekBar() != null) {
						seekBar.setProgress(seekPosition);
						setCurrentTimeText(TimeFormatter.format(seekPosition));
					}
					if (audioCacheService != null) {
						audioCacheService.setItemPosition(fromUri, seekPosition);
					}
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				// Now-playing text is not shown on this screen.
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.TRACK_CHANGED".equals(action)) {
				// The local variable hides the field, so the outer field is named explicitly. An
				// index with no item, such as the -1 default, is ignored by showTrack.
				int trackIndex = intent.getIntExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TRACK_INDEX", -1);
				if (trackIndex != Podcast_1620395492_326d16f8e4_Episode.this.trackIndex) {
					showTrack(trackIndex);
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.ERROR".equals(action)) {
				// An error is shown only while the service is bound.
				if (audioService != null) {
					setStatusText(CacheItem.CacheState.ERROR);
				}
			}
		}
	}

	/**
	 * Receives byte-level download broadcasts and acts only on those whose FROM_URI is the shown
	 * item. Progress updates the message, the bar and the menus; cancel and error also hide the
	 * bar.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String fromUri;

			if ("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.PROGRESS".equals(action)) {
				fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(getCurrentFileUrl()))) {
					long progressBytes = intent.getLongExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PROGRESS_BYTES", 0);
					long totalBytes = intent.getLongExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TOTAL_BYTES", 0);

					// A known total gives an "x of y" message and a progress bar, and the bar
					// hides itself once the progress reaches the total. A total of 0 means the
					// size is unknown, so only the byte count is shown.
					if (totalBytes > 0) {
						setStatusMessage(
							TimeFormatter.formatProgress(
								context,
								progressBytes,
								totalBytes,
								context.getString(R.string.downloading_x_of_y_bytesize)
							)
						);
						// ProgressBar takes int values, so both byte counts go through the same
						// conversion before being set as progress and maximum.
						int progressValue = TimeFormatter.toProgressValue(progressBytes);
						int totalValue = TimeFormatter.toProgressValue(totalBytes);
						if (downloadProgress == null) {
							downloadProgress = (ProgressBar)Podcast_1620395492_326d16f8e4_Episode.this.findViewById(R.id.download_progress);
						}
						if (downloadProgress != null) {
							downloadProgress.setMax(totalValue);
							downloadProgress.setProgress(progressValue);
							downloadProgress.setVisibility((progressValue < totalValue) ? View.VISIBLE : View.GONE);
						}
					}
					else {
						setStatusMessage(
							TimeFormatter.formatProgress(
								context,
								progressBytes,
								context.getString(R.string.downloading_x_bytesize)
							)
						);
					}
					updateMenuItems();
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.CANCELLED".equals(action)) {
				fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(getCurrentFileUrl()))) {
					setStatusText(CacheItem.CacheState.CANCELLED);
					hideDownloadProgress();
					updateMenuItems();
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.ERROR".equals(action)) {
				fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(getCurrentFileUrl()))) {
					String errorMessage = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ERROR_MESSAGE");
					if ((errorMessage != null) && (errorMessage.length() > 0)) {
						// A non-empty error text from the downloader is shown inside
						// error_message; otherwise the generic ERROR state text is used.
						setStatusMessage(context.getString(R.string.error_message, errorMessage));
					} else {
						setStatusText(CacheItem.CacheState.ERROR);
					}
					hideDownloadProgress();
					updateMenuItems();
				}
			}
		}
	}

	private FileDownloaderReceiver fileDownloaderReceiver;

	/**
	 * Receives cache-service broadcasts: file loads, download start and finish, deletion, cancel,
	 * errors and state changes. Except for LOADED, only broadcasts for the shown item change the
	 * screen.
	 */
	public class AudioCacheServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String fromUri;

			if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.LOADED".equals(action)) {
				String filename = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
				// Reacts only to the two cache files this screen uses, the shared one and the
				// per-podcast one merged into it.
				if (filename != null && (filename.equals("audio_cache.dat")
						|| filename.equals("Podcast_1620395492_326d16f8e4_cache.dat"))) {
					updateMenuItems();
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADING".equals(action)) {
				fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(getCurrentFileUrl())) ) {
					updateMenuItems();
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADED".equals(action)
					|| "com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
				fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(getCurrentFileUrl())) ) {
					hideDownloadProgress();
					updateMenuItems();
					setStatusText(CacheItem.CacheState.DOWNLOADED);
					if (audioCacheService != null && playlist != null) {
						// -1 marks that the service is not on this track. In that case only the
						// state is changed and no position is stored with it.
						int playPosition = isCurrentTrackActive() ? audioService.getPosition() : -1;
						// Transition to downloaded and store playback position.
						if (playPosition != -1) {
							// The state is stored together with the live playback position, so the
							// downloaded copy can continue where the stream had reached.
							audioCacheService.setItemStateAt(fromUri, playPosition, CacheItem.CacheState.DOWNLOADED);
						} else {
							audioCacheService.setItemState(fromUri, CacheItem.CacheState.DOWNLOADED);
						}
					}
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DELETED".equals(action)) {
				fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(getCurrentFileUrl())) ) {
					setStatusMessage(context.getString(R.string.status_deleted));
					// The deleted message stays for 4500 ms, and then the status falls back to the
					// service's playing or paused state, or to the item's cache state, and the
					// menus refresh.
					if (handler != null) {
						handler.postDelayed(
								new Runnable() {
										@Override
										public void run() {
											if (audioService != null) {
												if (audioService.isPlaying()) {
													setStatusText(CacheItem.CacheState.PLAYING);
												} else if (audioService.isPaused()) {
													setStatusText(CacheItem.CacheState.PAUSED);
												} else if (audioCacheService != null) {
													setStatusText(audioCacheService.getItemState(getCurrentFileUrl()));
												}
											} else if (audioCacheService != null) {
												setStatusText(audioCacheService.getItemState(getCurrentFileUrl()));
											}
											updateMenuItems();
										}
								},
								4500
						);
					}
					Toast.makeText(Podcast_1620395492_326d16f8e4_Episode.this, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.CANCELLED".equals(action)) {
				fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(getCurrentFileUrl())) ) {
					setStatusText(CacheItem.CacheState.CANCELLED);
					updateMenuItems();
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ERROR".equals(action)) {
				fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(getCurrentFileUrl())) ) {
					String errorMessage = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ERROR_MESSAGE");

					if ((errorMessage != null) && (errorMessage.length() > 0)) {
						setStatusMessage(context.getString(R.string.error_message, errorMessage));
					} else {
						setStatusText(CacheItem.CacheState.ERROR);
					}
					updateMenuItems();
				}
			} else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
				// This action carries the URL under FILE, not FROM_URI, and the STATUS extra must
				// be the exact name of a CacheState constant for valueOf to succeed.
				fromUri = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILE");
				if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(getCurrentFileUrl())) ) {
					String statusValue = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.STATUS");
					if (statusValue != null) {
						CacheItem.CacheState cacheItemStatus = CacheItem.CacheState.valueOf(statusValue);
						// Reflect cache status changes for the currently displayed item.
						setStatusText(cacheItemStatus);
						updateMenuItems();
					}
				}
			}
		}
	}

	/**
	 * Created and registered in onStart and set back to null in onStop after unregistering.
	 */
	private AudioCacheServiceReceiver audioCacheServiceReceiver;
}
