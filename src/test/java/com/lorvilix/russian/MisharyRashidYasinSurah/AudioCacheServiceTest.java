/*
 * Robolectric tests for AudioCacheService, run against a local HTTP server that serves a 200-byte
 * body, a 404, an HTML page and a slow body that stalls halfway. Each test sends commands as
 * intents through a ServiceController. await then runs any services the app started and idles the
 * main looper until a matching local broadcast is recorded, so each assertion sees the state after
 * its step. Tests cover download, repeat and overwrite, refusal offline, failures, cancel, delete,
 * and saving and reloading cache files across service instances.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * Prefix of every action and extra name the service uses; the names below are built by
	 * appending to it.
	 */
	private static final String P = "com.lorvilix.russian.MisharyRashidYasinSurah.";
	/**
	 * Each byte holds its own index, so a file whose bytes are shifted, cut short or zero-filled
	 * fails the array comparison.
	 */
	private static final byte[] BODY = new byte[200];
	static {
		for (int i = 0; i < BODY.length; i++) {
			BODY[i] = (byte) i;
		}
	}

	private final List<Intent> received = new ArrayList<>();
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	/**
	 * Holds the slow response halfway until a test or tearDown counts it down; the handler waits
	 * ten seconds at most.
	 */
	private final CountDownLatch slowRelease = new CountDownLatch(1);
	/**
	 * Declared volatile because the server's pool threads write it and the test thread reads it.
	 */
	private volatile String lastAccept;
	private HttpServer server;
	private String base;
	private Application app;
	private ServiceController<AudioCacheService> controller;
	private AudioCacheService acs;
	/**
	 * One shared counter, so each startCommand gets a fresh start id across the main service and
	 * the services the app started.
	 */
	private int startId;
	private final BroadcastReceiver recorder = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets the stalled slow handler block without holding up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			lastAccept = exchange.getRequestHeaders().getFirst("Accept");
			// Only page.mp3 is served as HTML, the case the failure test expects to end in an
			// error naming that content type.
			exchange.getResponseHeaders().set("Content-Type", path.endsWith("page.mp3") ? "text/html; charset=utf-8" : "audio/mpeg");
			try (OutputStream out = exchange.getResponseBody()) {
				if (path.endsWith("missing.mp3")) {
					exchange.sendResponseHeaders(404, -1);
				} else if (path.endsWith("slow.mp3")) {
					// Half the body, then wait for the test
					exchange.sendResponseHeaders(200, 2000);
					// Declaring 2000 bytes but sending 1000 keeps the client reading, so the
					// download is still running when a test acts on it.
					out.write(new byte[1000]);
					out.flush();
					slowRelease.await(10, TimeUnit.SECONDS);
					out.write(new byte[1000]);
				} else {
					exchange.sendResponseHeaders(200, BODY.length);
					out.write(BODY);
				}
			} catch (Exception e) {
				// Client gone
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

		app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter();
		// Records the service's own broadcasts and its helpers' broadcasts; each test picks them
		// out by action through await.
		for (String action : new String[] {"AudioCache.broadcast.DOWNLOADED", "AudioCache.broadcast.ALREADY_IN_CACHE",
				"AudioCache.broadcast.ERROR", "AudioCache.broadcast.DELETED", "AudioCache.broadcast.SAVED",
				"AudioCache.broadcast.LOADED", "FileDownloader.broadcast.PROGRESS", "FileDownloader.broadcast.CANCELLED",
				"AudioCacheLoader.broadcast.LOADED", "AudioCacheUpdater.broadcast.SAVED"}) {
			filter.addAction(P + action);
		}
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter);

		controller = Robolectric.buildService(AudioCacheService.class).create();
		acs = controller.get();
	}

	@After
	public void tearDown() {
		// Releasing the latch first lets a stalled slow handler finish rather than wait out its
		// ten seconds while the server stops.
		slowRelease.countDown();
		LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
		// Destroys the main service, then every instance runStartedServices created.
		controller.destroy();
		for (ServiceController<?> service : services.values()) {
			service.destroy();
		}
		server.stop(0);
	}

	private Intent cacheAction(String action, String extra, String value) {
		Intent intent = new Intent(P + "AudioCache.action." + action, null, app, AudioCacheService.class);
		intent.putExtra(P + "extra." + extra, value);
		return intent;
	}

	private void send(ServiceController<AudioCacheService> target, Intent intent) {
		target.withIntent(intent).startCommand(0, ++startId);
	}

	/** Runs the services the app started, as the system would, reusing a running instance. */
	@SuppressWarnings("unchecked")
	private void runStartedServices() throws Exception {
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			String name = next.getComponent().getClassName();
			ServiceController<?> service = services.get(name);
			if (service == null) {
				// Instances are keyed by class name, so a service the app starts twice keeps its
				// fields between commands.
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create();
				services.put(name, service);
			}
			service.withIntent(next).startCommand(0, ++startId);
		}
	}

	/** Runs services and the main looper until a broadcast with the action arrives; takes it. */
	private Intent await(String action) throws Exception {
		// Polls up to 1000 times with 10 ms sleeps, about ten seconds, so background downloads
		// have time to post results to the main looper.
		for (int i = 0; i < 1000; i++) {
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : received) {
				if ((P + action).equals(intent.getAction())) {
					// The taken intent is removed, so a later await for the same action waits for
					// a new broadcast; returning at once ends the loop before the iterator is used
					// again.
					received.remove(intent);
					return intent;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("No " + action);
	}

	/**
	 * Downloads the URL through the main service and returns the file path carried by the
	 * DOWNLOADED broadcast.
	 */
	private String download(String url) throws Exception {
		send(controller, cacheAction("DOWNLOAD", "FROM_URI", url));
		return await("AudioCache.broadcast.DOWNLOADED").getStringExtra(P + "extra.TO_PATH");
	}

	@Test
	public void downloadIntentStoresFileAndMarksItemDownloaded() throws Exception {
		String url = base + "a.mp3";
		Intent intent = cacheAction("DOWNLOAD", "FROM_URI", url);
		intent.putExtra(P + "extra.AUTOPLAY", true);
		intent.putExtra(P + "extra.AUTOPLAY_INTENT", PendingIntent.getBroadcast(app, 0, new Intent("test.AUTOPLAY"), PendingIntent.FLAG_IMMUTABLE));
		send(controller, intent);
		// Checked right after send and before any await, while the download is still only queued.
		assertEquals(CacheItem.CacheState.QUEUED, acs.getItemState(url));

		Intent done = await("AudioCache.broadcast.DOWNLOADED");
		assertEquals(url, done.getStringExtra(P + "extra.FROM_URI"));
		String path = done.getStringExtra(P + "extra.TO_PATH");
		assertEquals(acs.getFilePath(url), path);
		assertArrayEquals(BODY, Files.readAllBytes(new File(path).toPath()));
		// The server recorded the request's Accept header, so this shows the client asked for
		// audio.
		assertEquals("audio/*", lastAccept);
		// PROGRESS broadcasts stay recorded after DOWNLOADED arrives, so one is still there to
		// report the 200-byte total.
		assertEquals(200L, await("FileDownloader.broadcast.PROGRESS").getLongExtra(P + "extra.TOTAL_BYTES", 0));
		assertEquals(CacheItem.CacheState.DOWNLOADED, acs.getItemState(url));
		assertTrue(acs.isCached(url));
		// The autoplay PendingIntent wraps a plain broadcast, so its firing shows up among the
		// app's sent broadcasts.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "test.AUTOPLAY".equals(sent.getAction())));
		// The service must leave the foreground once nothing is downloading.
		assertTrue(shadowOf(acs).isForegroundStopped());

		// Asked again, the cached file is answered at once
		send(controller, cacheAction("DOWNLOAD", "FROM_URI", url));
		assertEquals(path, await("AudioCache.broadcast.ALREADY_IN_CACHE").getStringExtra(P + "extra.TO_PATH"));
		assertEquals(CacheItem.CacheState.READY, acs.getItemState(url));

		// With OVERWRITE the file is fetched again
		Files.write(new File(path).toPath(), new byte[] {1});
		Intent overwrite = cacheAction("DOWNLOAD", "FROM_URI", url);
		overwrite.putExtra(P + "extra.OVERWRITE", true);
		// The one-byte file would already count as cached; OVERWRITE makes the service fetch
		// anyway, and the comparison below proves the full body replaced it.
		send(controller, overwrite);
		await("AudioCache.broadcast.DOWNLOADED");
		assertArrayEquals(BODY, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void refusedOrFailedDownloadEndsInErrorWithoutFile() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, downloadAudio returns false at once, posts no foreground
		// notification and leaves the item in state NONE.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(acs.downloadAudio(base + "a.mp3", false));
		assertNull(shadowOf(acs).getLastForegroundNotification());
		assertEquals(CacheItem.CacheState.NONE, acs.getItemState(base + "a.mp3"));
		// Restores the saved network info so the downloads later in this test can run.
		shadowOf(connectivity).setActiveNetworkInfo(online);

		// Each case pairs a path with text its error message must contain: the HTTP status or the
		// rejected content type.
		String[][] cases = {{"missing.mp3", "404"}, {"page.mp3", "text/html"}};
		for (String[] failure : cases) {
			String url = base + failure[0];
			send(controller, cacheAction("DOWNLOAD", "FROM_URI", url));
			String message = await("AudioCache.broadcast.ERROR").getStringExtra(P + "extra.ERROR_MESSAGE");
			assertTrue(message, message.contains(failure[1]));
			assertEquals(CacheItem.CacheState.ERROR, acs.getItemState(url));
			// A failed download must leave no partial file behind.
			assertFalse(new File(acs.getFilePath(url)).exists());
			assertFalse(acs.isCached(url));
		}
		assertTrue(shadowOf(acs).isForegroundStopped());
	}

	@Test
	public void cancelStopsRunningDownload() throws Exception {
		String url = base + "slow.mp3";
		send(controller, cacheAction("DOWNLOAD", "FROM_URI", url));
		// Waiting for the first PROGRESS ensures the download is running, not still queued, when
		// cancel arrives.
		await("FileDownloader.broadcast.PROGRESS");
		acs.cancelDownload(url);
		// Any service that cancelDownload started runs before the stalled handler is released.
		runStartedServices();
		slowRelease.countDown();

		assertEquals(url, await("FileDownloader.broadcast.CANCELLED").getStringExtra(P + "extra.FROM_URI"));
		assertEquals(CacheItem.CacheState.CANCELLED, acs.getItemState(url));
		assertFalse(new File(acs.getFilePath(url)).exists());
		assertTrue(shadowOf(acs).isForegroundStopped());
	}

	@Test
	public void deleteRemovesFileOrReportsWhyNot() throws Exception {
		String url = base + "a.mp3";
		String path = download(url);
		send(controller, cacheAction("DELETE", "FROM_URI", url));
		assertEquals(url, await("AudioCache.broadcast.DELETED").getStringExtra(P + "extra.FROM_URI"));
		assertFalse(new File(path).exists());
		assertFalse(acs.isCached(url));
		assertEquals(CacheItem.CacheState.READY, acs.getItemState(url));

		// A non-empty folder in place of the file cannot be deleted
		String stuckUrl = base + "b.mp3";
		File stuck = new File(download(stuckUrl));
		// The && chain asserts each setup step worked, so the test cannot go on with a plain file
		// still in place.
		assertTrue(stuck.delete() && stuck.mkdir() && new File(stuck, "x").createNewFile());
		send(controller, cacheAction("DELETE", "FROM_URI", stuckUrl));
		Intent error = await("AudioCache.broadcast.ERROR");
		assertEquals(stuckUrl, error.getStringExtra(P + "extra.FROM_URI"));
		// The whole message is compared against the app's string resource filled with the folder's
		// path.
		assertEquals(app.getString(R.string.unable_to_delete_file, stuck.getPath()), error.getStringExtra(P + "extra.ERROR_MESSAGE"));
		assertTrue(acs.isCached(stuckUrl));
	}

	@Test
	public void savedCacheLoadsBackInNewServiceInstance() throws Exception {
		String name = "saved_cache.dat";
		String url = base + "a.mp3";
		download(url);
		// A non-zero position checks that playback positions survive the save and reload, not just
		// file records.
		acs.setItemPosition(url, 4321);
		// The first switch keeps the working cache's items; the file does not exist yet
		acs.switchCacheFile(name);
		// Switching to a name with no file on disk broadcasts ERROR; awaiting it here consumes it
		// so later awaits do not see it.
		await("AudioCache.broadcast.ERROR");
		send(controller, cacheAction("SAVE_CACHE", "FILENAME", name));
		assertEquals(name, await("AudioCache.broadcast.SAVED").getStringExtra(P + "extra.FILENAME"));

		// As in a new process: nothing registered under the name
		AudioCacheService.putCacheMap(name, null);
		// A second instance built after the map entry is cleared must read the file rather than
		// share the first instance's map.
		ServiceController<AudioCacheService> second = Robolectric.buildService(AudioCacheService.class).create();
		AudioCacheService acs2 = second.get();
		send(second, cacheAction("LOAD_CACHE", "FILENAME", name));
		// switchCacheFile comes only after the loader's LOADED broadcast, so the switch finds the
		// file's items already read.
		await("AudioCacheLoader.broadcast.LOADED");
		acs2.switchCacheFile(name);

		assertEquals(CacheItem.CacheState.DOWNLOADED, acs2.getItemState(url));
		assertTrue(acs2.isCached(url));
		// The same stored file name in both instances shows that the item's record came back from
		// disk intact.
		assertEquals(acs.getFileName(url), acs2.getFileName(url));
		assertEquals(4321, acs2.getItemPosition(url));
		second.destroy();
	}

	@Test
	public void downloadForNonCurrentCacheFileIsRecordedInThatFile() throws Exception {
		String url = base + "slow.mp3";
		acs.switchCacheFile("downloads_cache.dat");
		// The download starts while downloads_cache.dat is current, and the slow server keeps it
		// running across the switch that follows.
		send(controller, cacheAction("DOWNLOAD", "FROM_URI", url));
		acs.switchCacheFile("other_cache.dat");
		assertEquals("downloads_cache.dat", await("AudioCache.broadcast.SAVED").getStringExtra(P + "extra.FILENAME"));
		slowRelease.countDown();

		String path = await("AudioCache.broadcast.DOWNLOADED").getStringExtra(P + "extra.TO_PATH");
		Intent saved = await("AudioCacheUpdater.broadcast.SAVED");
		assertEquals(url, saved.getStringExtra(P + "extra.KEY"));
		assertEquals(path, saved.getStringExtra(P + "extra.PATH"));
		// The finished download is recorded in the file it started under, so the now-current cache
		// never gains the item.
		assertFalse(acs.hasItem(url));

		// Read back from the file
		AudioCacheService.putCacheMap("downloads_cache.dat", null);
		// With the map entry cleared, switching back loads from disk, which LOADED announces, and
		// the item returns as downloaded with the same path.
		acs.switchCacheFile("downloads_cache.dat");
		assertEquals("downloads_cache.dat", await("AudioCache.broadcast.LOADED").getStringExtra(P + "extra.FILENAME"));
		assertTrue(acs.isCached(url));
		assertEquals(CacheItem.CacheState.DOWNLOADED, acs.getItemState(url));
		assertEquals(path, acs.getFilePath(url));
	}
}
