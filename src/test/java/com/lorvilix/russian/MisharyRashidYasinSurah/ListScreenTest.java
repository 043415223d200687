/*
 * Runs the track list screen under Robolectric with its real audio and cache services bound,
 * covering row taps, long-press menus, the options menu, refresh through the playlist manager, the
 * preferences screen and reconciling the cache on load. Before each test the static playlist and
 * cache map slots are cleared, AsyncTasks are made to run inline, and a resumed screen is built
 * whose RecyclerView and cache map the tests keep. Service commands are checked by reading the
 * last intent the application started, and the bound audio service is reached through a second
 * binding the test makes itself. The static constants and helpers here are also used by
 * EpisodeScreenTest.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The list screen with its real audio and cache services bound.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
	/**
	 * Every action and extra name the app uses is this prefix plus a suffix, such as
	 * "audio.action.PLAY".
	 */
	static final String PKG = "com.lorvilix.russian.MisharyRashidYasinSurah.";
	/**
	 * Source URLs of tracks 0 and 1 in the resource arrays; the cache map is keyed by these.
	 */
	static final String URL0 = "http://audio.example/yasin-part-1.mp3";
	static final String URL1 = "http://audio.example/yasin-part-2.mp3";

	/**
	 * Kept so teardown, and the refresh test that rebuilds the screen, can drive its lifecycle.
	 */
	private ActivityController<Podcast_1620395492_326d16f8e4> controller;
	private Podcast_1620395492_326d16f8e4 activity;
	private AudioCacheMap cache;
	/**
	 * With only two tracks both rows are laid out, so child index equals track index.
	 */
	private RecyclerView list;

	/** Clears the static slots earlier tests filled and starts the screen. */
	@Before
	public void startListScreen() {
		// Both slots are static, so they are cleared before the screen is built to keep state from
		// an earlier test out of it.
		AudioService.setPlaylist(null);
		AudioCacheService.putCacheMap("audio_cache.dat", null);
		// AsyncTasks then run on the calling thread, so background work the screen starts finishes
		// inside setup and the assertions see its result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		this.controller = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4.class).setup();
		this.activity = this.controller.get();
		// Read after setup: the slot was emptied above, so this is the map in place once the
		// screen is running.
		this.cache = AudioCacheService.getCacheMap("audio_cache.dat");
		this.list = (RecyclerView) this.activity.findViewById(R.id.recycler);
	}

	/** Unbinds the services and unregisters the receivers, so later tests start clean. */
	@After
	public void stopListScreen() {
		this.controller.pause().stop().destroy();
	}

	static Intent lastStartedService() {
		// Every service start recorded by the application shadow, oldest first; with none
		// recorded, get(-1) throws IndexOutOfBoundsException.
		List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		return(started.get(started.size() - 1));
	}

	/**
	 * Gathers the distinct group ids of a menu's items, so tests can check which kinds of entry
	 * are offered regardless of titles or order.
	 */
	static Set<Integer> groups(Menu menu) {
		Set<Integer> groups = new HashSet<>();
		for (int i = 0; i < menu.size(); i++) {
			groups.add(menu.getItem(i).getGroupId());
		}
		return(groups);
	}

	/** The audio service the screen is bound to, reached through a binding of the test's own. */
	static AudioService boundAudioService() {
		// A list rather than a plain local, because the anonymous connection can only write to an
		// effectively final variable.
		final List<AudioService> bound = new ArrayList<>();
		Context app = RuntimeEnvironment.getApplication();
		app.bindService(new Intent(PKG + "audio.action.START", null, app, AudioService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// The binder is the app's ServiceBinder, whose serviceRef leads to the
				// AudioService instance.
				bound.add((AudioService) ((ServiceBinder<?>) binder).serviceRef.get());
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// The connection callback runs on the main looper, so it is idled before bound.get(0); if
		// no connection arrived, that call throws.
		shadowOf(Looper.getMainLooper()).idle();
		return(bound.get(0));
	}

	@Test
	public void tappingARowOpensTheEpisodeScreen() {
		// Child 1 is the second row, track index 1.
		this.list.getChildAt(1).performClick();

		Intent opened = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(Podcast_1620395492_326d16f8e4_Episode.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("TRACK_INDEX", -1));
		// The screen sends only an index, so the manager must hold the list's playlist for the
		// episode screen to resolve it to part 2.
		assertEquals("Yasin, part 2", Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist().getItem(1).title);
	}

	@Test
	public void longPressOnACachedRowOffersPlayAndDeleteButNotDownload() {
		// Same setup as EpisodeScreenTest's markCached, for track 0: the flag and a path, but no
		// file.
		this.cache.setItemFlag(URL0, true);
		this.cache.setDownloadPath(URL0, new File(this.cache.getCacheDirectory(), "gone.mp3").getPath());
		ContextMenuBuilder menu = new ContextMenuBuilder(this.activity);
		this.list.getChildAt(0).createContextMenu(menu);

		// Group ids are compared as a set, so the test does not depend on item titles or on how
		// many items a group has.
		Set<Integer> offered = groups(menu);
		assertTrue(offered.contains(15) && offered.contains(19));
		assertFalse(offered.contains(11) || offered.contains(12) || offered.contains(14));

		// The first item is taken as play; its intent carries index 0 because row 0 was
		// long-pressed.
		this.activity.onContextItemSelected(menu.getItem(0));
		Intent play = lastStartedService();
		assertEquals(PKG + "audio.action.PLAY", play.getAction());
		assertEquals(0, play.getIntExtra(PKG + "extra.TRACK_INDEX", -1));

		// The last item is taken as delete, and its group is confirmed before it is fired.
		MenuItem delete = menu.getItem(menu.size() - 1);
		assertEquals(19, delete.getGroupId());
		this.activity.onContextItemSelected(delete);
		assertFalse(this.cache.isCached(URL0));
	}

	@Test
	public void optionsMenuItemsDoTheirCases() {
		MenuBuilder menu = new MenuBuilder(this.activity);
		this.activity.onCreateOptionsMenu(menu);
		// Neither share nor refresh is present; refresh appears only when the saved state asks for
		// it, as the refresh test shows.
		assertNull(menu.findItem(R.id.share));
		assertNull(menu.findItem(R.id.refresh));

		// A tapped row hands the list's playlist to the manager: its current index can be set.
		this.list.getChildAt(0).performClick();
		// The started episode activity is consumed so the later getNextStartedActivity sees the
		// start caused by goto_current_track.
		shadowOf(this.activity).getNextStartedActivity();
		Playlist shown = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
		// Index -1 means there is no current track: the item is hidden and, if selected anyway,
		// only shows a toast.
		shown.setCurrentIndex(-1);
		this.activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.goto_current_track).isVisible());
		this.activity.onOptionsItemSelected(menu.findItem(R.id.goto_current_track));
		assertEquals("No current track", ShadowToast.getTextOfLatestToast());
		shown.setCurrentIndex(1);
		this.activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.goto_current_track).isVisible());
		this.activity.onOptionsItemSelected(menu.findItem(R.id.goto_current_track));
		assertEquals(1, shadowOf(this.activity).getNextStartedActivity().getIntExtra("TRACK_INDEX", -1));

		// Parallel arrays: each menu id is paired with the repeat mode name it must store, in loop
		// order.
		int[] repeatIds = { R.id.repeat_mode_all, R.id.repeat_mode_single, R.id.repeat_mode_off };
		String[] repeatModes = { "ALL_TRACKS", "ONE_TRACK", "OFF" };
		// Bound before the loop so every selection can be checked on the live service's playlist
		// as well as in the preferences.
		AudioService service = boundAudioService();
		for (int i = 0; i < repeatIds.length; i++) {
			this.activity.onOptionsItemSelected(menu.findItem(repeatIds[i]));
			// The mode is stored under REPEAT_MODE in the preferences file named by the prefix
			// plus "SoundBoardActivity" and is also set on the service's playlist, so both must
			// agree after each item.
			assertEquals(repeatModes[i], this.activity.getSharedPreferences(PKG + "SoundBoardActivity", 0).getString("REPEAT_MODE", null));
			assertEquals(repeatModes[i], service.getPlaylist().repeatMode.name());
		}

		this.activity.onOptionsItemSelected(menu.findItem(R.id.stop));
		// stop reaches the audio service as a started command.
		assertEquals(PKG + "audio.action.STOP", lastStartedService().getAction());

		this.activity.onOptionsItemSelected(menu.findItem(R.id.preferences));
		assertEquals(PodcastPreferences.class.getName(), shadowOf(this.activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Refresh, while part 2 plays, shows a spinner until the manager's EXPAND it started reports
	 * its result.
	 */
	@Test
	public void refreshExpandsThePlaylistAndSpinsUntilTheResult() {
		// The saved bundle marks refresh as needed and the playlist as expandable; the screen from
		// setUp is torn down and a new one is built from this state, so its options menu includes
		// refresh.
		Bundle saved = new Bundle();
		saved.putBoolean("NeedRefreshAction", true);
		saved.putBoolean("PlaylistIsExpandable", true);
		this.controller.pause().stop().destroy();
		this.controller = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4.class).setup(saved);
		this.activity = this.controller.get();
		MenuBuilder menu = new MenuBuilder(this.activity);
		this.activity.onCreateOptionsMenu(menu);
		MenuItem refresh = menu.findItem(R.id.refresh);
		// Media info registered for URL1, 10000 ms long with no preparation delay, gives the
		// shadow player a duration for part 2; the idleFor below uses the same length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL1), new ShadowMediaPlayer.MediaInfo(10000, 0));
		AudioService service = boundAudioService();
		// next moves playback from track 0 to part 2 and sends a command; startService only
		// records it, so the test hands that intent to the bound service itself and idles until
		// playback begins.
		this.activity.findViewById(R.id.next).performClick();
		service.onStartCommand(lastStartedService(), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		this.activity.onOptionsItemSelected(refresh);
		// While the expand is running, the refresh item shows an action view, the spinner.
		assertNotNull(refresh.getActionView());
		Intent expand = lastStartedService();
		assertEquals(PKG + "Podcast_1620395492_326d16f8e4.PlaylistManager.action.EXPAND", expand.getAction());
		// The recorded EXPAND intent is run on a manager service built directly, with start id 1,
		// because startService did not start it.
		Robolectric.buildService(Podcast_1620395492_326d16f8e4_PlaylistManager.class).create().withIntent(expand).startCommand(0, 1);
		// The manager works on another looper, so all loopers are idled to let it finish and post
		// its result; the main looper is idled again so the screen's receiver handles it and
		// removes the spinner.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(refresh.getActionView());

		// Refreshed while part 2 plays, the list goes on from part 2: with repeat off its end stops.
		assertTrue(service.isPlaying());
		// Index 1 shows playback stayed on part 2 after the playlist was replaced.
		assertEquals(1, service.getPlaylist().getCurrentIndex());
		// 10000 ms matches the duration registered for URL1, so this reaches the end of part 2,
		// the last track.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertTrue(service.isStopped());
	}

	@Test
	public void preferencesScreenChoosesThePlaybackMode() {
		PodcastPreferences screen = Robolectric.buildActivity(PodcastPreferences.class).setup().get();
		// With nothing stored yet the mode is STREAM.
		assertEquals(PlaybackMode.STREAM, PodcastPreferences.getPlaybackMode(screen));

		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Clicking the first row of the preference list changes the stored mode, which the static
		// getter then reads back as DOWNLOAD.
		fragment.getListView().getChildAt(0).performClick();
		assertEquals(PlaybackMode.DOWNLOAD, PodcastPreferences.getPlaybackMode(screen));
	}

	/**
	 * On Wi-Fi a downloaded item keeps its file as cached; one whose file is gone goes back to
	 * NONE.
	 */
	@Test
	public void cacheRefreshReconcilesDownloadedItemsWithTheirFiles() throws Exception {
		// URL1 points at a real empty file in the cache directory and URL0 at one never created;
		// both are marked DOWNLOADED.
		File dir = new File(this.cache.getCacheDirectory());
		dir.mkdirs();
		File present = new File(dir, "part2.mp3");
		assertTrue(present.createNewFile());
		this.cache.setDownloadPath(URL1, present.getPath());
		this.cache.setItemState(URL1, CacheItem.CacheState.DOWNLOADED);
		this.cache.setDownloadPath(URL0, new File(dir, "gone.mp3").getPath());
		this.cache.setItemState(URL0, CacheItem.CacheState.DOWNLOADED);
		// The active network is set before the broadcast, since the screen checks it when LOADED
		// arrives.
		ConnectivityManager manager = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// LOADED names the cache file; the screen's receiver runs only once the main looper is
		// idled.
		Intent loaded = new Intent(PKG + "AudioCache.broadcast.LOADED").putExtra(PKG + "extra.FILENAME", "audio_cache.dat");
		LocalBroadcastManager.getInstance(this.activity).sendBroadcast(loaded);
		shadowOf(Looper.getMainLooper()).idle();

		// URL0 goes back to NONE because its file is missing, while URL1 stays cached because its
		// file exists.
		assertEquals(CacheItem.CacheState.NONE, this.cache.getItemState(URL0));
		assertTrue(this.cache.isCached(URL1));
		assertFalse(this.cache.isCached(URL0));
	}
}
