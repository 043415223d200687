/*
 * Robolectric tests for AudioService playback. Commands go in as intents through a
 * ServiceController, and the main looper is idled so the shadow MediaPlayer prepares and plays.
 * State, position, track and error broadcasts are recorded for the asserts. Some tests build the
 * list and episode screens with both services bound through shadow binders, click their controls,
 * and hand the intents those screens start back to the service. Every test first clears the static
 * playlist set through AudioService.setPlaylist.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * AudioService with Robolectric's MediaPlayer shadow: each track lasts 10 s and prepares at once.
 * The playlist is the one the list screen builds from the track arrays (two remote tracks).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

	private static final String PKG = "com.lorvilix.russian.MisharyRashidYasinSurah.";
	/**
	 * Both URLs are entries of the track-files array playlist() reads; setUp gives each one a
	 * 10-second shadow media entry.
	 */
	private static final String URL0 = "http://audio.example/yasin-part-1.mp3";
	private static final String URL1 = "http://audio.example/yasin-part-2.mp3";

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Intent> received = new ArrayList<>();
	private ServiceController<AudioService> controller;
	private AudioService service;
	private AudioCacheService cache;

	@Before
	public void setUp() {
		for (String url : new String[] {URL0, URL1}) {
			// Registers a 10000 ms duration and a 0 ms preparation delay, so preparation finishes
			// on the next idle.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
		}
		// Clears the static playlist so each test starts without one.
		AudioService.setPlaylist(null);
		controller = Robolectric.buildService(AudioService.class).create();
		service = controller.get();
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] {"STATE_CHANGED", "POSITION_CHANGED", "TRACK_CHANGED", "ERROR"}) {
			filter.addAction(PKG + "broadcast." + action);
		}
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
	}

	@Test
	public void playPauseResumeStopChangeStateAndBroadcastIt() {
		Playlist list = playlist(Playlist.RepeatMode.OFF);
		AudioService.setPlaylist(list);
		send("PLAY", 0);
		assertTrue(service.isPlaying());
		assertEquals(URL0, service.getCurrentItem().url);
		send("PAUSE", -1);
		assertTrue(service.isPaused());
		send("PLAY", 0);
		assertTrue(service.isPlaying());
		send("STOP", -1);
		assertTrue(service.isStopped());
		assertFalse(service.hasMediaPlayer());
		assertEquals(AudioService.PlaybackState.Stopped, list.playbackState);
		// The resume goes straight from Paused to Playing, without preparing again.
		assertEquals(Arrays.asList("Preparing", "Playing", "Paused", "Playing", "Stopped"), extras("STATE_CHANGED", "STATE"));
		Intent last = broadcasts("STATE_CHANGED").get(4);
		// 2 is the player type that intent() sends with every track index.
		assertEquals(2, last.getIntExtra(PKG + "extra.PLAYER_TYPE", 0));
		assertEquals(URL0, ((AudioItem) last.getParcelableExtra(PKG + "extra.CURRENT_ITEM")).url);
		// Only one TRACK_CHANGED is recorded: resuming the same track does not announce it again.
		assertEquals(Arrays.asList(0), extras("TRACK_CHANGED", "TRACK_INDEX"));
	}

	@Test
	public void nextAtTheEndWrapsWithRepeatAllAndStopsWithRepeatOff() {
		Playlist list = playlist(Playlist.RepeatMode.ALL_TRACKS);
		AudioService.setPlaylist(list);
		send("PLAY", 1);
		send("NEXT", -1);
		assertTrue(service.isPlaying());
		// With ALL_TRACKS, NEXT from the last of the two tracks wraps to index 0.
		assertEquals(0, service.currentTrackIndex);
		assertEquals(URL0, service.getCurrentItem().url);

		service.setRepeatMode(Playlist.RepeatMode.OFF);
		send("PLAY", 1);
		send("NEXT", -1);
		// With OFF, NEXT from the last track stops playback, and the playlist keeps pointing at
		// index 1.
		assertTrue(service.isStopped());
		assertEquals(1, list.getCurrentIndex());
		// The indices 1, 0 and 1 come from the first PLAY, the wrap and the second PLAY; the stop
		// after that adds none.
		assertEquals(Arrays.asList(1, 0, 1), extras("TRACK_CHANGED", "TRACK_INDEX"));
	}

	@Test
	public void playOutsideTheListOrWithoutPlaylistIsRefused() {
		// No playlist is set yet, so this PLAY fails with error_no_playlist.
		send("PLAY", 0);
		AudioService.setPlaylist(playlist(Playlist.RepeatMode.OFF));
		// Index 2 is past the two tracks.
		send("PLAY", 2);
		// PLAY with -1 carries no track index and is refused the same way.
		send("PLAY", -1);
		assertTrue(service.isStopped());
		assertFalse(service.hasMediaPlayer());
		assertEquals(Arrays.asList(app.getString(R.string.error_no_playlist),
				app.getString(R.string.error_could_not_get_selected_item),
				app.getString(R.string.error_could_not_get_selected_item)), extras("ERROR", "ERROR_MESSAGE"));
		// Exactly the three errors were broadcast, with no state change alongside them.
		assertEquals(3, received.size());
	}

	@Test
	public void playWithoutPlaylistLoadsItAndPlaysOnHandOver() {
		PendingIntent autoPlay = Podcast_1620395492_326d16f8e4.createPlayPendingIntent(app, null, 1, "Part 2", 7);
		// The saved intent inside the PendingIntent is what the system would deliver when it
		// fires.
		controller.withIntent(shadowOf(autoPlay).getSavedIntent()).startCommand(0, 0);
		Intent load = shadowOf(app).getNextStartedService();
		// Without a playlist, the service asks the playlist manager to load one and stays stopped.
		assertEquals(PKG + "Podcast_1620395492_326d16f8e4.PlaylistManager.action.LOAD", load.getAction());
		assertTrue(service.isStopped());

		AudioService.setPlaylist(playlist(Playlist.RepeatMode.OFF));
		// Setting the playlist and idling is enough for the pending request to play index 1 to go
		// ahead.
		idle();
		assertTrue(service.isPlaying());
		assertEquals(URL1, service.getCurrentItem().url);
	}

	@Test
	public void seekMovesThePlayerAndBroadcastsThePosition() {
		AudioService.setPlaylist(playlist(Playlist.RepeatMode.OFF));
		Intent play = intent("PLAY", 0);
		// SEEK_TO on PLAY starts the track 2000 ms in.
		play.putExtra(PKG + "extra.SEEK_TO", 2000);
		controller.withIntent(play).startCommand(0, 0);
		idle();
		// Whole seconds: the shadow's clock may move a few milliseconds while playing.
		assertEquals(2, service.getPosition() / 1000);

		service.seekTo(5000);
		idle();
		assertEquals(5, service.getPosition() / 1000);
		Intent position = broadcasts("POSITION_CHANGED").get(0);
		assertEquals(URL0, position.getStringExtra(PKG + "extra.FILE"));
		// The broadcast carries the requested 5000 exactly, unlike the player's clock, which may
		// drift.
		assertEquals(5000, position.getIntExtra(PKG + "extra.SEEK_POSITION", 0));
	}

	@Test
	public void completionFollowsTheRepeatMode() {
		Playlist list = playlist(Playlist.RepeatMode.ONE_TRACK);
		AudioService.setPlaylist(list);
		send("PLAY", 1);
		// Idling for the full 10 s reaches the end of track 1; ONE_TRACK restarts it, hence a
		// second TRACK_CHANGED for 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertTrue(service.isPlaying());
		assertEquals(Arrays.asList(1, 1), extras("TRACK_CHANGED", "TRACK_INDEX"));

		// The mode is changed on the playlist object itself, and the next completion then stops
		// playback.
		list.repeatMode = Playlist.RepeatMode.OFF;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertTrue(service.isStopped());
	}

	@Test
	public void listScreenTransportButtonsReachTheService() {
		// Binding with this action hands the screen the test's own service instance.
		offerBinder(PKG + "audio.action.START", AudioService.class, service);
		// The cache service is made unbindable, so the list screen runs without it.
		shadowOf(app).declareActionUnbindable(PKG + "AudioCache.action.START");
		Podcast_1620395492_326d16f8e4 activity = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4.class).setup().get();
		idle();

		// NEXT from the stopped start plays index 1.
		click(activity.findViewById(R.id.next));
		assertTrue(service.isPlaying());
		assertEquals(1, service.currentTrackIndex);
		click(activity.findViewById(R.id.pause));
		assertTrue(service.isPaused());
		click(activity.findViewById(R.id.play));
		assertTrue(service.isPlaying());
		click(activity.findViewById(R.id.stop));
		assertTrue(service.isStopped());

		// The repeat indicator cycles from the playlist's mode.
		List<Playlist.RepeatMode> modes = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			click(activity.findViewById(R.id.indicator_repeat));
			modes.add(service.getPlaylist().repeatMode);
		}
		// Starting from OFF, each tap moves on one mode: ONE_TRACK, ALL_TRACKS, then back to OFF.
		assertEquals(Arrays.asList(Playlist.RepeatMode.ONE_TRACK, Playlist.RepeatMode.ALL_TRACKS, Playlist.RepeatMode.OFF), modes);
	}

	/** Opens the episode screen on the track, as the list does, with both services bound. */
	private Podcast_1620395492_326d16f8e4_Episode openEpisode(int track) {
		// Clears any map a previous test left under this name.
		AudioCacheService.putCacheMap("audio_cache.dat", null);
		offerBinder(PKG + "audio.action.START", AudioService.class, service);
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		offerBinder(PKG + "AudioCache.action.START", AudioCacheService.class, cache);
		// The episode screen is given the same two-track playlist that AudioService uses.
		Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(playlist(Playlist.RepeatMode.OFF));
		Intent launch = new Intent(app, Podcast_1620395492_326d16f8e4_Episode.class).putExtra("TRACK_INDEX", track);
		Podcast_1620395492_326d16f8e4_Episode activity = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4_Episode.class, launch).setup().get();
		// Idling runs the service connections, so both binders are attached before the test clicks
		// anything.
		idle();
		return(activity);
	}

	@Test
	public void episodeScreenPlayAndPauseFollowTheService() {
		Podcast_1620395492_326d16f8e4_Episode activity = openEpisode(1);
		View play = activity.findViewById(R.id.play);
		View pause = activity.findViewById(R.id.pause);

		click(play);
		assertTrue(service.isPlaying());
		assertEquals(URL1, service.getCurrentItem().url);
		assertEquals(View.VISIBLE, pause.getVisibility());
		// The play and pause buttons swap visibility with the service's state.
		assertTrue(play.getVisibility() != View.VISIBLE);
		// The screen refreshes once a second, so it may trail the player by up to a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
		TextView time = (TextView) activity.findViewById(R.id.time_current);
		// After 3.5 s, the seek bar and clock, which update each second, show 3 whole seconds.
		assertEquals(3, bar.getProgress() / 1000);
		assertEquals("0:03", time.getText().toString());
		click(pause);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, play.getVisibility());

		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		// The options menu is built by hand so its items can be selected without a toolbar.
		activity.onOptionsItemSelected(menu.findItem(R.id.rewind));
		idle();
		// Rewind while paused puts the player back to 0, and the bar and clock follow at once.
		assertEquals(0, service.getPosition());
		assertEquals(0, bar.getProgress());
		assertEquals("0:00", time.getText().toString());
		activity.onOptionsItemSelected(menu.findItem(R.id.stop));
		// Stop takes effect only once deliver hands the started intent to the service.
		deliver();
		assertTrue(service.isStopped());
	}

	@Test
	public void downloadOfTheShownTrackKeepsItsPositionWhileAnotherPlays() {
		AudioService.setPlaylist(playlist(Playlist.RepeatMode.OFF));
		send("PLAY", 0);
		// Track 0 plays for 3 s while the screen shows track 1, so the two positions differ.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Podcast_1620395492_326d16f8e4_Episode activity = openEpisode(1);
		cache.setItemPosition(URL1, 1500);
		// A DOWNLOADED broadcast is sent for the shown track; its stored 1500 ms must not be
		// replaced by the playing track's position.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(PKG + "AudioCache.broadcast.DOWNLOADED").putExtra(PKG + "extra.FROM_URI", URL1));
		idle();
		assertEquals(CacheItem.CacheState.DOWNLOADED, cache.getItemState(URL1));
		assertEquals(1500, cache.getItemPosition(URL1));
	}

	@Test
	public void listScreenContextMenuReachesTheService() {
		AudioCacheService.putCacheMap("audio_cache.dat", null);
		offerBinder(PKG + "audio.action.START", AudioService.class, service);
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		offerBinder(PKG + "AudioCache.action.START", AudioCacheService.class, cache);
		Podcast_1620395492_326d16f8e4 activity = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4.class).setup().get();
		idle();
		// A stored 3000 ms position makes the stream start from 3 s.
		cache.setItemPosition(URL0, 3000);

		choose(activity, 14);
		assertTrue(service.isPlaying());
		assertTrue(service.isStreaming());
		assertEquals(3, service.getPosition() / 1000);
		assertEquals("Streaming", rowStatus(activity));
		// While the row plays, its menu offers only groups 16, 17 and 18; group 14 returns once it
		// is stopped.
		assertEquals(Arrays.asList(16, 17, 18), groups(activity));
		choose(activity, 18);
		assertEquals(0, service.getPosition() / 1000);
		assertEquals(0, cache.getItemPosition(URL0));
		choose(activity, 16);
		assertTrue(service.isPaused());
		assertEquals("Paused", rowStatus(activity));
		choose(activity, 17);
		assertTrue(service.isStopped());
		assertEquals("Stopped", rowStatus(activity));
		assertTrue(groups(activity).contains(14));
	}

	@Test
	public void cachedTrackPlaysFromItsFileWithTheNetworkOff() throws Exception {
		Podcast_1620395492_326d16f8e4_Episode activity = openEpisode(0);
		// The file's contents do not matter, because the shadow player is given media info for its
		// path below.
		File file = new File(cache.getCacheDirectory(), "part1.mp3");
		file.getParentFile().mkdirs();
		file.createNewFile();
		AudioCacheMap map = AudioCacheService.getCacheMap("audio_cache.dat");
		// The map is edited directly, so the test needs no HTTP download.
		map.setItemFlag(URL0, true);
		map.setDownloadPath(URL0, file.getPath());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		// The remote URL now throws on setDataSource, so playing at all shows that the file was
		// used.
		ShadowMediaPlayer.addException(DataSource.toDataSource(URL0), new IOException("no network"));
		TextView status = (TextView) activity.findViewById(R.id.status_text);

		click(activity.findViewById(R.id.play));
		assertTrue(service.isPlaying());
		assertTrue(service.isCached());
		assertFalse(service.isStreaming());
		assertEquals("Playing", status.getText().toString());
		click(activity.findViewById(R.id.pause));
		assertEquals("Paused", status.getText().toString());
		click(activity.findViewById(R.id.play));
		assertEquals("Playing", status.getText().toString());
	}

	@Test
	public void finishedTrackReplaysFromItsStart() {
		// openEpisode is called only for its service and cache bindings; the test works through
		// the list screen.
		openEpisode(0);
		Podcast_1620395492_326d16f8e4 list = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4.class).setup().get();
		idle();
		choose(list, 14);
		// 11 s passes the 10 s track, so playback moves on to index 1, and the cache keeps 0 for
		// track 0 rather than its end position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11000));
		assertEquals(1, service.currentTrackIndex);
		assertEquals(0, cache.getItemPosition(URL0));

		choose(list, 14);
		assertTrue(service.isPlaying());
		// Choosing track 0 again starts it from the beginning, not from where it finished.
		assertEquals(0, service.getPosition() / 1000);
	}

	/**
	 * Builds the playlist from the same resource arrays the list screen uses, with the given
	 * repeat mode.
	 */
	private Playlist playlist(Playlist.RepeatMode repeatMode) {
		Playlist.Builder builder = new Playlist.Builder(app);
		builder.name = "Podcast_1620395492_326d16f8e4/podcast_playlist_1";
		builder.repeatMode = repeatMode;
		return(builder.fromResources(app, R.array.Podcast_1620395492_326d16f8e4_track_files, R.array.Podcast_1620395492_326d16f8e4_track_titles,
				R.array.Podcast_1620395492_326d16f8e4_track_descriptions, R.array.Podcast_1620395492_326d16f8e4_track_types).build());
	}

	private Intent intent(String action, int index) {
		Intent intent = new Intent(PKG + "audio.action." + action, null, app, AudioService.class);
		// An index of -1 sends neither TRACK_INDEX nor PLAYER_TYPE, as PAUSE, STOP and NEXT need.
		if (index != -1) {
			intent.putExtra(PKG + "extra.TRACK_INDEX", index);
			intent.putExtra(PKG + "extra.PLAYER_TYPE", 2);
		}
		return(intent);
	}

	private void send(String action, int index) {
		// Every command uses start id 0; idling afterwards lets preparation and broadcasts finish
		// before the caller asserts.
		controller.withIntent(intent(action, index)).startCommand(0, 0);
		idle();
	}

	/** Clicks a view, then hands the intents the screen started to the service. */
	private void click(View view) {
		view.performClick();
		deliver();
	}

	/** Picks the first row's context-menu item of the group, which must be offered. */
	private void choose(Podcast_1620395492_326d16f8e4 activity, int group) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).createContextMenu(menu);
		MenuItem chosen = null;
		// If several items share the group, the last one found is used.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				chosen = menu.getItem(i);
			}
		}
		// The activity must report the item as handled.
		assertTrue(activity.onContextItemSelected(chosen));
		deliver();
	}

	private static String rowStatus(Podcast_1620395492_326d16f8e4 activity) {
		View row = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0);
		return(((TextView) row.findViewById(R.id.playlist_row_status)).getText().toString());
	}

	/** The groups of the first row's context menu, in order. */
	private static List<Integer> groups(Podcast_1620395492_326d16f8e4 activity) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).createContextMenu(menu);
		List<Integer> found = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			found.add(menu.getItem(i).getGroupId());
		}
		return(found);
	}

	/** Hands the intents the screens started to the service. */
	private void deliver() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			// Only AudioService intents are handed on; others, such as cache-service starts, are
			// dropped from the queue.
			if (AudioService.class.getName().equals(started.getComponent().getClassName())) {
				controller.withIntent(started).startCommand(0, 0);
			}
		}
		idle();
	}

	private void offerBinder(String action, Class<?> serviceClass, android.app.Service target) {
		Intent bind = new Intent(action, null, app, serviceClass);
		// Robolectric returns the given binder for bindService calls matching this intent, so the
		// screen talks to the test's instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, serviceClass), target.onBind(bind));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Intent> broadcasts(String name) {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : received) {
			if ((PKG + "broadcast." + name).equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return(found);
	}

	private List<Object> extras(String name, String extra) {
		List<Object> values = new ArrayList<>();
		for (Intent intent : broadcasts(name)) {
			// A missing extra adds null, keeping one entry per broadcast.
			values.add(intent.getExtras().get(PKG + "extra." + extra));
		}
		return(values);
	}
}
