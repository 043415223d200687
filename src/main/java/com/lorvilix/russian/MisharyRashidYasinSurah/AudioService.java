/*
 * Drives playback through Stopped, Preparing, Playing and Paused, using start intents and
 * MediaPlayer callbacks on the main thread. startTrack releases the old player, picks a source
 * (asset, cached file or URL) and prepares it asynchronously; onPrepared seeks and starts, and
 * onCompletion asks the playlist for the next track. setState is the one place that updates the
 * playlist's and the cache's view of the state, runs the position timer and broadcasts
 * STATE_CHANGED. A PLAY that arrives without a playlist is parked until setPlaylist supplies one.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;

/**
 * Plays the tracks of one playlist with a MediaPlayer. The playlist sits in a static slot, so the
 * playlist managers can hand one over whether or not the service runs, and the screens set it on
 * the bound instance before they send PLAY with a TRACK_INDEX into it. Changes of state, track and
 * position are announced with local broadcasts. The screens' audio cache, registered under
 * CACHE_FILE, gives the files of downloaded tracks and follows each change of state.
 */
public class AudioService extends Service
		implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * The names go into the STATE extra, and the screens read them back with valueOf.
	 */
	public enum PlaybackState { Playing, Paused, Stopped, Preparing }

	private static final String ACTION_PLAY = "com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.PLAY";
	private static final String ACTION_PAUSE = "com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.PAUSE";
	private static final String ACTION_STOP = "com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.STOP";
	private static final String ACTION_NEXT = "com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.NEXT";
	private static final String ACTION_PREVIOUS = "com.lorvilix.russian.MisharyRashidYasinSurah.audio.action.PREVIOUS";
	private static final String BROADCAST_PREFIX = "com.lorvilix.russian.MisharyRashidYasinSurah.broadcast.";
	private static final String EXTRA_PREFIX = "com.lorvilix.russian.MisharyRashidYasinSurah.extra.";
	private static final String CACHE_FILE = "audio_cache.dat";

	/**
	 * Written by the managers' worker threads as well as the main thread.
	 */
	private static volatile Playlist playlist;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * setPlaylist reaches the running service, if there is one.
	 */
	private static volatile AudioService instance;

	/**
	 * Set by the screens and echoed in the PLAYER_TYPE extra of STATE_CHANGED.
	 */
	public int playerType;
	/**
	 * Index of the loaded track in the playlist, -1 before the first track.
	 */
	public int currentTrackIndex = -1;
	public PlaybackState state = PlaybackState.Stopped;

	/**
	 * Bound to the main looper, so setPlaylist's worker-thread callers hand the parked play back
	 * to the thread the player runs on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocalBroadcastManager broadcastManager;
	private MediaPlayer mediaPlayer;
	private AudioItem currentItem;
	private boolean prepared;
	private boolean streaming;
	/**
	 * False by default, so no position broadcasts go out until a screen calls setActive(true).
	 */
	private boolean active;
	private boolean autoPlay = true;
	/**
	 * A PLAY that came while no playlist was held waits here until setPlaylist brings one.
	 */
	private boolean playPending;
	private int pendingTrackIndex;
	/**
	 * Holds both the seek for a parked PLAY and a seek requested while preparing; onPrepared
	 * applies it.
	 */
	private int seekOnPrepare;

	/**
	 * Position broadcasts run once a second while playing, and only while a screen has marked the
	 * service active.
	 */
	private final RepeatingTimer positionTimer = new RepeatingTimer(new Runnable() {
		@Override
		public void run() {
			if (active) {
				broadcastPosition(getPosition());
			}
		}
	});

	/**
	 * Hands a playlist over, also from a manager's worker thread. A PLAY waiting for a playlist
	 * then starts on the main thread.
	 */
	public static void setPlaylist(Playlist newPlaylist) {
		// The field is written before the post, so the posted playPendingTrack sees the new
		// playlist.
		playlist = newPlaylist;
		final AudioService service = instance;
		if (service != null) {
			service.handler.post(new Runnable() {
				@Override
				public void run() {
					service.playPendingTrack();
				}
			});
		}
	}

	/**
	 * The managers pass the playlist they expanded; it is taken like any other.
	 */
	public static void onPlaylistExpanded(Playlist expandedPlaylist) {
		setPlaylist(expandedPlaylist);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
		instance = this;
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return(new ServiceBinder<AudioService>(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (ACTION_PLAY.equals(action)) {
			// Without the extra, the previous player type is kept.
			playerType = intent.getIntExtra(EXTRA_PREFIX + "PLAYER_TYPE", playerType);
			// A missing TRACK_INDEX gives -1, which play rejects as an invalid index once a
			// playlist is held.
			play(intent.getIntExtra(EXTRA_PREFIX + "TRACK_INDEX", -1), intent.getIntExtra(EXTRA_PREFIX + "SEEK_TO", 0),
					(PendingIntent) intent.getParcelableExtra(EXTRA_PREFIX + "PLAYLIST_LOAD_INTENT"));
		} else if (ACTION_PAUSE.equals(action)) {
			pause();
		} else if (ACTION_STOP.equals(action)) {
			stop();
		} else if (ACTION_NEXT.equals(action)) {
			// When there is no playlist, or advance reports false, the service stops.
			if (playlist != null && playlist.advance(Playlist.AdvanceReason.MANUAL)) {
				startTrack(playlist.getCurrentIndex(), 0);
			} else {
				stop();
			}
		} else if (ACTION_PREVIOUS.equals(action)) {
			if (playlist != null) {
				playlist.movePrevious();
				int index = playlist.getCurrentIndex();
				// movePrevious is not checked for success; the resulting index is validated
				// instead, and an invalid index leaves playback as it is.
				if (playlist.isValidIndex(index)) {
					startTrack(index, 0);
				}
			}
		}
		return(START_NOT_STICKY);
	}

	/**
	 * Resumes the paused track when it is the one asked for, leaves a playing or preparing one
	 * alone, and otherwise loads the track. Without a playlist the load intent is sent and the
	 * request waits for setPlaylist.
	 */
	private void play(int index, int seekTo, PendingIntent loadIntent) {
		// The field is read once into a local, because another thread may replace it during this
		// call.
		Playlist list = playlist;
		if (list == null) {
			if (loadIntent == null) {
				broadcastError(getString(R.string.error_no_playlist));
				return;
			}
			try {
				// The parking fields are set only after send succeeds; a cancelled intent reports
				// the error and parks nothing.
				loadIntent.send();
				playPending = true;
				pendingTrackIndex = index;
				seekOnPrepare = seekTo;
			} catch (PendingIntent.CanceledException e) {
				broadcastError(getString(R.string.error_no_playlist));
			}
			return;
		}
		if (!list.isValidIndex(index)) {
			broadcastError(getString(R.string.error_could_not_get_selected_item));
			return;
		}
		// Being the same track needs both the index and the URL, so a replaced playlist with a
		// different item at that index reloads.
		boolean sameTrack = (index == currentTrackIndex) && list.getItem(index).isSameItem(currentItem);
		if (sameTrack && state == PlaybackState.Paused) {
			mediaPlayer.start();
			setState(PlaybackState.Playing);
		} else if (!sameTrack || state == PlaybackState.Stopped) {
			startTrack(index, seekTo);
		}
	}

	private void playPendingTrack() {
		if (playPending && playlist != null) {
			playPending = false;
			// Null is passed, so no second load intent can be sent from here.
			play(pendingTrackIndex, seekOnPrepare, null);
		}
	}

	/**
	 * Asset tracks open from the APK's assets, under the playlist's folder when it has one. A
	 * cached track whose file is present plays from that file; every other track goes to the
	 * player by its URL or path. The outgoing track's cache state becomes STOPPED.
	 */
	private void startTrack(int index, int seekTo) {
		// Releasing first stops the old player's callbacks and the position timer before
		// currentItem changes.
		releasePlayer();
		AudioCacheMap cache = AudioCacheService.getCacheMap(CACHE_FILE);
		// currentItem is still the outgoing track here, so that item is marked STOPPED, not the
		// new one.
		if (cache != null && currentItem != null) {
			cache.setItemState(currentItem.url, CacheItem.CacheState.STOPPED);
		}
		// The playlist's own index moves too, so playlist.getCurrentIndex() reports this track.
		playlist.setCurrentIndex(index);
		currentTrackIndex = index;
		currentItem = playlist.getItem(index);
		seekOnPrepare = seekTo;
		String cachedPath = (cache != null && cache.isCached(currentItem.url)) ? cache.getFilePath(currentItem.url) : "";
		// A flagged record whose file has since gone falls back to the URL and counts as
		// streaming.
		boolean fromCache = cachedPath.length() > 0 && new File(cachedPath).exists();
		// For example, a remote track with no cached file streams; an asset, a local path or a
		// present cached file does not.
		streaming = !currentItem.isLocal() && !fromCache;
		Intent trackChanged = new Intent(BROADCAST_PREFIX + "TRACK_CHANGED");
		trackChanged.putExtra(EXTRA_PREFIX + "TRACK_INDEX", index);
		broadcastManager.sendBroadcast(trackChanged);
		broadcastManager.sendBroadcast(new Intent(BROADCAST_PREFIX + "NOW_PLAYING_TEXT_CHANGED"));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			if (currentItem.isAsset()) {
				String folder = playlist.folder;
				// For example, folder "audio" and url "a.mp3" open "audio/a.mp3"; a null or empty
				// folder uses the URL itself as the asset path.
				String assetPath = folder != null && !"".equals(folder) ? folder + "/" + currentItem.url : currentItem.url;
				AssetFileDescriptor descriptor = getAssets().openFd(assetPath);
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				// MediaPlayer needs the descriptor only during setDataSource, so it is closed
				// right after that call.
				descriptor.close();
			} else {
				mediaPlayer.setDataSource(fromCache ? cachedPath : currentItem.url);
			}
			mediaPlayer.prepareAsync();
			// Preparing is set after prepareAsync; onPrepared later moves the state on to Playing
			// or Paused.
			setState(PlaybackState.Preparing);
		} catch (IOException e) {
			// String.valueOf turns a null message into "null". Asset-open failures also land here,
			// leaving the service Stopped with an error broadcast.
			fail(String.valueOf(e.getMessage()));
		}
	}

	private void pause() {
		// A pause while Preparing is ignored, so the track still starts once prepared if auto-play
		// is on.
		if (state == PlaybackState.Playing) {
			mediaPlayer.pause();
			setState(PlaybackState.Paused);
		}
	}

	private void stop() {
		releasePlayer();
		setState(PlaybackState.Stopped);
		// Only stop ends the service; fail leaves it running, Stopped, ready for the next PLAY.
		stopSelf();
	}

	private void fail(String message) {
		releasePlayer();
		setState(PlaybackState.Stopped);
		broadcastError(getString(R.string.error_message, message));
	}

	private void releasePlayer() {
		positionTimer.stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Cleared so that getPosition and getDuration return -1 and 0 until the next onPrepared.
		prepared = false;
	}

	/**
	 * The current item's cache state follows Playing (STREAMING or PLAYING), Paused and Stopped
	 * before the change is broadcast, so the screens read it with the new state.
	 */
	private void setState(PlaybackState newState) {
		state = newState;
		Playlist list = playlist;
		if (list != null) {
			// The playlist mirrors the state, so code that holds only the playlist can read it.
			list.playbackState = newState;
		}
		AudioCacheMap cache = AudioCacheService.getCacheMap(CACHE_FILE);
		// Preparing has no cache state and leaves the item's state unchanged.
		if (cache != null && currentItem != null && newState != PlaybackState.Preparing) {
			// For example, Playing with streaming true writes STREAMING, and Playing from a file
			// writes PLAYING.
			cache.setItemState(currentItem.url, newState == PlaybackState.Paused ? CacheItem.CacheState.PAUSED
					: newState == PlaybackState.Stopped ? CacheItem.CacheState.STOPPED
					: streaming ? CacheItem.CacheState.STREAMING : CacheItem.CacheState.PLAYING);
		}
		if (newState == PlaybackState.Playing) {
			positionTimer.start();
		} else {
			positionTimer.stop();
		}
		Intent intent = new Intent(BROADCAST_PREFIX + "STATE_CHANGED");
		intent.putExtra(EXTRA_PREFIX + "STATE", newState.name());
		intent.putExtra(EXTRA_PREFIX + "PLAYER_TYPE", playerType);
		// May be null when no track has been loaded yet, for example on a STOP before any PLAY.
		intent.putExtra(EXTRA_PREFIX + "CURRENT_ITEM", currentItem);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPosition(int position) {
		Intent intent = new Intent(BROADCAST_PREFIX + "POSITION_CHANGED");
		// The URL identifies the track, so receivers can tell positions of another item apart.
		intent.putExtra(EXTRA_PREFIX + "FILE", currentItem.url);
		intent.putExtra(EXTRA_PREFIX + "SEEK_POSITION", position);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastError(String message) {
		Intent intent = new Intent(BROADCAST_PREFIX + "ERROR");
		intent.putExtra(EXTRA_PREFIX + "ERROR_MESSAGE", message);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Seeks to the requested start, then plays, or waits paused when auto-play is off.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		prepared = true;
		// 0 means start from the beginning, so no seek is issued.
		if (seekOnPrepare > 0) {
			player.seekTo(seekOnPrepare);
		}
		if (autoPlay) {
			player.start();
			setState(PlaybackState.Playing);
		} else {
			// A later PLAY of this same track resumes it through the Paused branch of play.
			setState(PlaybackState.Paused);
		}
	}

	/**
	 * The playlist's repeat mode picks the next track: the same one, the next one, the first
	 * again after the last, or none, which stops. The finished track's stored position goes back
	 * to 0, so it replays from its start.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		AudioCacheMap cache = AudioCacheService.getCacheMap(CACHE_FILE);
		if (cache != null) {
			// currentItem is set here, because completion only follows a started track.
			cache.setItemPosition(currentItem.url, 0);
		}
		if (playlist != null && playlist.advance(Playlist.AdvanceReason.COMPLETED)) {
			startTrack(playlist.getCurrentIndex(), 0);
		} else {
			stop();
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// The detail text is the two error codes joined by "/".
		fail(what + "/" + extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return(true);
	}

	public Playlist getPlaylist() {
		return(playlist);
	}

	/**
	 * The item loaded last, kept after a stop; null before the first track.
	 */
	public AudioItem getCurrentItem() {
		return(currentItem);
	}

	public PlaybackState getPlaybackState() {
		return(state);
	}

	public Playlist.ShuffleMode getShuffleMode() {
		Playlist list = playlist;
		// SEQUENTIAL is returned when no playlist is held.
		return(list != null ? list.shuffleMode : Playlist.ShuffleMode.SEQUENTIAL);
	}

	/**
	 * Milliseconds into the track, -1 while no prepared player is held.
	 */
	public int getPosition() {
		return(prepared ? mediaPlayer.getCurrentPosition() : -1);
	}

	/**
	 * Milliseconds, 0 while no prepared player is held.
	 */
	public int getDuration() {
		return(prepared ? mediaPlayer.getDuration() : 0);
	}

	public int getPlayerType() {
		return(playerType);
	}

	public boolean hasTrack() {
		return(currentItem != null);
	}

	/**
	 * The current item's title, or the no_track text before the first track.
	 */
	public String getNowPlayingTitle() {
		return(currentItem != null ? currentItem.title : getString(R.string.no_track));
	}

	public boolean hasMediaPlayer() {
		return(mediaPlayer != null);
	}

	public boolean isPlaying() {
		return(state == PlaybackState.Playing);
	}

	public boolean isPaused() {
		return(state == PlaybackState.Paused);
	}

	public boolean isStopped() {
		return(state == PlaybackState.Stopped);
	}

	/**
	 * True while the loaded track comes over the network, not from the audio cache.
	 */
	public boolean isStreaming() {
		// streaming keeps its value from the last startTrack; with no player, for example after a
		// stop or a failure, both this and isCached are false.
		return(mediaPlayer != null && streaming);
	}

	/**
	 * True while the loaded track comes from a file on the device (an asset, a local path or a
	 * cached download).
	 */
	public boolean isCached() {
		return(mediaPlayer != null && !streaming);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Whether a prepared track starts at once; when false it waits paused.
	 */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setRepeatMode(Playlist.RepeatMode repeatMode) {
		Playlist list = playlist;
		if (list != null) {
			list.repeatMode = repeatMode;
		}
	}

	/**
	 * Seeks the prepared player and broadcasts the requested position, which the player may report
	 * only once the seek completes. While preparing, the position is applied once the player is
	 * ready.
	 */
	public void seekTo(int ms) {
		if (prepared) {
			mediaPlayer.seekTo(ms);
			broadcastPosition(ms);
		} else {
			// A seek made before preparation finishes replaces any start offset given with PLAY.
			seekOnPrepare = ms;
		}
	}

	/**
	 * The action getters let the screens build start intents without knowing the action strings.
	 */
	public String getPlayAction() {
		return(ACTION_PLAY);
	}

	public String getPauseAction() {
		return(ACTION_PAUSE);
	}

	public String getStopAction() {
		return(ACTION_STOP);
	}

	public String getNextAction() {
		return(ACTION_NEXT);
	}

	public String getPreviousAction() {
		return(ACTION_PREVIOUS);
	}
}
