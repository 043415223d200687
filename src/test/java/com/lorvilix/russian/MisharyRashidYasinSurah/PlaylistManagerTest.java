/*
 * Runs the two playlist manager services directly, feeding them action intents and collecting the
 * local broadcasts they send, to check expand, save, load and cancel and the status each leaves
 * behind. The run helper builds one service, starts it with each intent under rising start ids,
 * idles every other looper so the worker finishes, then idles the main looper so the queued
 * broadcasts reach the receiver. listen must be called with the manager's prefix before run, and
 * the receiver is unregistered after each test. The last test checks that the list and episode
 * screens take the expanded playlist from the manager and the audio service.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Both managers use the same action, broadcast and extra names apart from their prefix, so one set
 * of helpers serves both.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

	private static final String PKG = "com.lorvilix.russian.MisharyRashidYasinSurah.";
	/**
	 * PM and AM prefix the actions and broadcasts of the two managers; EXTRA is shared, so extras
	 * are named the same for both.
	 */
	private static final String PM = PKG + "Podcast_1620395492_326d16f8e4.PlaylistManager.";
	private static final String AM = PKG + "Audioplayer_1620395491_351d5864ac.PlaylistManager.";
	private static final String EXTRA = PKG + "PlaylistManager.extra.";
	/**
	 * File the EXPAND intents save to, and the one the stale-load test rewrites.
	 */
	private static final String FILE = "Podcast_1620395492_326d16f8e4_playlist.json";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Broadcasts in arrival order; run clears it, so indexes always refer to the latest run only.
	 */
	private final List<Intent> received = new ArrayList<>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent);
		}
	};

	@After
	public void tearDown() {
		// The LocalBroadcastManager instance outlives the test, so without this the receiver would
		// go on collecting broadcasts from later tests.
		LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
	}

	/** Listen to the five broadcasts of the manager with this prefix. */
	private void listen(String prefix) {
		IntentFilter filter = new IntentFilter();
		// One filter covers the five results, so arrival order across them can be checked in a
		// single list.
		for (String name : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"}) {
			filter.addAction(prefix + "broadcast." + name);
		}
		// A filter with a category still matches intents that carry none, so this does not narrow
		// what is received.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
	}

	/** Start the service with each intent, let its worker finish, and deliver the broadcasts. */
	private <T extends Service> void run(Class<T> serviceClass, Intent... intents) {
		received.clear();
		// One service instance handles every intent of a run, so a CANCEL and a following EXPAND
		// reach the same object.
		ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
		int startId = 0;
		for (Intent intent : intents) {
			// Start ids count up from 1 in the order the intents are given.
			controller.withIntent(intent).startCommand(0, ++startId);
		}
		// Worker loopers are idled first so the work completes and posts its broadcasts; the main
		// looper goes last because that is where LocalBroadcastManager delivers them.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent intent(String prefix, String action, String filename) {
		Intent intent = new Intent(prefix + "action." + action);
		// A null filename leaves the extra out, which the LOAD test uses to reach the error path.
		if (filename != null) {
			intent.putExtra(EXTRA + "FILENAME", filename);
		}
		return(intent);
	}

	private static Intent expandIntent(String prefix) {
		// EXPAND carries the four resource array ids and asks for a save afterwards, so one run
		// yields both an EXPANDED and a SAVED broadcast.
		Intent intent = intent(prefix, "EXPAND", FILE);
		intent.putExtra(EXTRA + "FILES_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_files);
		intent.putExtra(EXTRA + "TITLES_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_titles);
		intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_descriptions);
		intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Podcast_1620395492_326d16f8e4_track_types);
		intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
		return(intent);
	}

	/** The base playlist the list screen parks in the manager before EXPAND. */
	private static Playlist basePlaylist() {
		// No resource arrays are given, so any tracks the playlist has after EXPAND come from the
		// arrays named in the intent.
		Playlist.Builder builder = new Playlist.Builder(RuntimeEnvironment.getApplication());
		builder.name = "Podcast_1620395492_326d16f8e4/podcast_playlist_1";
		return(builder.build());
	}

	private String status(Intent broadcast) {
		return(broadcast.getStringExtra(EXTRA + "STATUS"));
	}

	@Test
	public void podcastManagerExpandsSavesAndLoads() throws Exception {
		listen(PM);
		// The manager expands the playlist in its static slot, so the base playlist has to be set
		// first.
		Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(basePlaylist());
		run(Podcast_1620395492_326d16f8e4_PlaylistManager.class, expandIntent(PM));
		Playlist expanded = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
		assertEquals(2, expanded.size());
		assertEquals("http://audio.example/yasin-part-1.mp3", expanded.getItem(0).url);
		// A freshly built AudioService returns this same instance, so the expanded playlist is
		// shared through static state rather than passed along.
		assertSame(expanded, Robolectric.buildService(AudioService.class).create().get().getPlaylist());
		assertEquals(PM + "broadcast.PLAYLIST_EXPANDED", received.get(0).getAction());
		assertEquals(expanded.id, received.get(0).getStringExtra(EXTRA + "PLAYLIST_ID"));
		assertEquals(PM + "broadcast.PLAYLIST_SAVED", received.get(1).getAction());
		// readStatus gives SAVED because saving ran last in the expand.
		assertEquals(LoadStatus.SAVED, Podcast_1620395492_326d16f8e4_PlaylistManager.readStatus(app));

		// SAVE writes the current playlist; LOAD reads it back FRESH.
		run(Podcast_1620395492_326d16f8e4_PlaylistManager.class, intent(PM, "SAVE", "other.json"));
		assertEquals(PM + "broadcast.PLAYLIST_SAVED", received.get(0).getAction());
		// The slot is emptied so the playlist read back can only have come from other.json.
		Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(null);
		run(Podcast_1620395492_326d16f8e4_PlaylistManager.class, intent(PM, "LOAD", "other.json"));
		assertEquals(PM + "broadcast.PLAYLIST_LOADED", received.get(0).getAction());
		assertEquals(LoadStatus.FRESH, Podcast_1620395492_326d16f8e4_PlaylistManager.readStatus(app));
		// matches compares content, because LOAD builds a new instance.
		assertTrue(expanded.matches(Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist()));
	}

	@Test
	public void podcastManagerReportsStaleMissingAndErrors() throws Exception {
		listen(PM);
		// A file saved two days ago is stale for the default one-day maximum age.
		new Playlist.PlaylistLoader(basePlaylist()).save(app, FILE);
		// The saved JSON's timestamp is moved back two days (2 × 86400000 ms) and the file is
		// rewritten in place, so the next LOAD finds it older than the maximum age.
		JSONObject json = new JSONObject(new String(Files.readAllBytes(app.getFileStreamPath(FILE).toPath()), "UTF-8"));
		json.put("timestamp", System.currentTimeMillis() - 2 * 86400000L);
		try (FileOutputStream out = app.openFileOutput(FILE, Context.MODE_PRIVATE)) {
			out.write(json.toString().getBytes("UTF-8"));
		}
		run(Podcast_1620395492_326d16f8e4_PlaylistManager.class, intent(PM, "LOAD", FILE));
		assertEquals(PM + "broadcast.PLAYLIST_NOT_LOADED", received.get(0).getAction());
		assertEquals("STALE", status(received.get(0)));

		// missing.json was never written, so LOAD reports NOT_FOUND.
		run(Podcast_1620395492_326d16f8e4_PlaylistManager.class, intent(PM, "LOAD", "missing.json"));
		assertEquals("NOT_FOUND", status(received.get(0)));

		// LOAD without a file name: error status and broadcast, no crash.
		run(Podcast_1620395492_326d16f8e4_PlaylistManager.class, intent(PM, "LOAD", null));
		assertEquals(PM + "broadcast.ERROR", received.get(0).getAction());
		assertEquals("ERROR_LOADING", status(received.get(0)));
		// The busy state is reset on the error path as well.
		assertFalse(Podcast_1620395492_326d16f8e4_PlaylistManager.isLoadingOrExpanding(app));

		// After CANCEL an EXPAND ends in one CANCELLED_EXPANDING error (slip S9: not two).
		Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(basePlaylist());
		// Both intents go to one service instance in a single run: CANCEL with start id 1, then
		// EXPAND with start id 2.
		run(Podcast_1620395492_326d16f8e4_PlaylistManager.class, intent(PM, "CANCEL", null), expandIntent(PM));
		// received was cleared by run, so a size of 1 means exactly one broadcast for the pair.
		assertEquals(1, received.size());
		assertEquals("CANCELLED_EXPANDING", status(received.get(0)));
		assertEquals(LoadStatus.CANCELLED_EXPANDING, Podcast_1620395492_326d16f8e4_PlaylistManager.readStatus(app));
	}

	@Test
	public void audioplayerManagerHandlesTheSameActions() {
		listen(AM);
		Audioplayer_1620395491_351d5864ac_PlaylistManager.setCurrentPlaylist(basePlaylist());
		run(Audioplayer_1620395491_351d5864ac_PlaylistManager.class, expandIntent(AM));
		assertEquals(AM + "broadcast.PLAYLIST_EXPANDED", received.get(0).getAction());
		// The expand result is checked through this manager's own static slot and through
		// AudioService, the same sharing as for the podcast manager.
		assertEquals(2, Audioplayer_1620395491_351d5864ac_PlaylistManager.getCurrentPlaylist().size());
		assertSame(Audioplayer_1620395491_351d5864ac_PlaylistManager.getCurrentPlaylist(), Robolectric.buildService(AudioService.class).create().get().getPlaylist());

		// SAVE and LOAD run in order within one run, so LOAD reads the file SAVE has just written;
		// getStatus is this manager's counterpart to readStatus.
		run(Audioplayer_1620395491_351d5864ac_PlaylistManager.class, intent(AM, "SAVE", "am.json"), intent(AM, "LOAD", "am.json"));
		assertEquals(AM + "broadcast.PLAYLIST_SAVED", received.get(0).getAction());
		assertEquals(AM + "broadcast.PLAYLIST_LOADED", received.get(1).getAction());
		assertEquals(LoadStatus.FRESH, Audioplayer_1620395491_351d5864ac_PlaylistManager.getStatus(app));

		run(Audioplayer_1620395491_351d5864ac_PlaylistManager.class, intent(AM, "CANCEL", null), expandIntent(AM));
		assertEquals(1, received.size());
		assertEquals("CANCELLED_EXPANDING", status(received.get(0)));
	}

	@Test
	public void listScreenAdoptsTheExpandedPlaylist() {
		// The screen binds the real services; none holds a playlist from an earlier test.
		AudioService.setPlaylist(null);
		// setup binds the services and fills the adapter from the resource arrays.
		Podcast_1620395492_326d16f8e4 activity = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4.class).setup().get();
		PlaylistAdapter adapter = (PlaylistAdapter) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
		// Built from the resource arrays, as they name no feed.
		assertEquals(2, adapter.getItemCount());

		Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(basePlaylist());
		run(Podcast_1620395492_326d16f8e4_PlaylistManager.class, expandIntent(PM));
		Playlist expanded = Podcast_1620395492_326d16f8e4_PlaylistManager.getCurrentPlaylist();
		// assertSame on the first item shows the adapter now holds the expanded playlist's own
		// items, not copies.
		assertSame(expanded.getItem(0), adapter.getItem(0));

		// With the manager's slot empty, as after a restart, the episode screen shows the current
		// track of the expanded playlist the list handed to the service.
		Podcast_1620395492_326d16f8e4_PlaylistManager.setCurrentPlaylist(null);
		// The current index is 1 while the intent asks for track 0, so the title of item 1 shows
		// the screen follows the current track of the service's playlist.
		expanded.setCurrentIndex(1);
		Intent open = new Intent(app, Podcast_1620395492_326d16f8e4_Episode.class).putExtra("TRACK_INDEX", 0);
		Podcast_1620395492_326d16f8e4_Episode episode = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4_Episode.class, open).setup().get();
		// Runs the work the screen posted to the main looper during setup before its title is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expanded.getItem(1).title, ((TextView) episode.findViewById(R.id.title_text)).getText().toString());
	}
}
