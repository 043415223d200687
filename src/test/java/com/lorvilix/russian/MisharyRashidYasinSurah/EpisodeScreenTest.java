/*
 * Drives the episode screen under Robolectric with the real audio and cache services bound,
 * checking its text fields, options and context menus, play button and broadcast handling against
 * the shared cache map. The @Before step parks a two-track playlist in the playlist manager's
 * static slot. Each test then opens one or more screens through open, which clears the audio
 * service's playlist, starts the activity with a track index and reads the cache map in place
 * afterwards. Every controller is remembered so teardown can run the lifecycle down on all of
 * them. The package prefix, URL1 and lastStartedService come from ListScreenTest.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import static com.lorvilix.russian.MisharyRashidYasinSurah.ListScreenTest.PKG;
import static com.lorvilix.russian.MisharyRashidYasinSurah.ListScreenTest.URL1;
import static com.lorvilix.russian.MisharyRashidYasinSurah.ListScreenTest.lastStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The episode screen opened as the list opens it, with the real audio and cache services bound.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeScreenTest {
	/**
	 * Same instance the manager holds, so when a test changes an item's description or the current
	 * index here, the screen opened afterwards reads that change.
	 */
	private Playlist playlist;
	private AudioCacheMap cache;
	/**
	 * Every controller open has set up, in opening order, including screens a test has replaced
	 * with a second open, so none is left running after the test.
	 */
	private final List<ActivityController<Podcast_1620395492_326d16f8e4_Episode>> opened = new ArrayList<>();

	/** The two tracks of the resource arrays, handed over as the list screen does. */
	@Before
	public void handOverPlaylist() {
		// A plain activity serves only as the context for reading the resource arrays.
		Activity context = Robolectric.buildActivity(Activity.class).get();
		Playlist.Builder builder = new Playlist.Builder(context);
		builder.name = "Podcast_1620395492_326d16f8e4/podcast_playlist_1";
		// Builds the playlist from the parallel files, titles, descriptions and types arrays, so
		// index 0 is part 1 and index 1 is part 2, the entries the tests assert on.
		this.playlist = builder.fromResources(context, R.array.Podcast_1620395492_326d16f8e4_track_files, R.array.Podcast_1620395492_326d16f8e4_track_titles,
				R.array.Podcast_1620395492_326d16f8e4_track_descriptions, R.array.Podcast_1620395492_326d16f8e4_track_types).build();
		// Parked in the manager's static slot, where the screen opened later finds this exact
		// instance.
		Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(this.playlist);
		// Emptying the cache map slot stops items flagged in an earlier test from reaching this
		// one.
		AudioCacheService.putCacheMap("audio_cache.dat", null);
	}

	/**
	 * Opens the screen for one track through a TRACK_INDEX extra; setup() runs create, start and
	 * resume and makes it visible, so views are filled before it returns.
	 */
	private Podcast_1620395492_326d16f8e4_Episode open(int trackIndex) {
		// The audio service's playlist is static, so it is cleared to stop the screen picking up
		// one left by an earlier screen or test.
		AudioService.setPlaylist(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Podcast_1620395492_326d16f8e4_Episode.class).putExtra("TRACK_INDEX", trackIndex);
		ActivityController<Podcast_1620395492_326d16f8e4_Episode> controller = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4_Episode.class, intent).setup();
		this.opened.add(controller);
		this.cache = AudioCacheService.getCacheMap("audio_cache.dat");
		return(controller.get());
	}

	/** Unbinds the services and unregisters the receivers, so later tests start clean. */
	@After
	public void closeScreens() {
		for (ActivityController<Podcast_1620395492_326d16f8e4_Episode> controller : this.opened) {
			// Each screen is paused and stopped before it is destroyed, the order a resumed
			// activity goes down in.
			controller.pause().stop().destroy();
		}
	}

	private static String text(Activity screen, int id) {
		// A missing view makes getText throw NullPointerException, and a view that is not a
		// TextView throws ClassCastException.
		return(((TextView) screen.findViewById(id)).getText().toString());
	}

	private static void send(Activity screen, Intent broadcast) {
		LocalBroadcastManager.getInstance(screen).sendBroadcast(broadcast);
		// LocalBroadcastManager delivers through the main looper, so idling it runs the screen's
		// receivers before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Caches the track under a file name whose file is not there. */
	private void markCached() {
		// Only the flag and a download path inside the cache directory are set and no file is
		// written, which is enough to change the screen's menus and give delete an entry to clear.
		this.cache.setItemFlag(URL1, true);
		this.cache.setDownloadPath(URL1, new File(this.cache.getCacheDirectory(), "gone.mp3").getPath());
	}

	@Test
	public void showsTheChosenTrackAndNoDescriptionWhenThereIsNone() {
		// Index 1 is the second of two tracks, so the track text counts from one and reads "2 of
		// 2".
		Podcast_1620395492_326d16f8e4_Episode screen = open(1);
		assertEquals("Yasin, part 2", text(screen, R.id.title_text));
		assertEquals("Verses 41 to 83", text(screen, R.id.description_text));
		assertEquals("2 of 2", text(screen, R.id.track_text));
		assertNotNull(screen.findViewById(R.id.seekbar));

		// The description is nulled on the shared playlist before reopening, which shows the
		// screen reads it when opened and falls back to its placeholder text.
		this.playlist.getItem(0).description = null;
		screen = open(0);
		assertEquals("Yasin, part 1", text(screen, R.id.title_text));
		assertEquals("No description", text(screen, R.id.description_text));
		// The date row is taken out of the layout (GONE) rather than left blank.
		assertEquals(View.GONE, screen.findViewById(R.id.date_text).getVisibility());
	}

	@Test
	public void optionsMenuItemsDoTheirCases() {
		Podcast_1620395492_326d16f8e4_Episode screen = open(0);
		// The menu is inflated into a MenuBuilder the test owns, so items can be looked up and
		// fired directly without a toolbar.
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.share));

		// Moving the playlist's current index to 1 lets goto_current_track switch the already open
		// screen to part 2 in place.
		this.playlist.setCurrentIndex(1);
		screen.onOptionsItemSelected(menu.findItem(R.id.goto_current_track));
		assertEquals("Yasin, part 2", text(screen, R.id.title_text));

		// download marks URL1 QUEUED and starts the downloader with the track URL as its source;
		// cancel_download then starts it again with the CANCEL action.
		screen.onOptionsItemSelected(menu.findItem(R.id.download));
		assertEquals(CacheItem.CacheState.QUEUED, this.cache.getItemState(URL1));
		assertEquals(URL1, lastStartedService().getStringExtra(PKG + "extra.FROM_URI"));
		screen.onOptionsItemSelected(menu.findItem(R.id.cancel_download));
		assertEquals(PKG + "FileDownloader.action.CANCEL", lastStartedService().getAction());

		// A position of 5000 is stored first so rewind has a nonzero value to reset to 0.
		this.cache.setItemPosition(URL1, 5000);
		screen.onOptionsItemSelected(menu.findItem(R.id.rewind));
		assertEquals(0, this.cache.getItemPosition(URL1));

		markCached();
		// delete clears the cached state even though the file markCached named never existed.
		screen.onOptionsItemSelected(menu.findItem(R.id.delete));
		assertFalse(this.cache.isCached(URL1));

		screen.onOptionsItemSelected(menu.findItem(R.id.stop));
		assertEquals(PKG + "audio.action.STOP", lastStartedService().getAction());
		screen.onOptionsItemSelected(menu.findItem(R.id.preferences));
		assertEquals(PodcastPreferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contextMenuOfThePlayButtonFollowsTheCacheState() {
		// The same play view is used for both menus; only the cache state of URL1 changes between
		// them.
		Podcast_1620395492_326d16f8e4_Episode screen = open(1);
		View play = screen.findViewById(R.id.play);
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		play.createContextMenu(menu);
		assertNotNull(menu.findItem(14));
		assertNull(menu.findItem(11));
		assertNull(menu.findItem(15));
		// With nothing cached, item 14 starts the audio service with a PLAY command.
		screen.onContextItemSelected(menu.findItem(14));
		assertEquals(PKG + "audio.action.PLAY", lastStartedService().getAction());

		markCached();
		// A fresh builder is needed because createContextMenu adds to the builder it is given, so
		// reusing the first one would mix old and new items.
		menu = new ContextMenuBuilder(screen);
		play.createContextMenu(menu);
		assertNotNull(menu.findItem(15));
		assertNull(menu.findItem(14));
		// On the cached menu, item 19 removes URL1's entry from the cache.
		screen.onContextItemSelected(menu.findItem(19));
		assertFalse(this.cache.isCached(URL1));
	}

	@Test
	public void playStreamsOrDownloadsFirstAsThePreferenceSays() {
		Podcast_1620395492_326d16f8e4_Episode screen = open(1);
		// With the default preference the click starts the audio service directly, passing index 1
		// so the service plays part 2.
		screen.findViewById(R.id.play).performClick();
		Intent started = lastStartedService();
		assertEquals(PKG + "audio.action.PLAY", started.getAction());
		assertEquals(1, started.getIntExtra(PKG + "extra.TRACK_INDEX", -1));
		assertEquals("Streaming", text(screen, R.id.status_text));

		// commit writes at once, before the second screen is opened and reads the preference.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean(screen.getString(R.string.pref_key_download_before_playing), true).commit();
		// Mounted external storage is set together with the preference, so the screen can take the
		// download path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new screen is opened so it reads the changed preference during setup; the first stays
		// in the opened list for teardown.
		screen = open(1);
		screen.findViewById(R.id.play).performClick();
		started = lastStartedService();
		// The click now starts FileDownloader with AUTOPLAY set, so playback follows the download,
		// and URL1 is queued in the cache.
		assertEquals(FileDownloader.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra(PKG + "extra.AUTOPLAY", false));
		assertEquals(CacheItem.CacheState.QUEUED, this.cache.getItemState(URL1));
	}

	@Test
	public void broadcastsUpdateTheStatusAndMenu() {
		Podcast_1620395492_326d16f8e4_Episode screen = open(1);
		// A progress broadcast for URL1 at 1024 of 4096 bytes, a quarter; only the "Downloading"
		// prefix is asserted because the rest of the line depends on these numbers.
		send(screen, new Intent(PKG + "FileDownloader.broadcast.PROGRESS").putExtra(PKG + "extra.FROM_URI", URL1)
				.putExtra(PKG + "extra.PROGRESS_BYTES", 1024L).putExtra(PKG + "extra.TOTAL_BYTES", 4096L));
		assertTrue(text(screen, R.id.status_text).startsWith("Downloading"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.download_progress).getVisibility());

		markCached();
		// The menu is built after markCached and before the broadcast, so its delete and download
		// items are checked against a cache that already counts URL1 as cached.
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		send(screen, new Intent(PKG + "AudioCache.broadcast.STATUS_CHANGE").putExtra(PKG + "extra.FILE", URL1).putExtra(PKG + "extra.STATUS", "DOWNLOADED"));
		assertEquals("Downloaded", text(screen, R.id.status_text));
		assertTrue(menu.findItem(R.id.delete).isVisible());
		assertFalse(menu.findItem(R.id.download).isVisible());

		// DELETED is matched to the track by URL, while the ERROR broadcast carries no extras at
		// all and still changes the status.
		send(screen, new Intent(PKG + "AudioCache.broadcast.DELETED").putExtra(PKG + "extra.FROM_URI", URL1));
		assertEquals("Deleted", text(screen, R.id.status_text));
		send(screen, new Intent(PKG + "broadcast.ERROR"));
		assertEquals("Error", text(screen, R.id.status_text));
	}
}
