/*
 * Drives the app's track info paths against local HTTP servers and Robolectric shadows:
 * ShoutcastInfoTask reading a status page, UrlTrackInfoTask reading file tags, the list activity's
 * info dialog when the page cannot be reached, and SetRingtoneService copying a downloaded track
 * into the media store and making it a default sound. The helpers share one server field that
 * serve replaces and stopServer shuts down after each test. run and startAndAwait each block until
 * the asynchronous work has delivered its result on the main looper, so assertions never race the
 * background threads.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Track info (SHOUTcast status page, file tags, the list screen's info dialog) and setting a
 * track as a sound.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
	/**
	 * Holds only the latest server from serve; a test that calls serve twice must stop the first
	 * server itself, since stopServer sees only the last one.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Serves each path's body on 127.0.0.1 and returns the base URL. */
	private String serve(String[] paths, byte[][] bodies) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int i = 0; i < paths.length; i++) {
			final byte[] body = bodies[i];
			// Each handler captures its own body and answers 200 with the full length; paths with
			// no context get the server's default 404.
			server.createContext(paths[i], exchange -> {
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
		}
		server.start();
		return("http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static ShoutcastInfo run(TrackInfoTask<String> task, String url) throws Exception {
		// execute(...).get() waits for the background result; idling the main looper then runs the
		// delivery step, so callbacks have fired before task.get() hands back the same result.
		task.execute(url).get();
		shadowOf(Looper.getMainLooper()).idle();
		return(task.get());
	}

	@Test
	public void shoutcastStatusPageFillsInfo() throws Exception {
		// The comma list is read in order as current listeners, online flag, peak, max, total
		// listeners and bitrate, and everything after the sixth comma becomes the song title,
		// commas included; the test relies on the stream URL "/;stream.mp3" leading the task to
		// /7.html on the same host.
		String base = serve(new String[] { "/7.html" },
				new byte[][] { "<html><body>12,1,40,100,9,128,Artist - Song, live</body></html>".getBytes(StandardCharsets.UTF_8) });
		final List<ShoutcastInfo> delivered = new ArrayList<>();
		ShoutcastInfo info = run(new ShoutcastInfoTask(delivered::add), base + "/;stream.mp3");
		// The callback receives the very object the task returns.
		assertSame(info, delivered.get(0));
		assertEquals("Artist - Song, live", info.getSongTitle());
		assertEquals(12, info.currentListeners);
		assertEquals(1, info.online);
		assertEquals(40, info.peakListeners);
		assertEquals(100, info.maxListeners);
		assertEquals(9, info.totalListeners);
		assertEquals(128, info.bitrate);

		// A page without the list, and a server that is not there, give the empty info.
		server.stop(0);
		base = serve(new String[] { "/7.html" }, new byte[][] { "<html><body>down</body></html>".getBytes(StandardCharsets.UTF_8) });
		// assertSame shows both failures return the shared empty instance, not a new blank one.
		assertSame(ShoutcastInfo.empty(), run(new ShoutcastInfoTask(delivered::add), base + "/"));
		assertSame(ShoutcastInfo.empty(), run(new ShoutcastInfoTask(delivered::add), "http://127.0.0.1:" + closedPort() + "/"));
	}

	@Test
	public void fileTagsBecomeSongTitleAndBitrate() throws Exception {
		String url = "http://audio.example/tagged.mp3";
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song");
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_BITRATE, "192000");
		// The shadow retriever keys metadata by URL; title and artist join as "Artist - Song", and
		// bitrate 192000 becomes 192, a division by 1000.
		ShoutcastInfo info = run(new UrlTrackInfoTask(i -> { }), url);
		assertEquals("Artist - Song", info.getSongTitle());
		assertEquals(192, info.bitrate);
		// No tags at all: nothing to tell.
		assertSame(ShoutcastInfo.empty(), run(new UrlTrackInfoTask(i -> { }), "http://audio.example/untagged.mp3"));
	}

	@Test
	public void unreachableStatusPageShowsItemTitleAlone() throws Exception {
		// setup takes the activity through resume, so the recycler and its adapter are filled from
		// the resource playlist.
		Podcast_1620395492_326d16f8e4 activity = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4.class).setup().get();
		RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
		AudioItem item = ((PlaylistAdapter) recycler.getAdapter()).getItem(1);
		// The test depends on getItem returning the adapter's own item, so changing its type and
		// URL here changes what the context menu acts on.
		item.type = AudioItem.Type.STREAM;
		item.url = "http://127.0.0.1:" + closedPort() + "/;stream";

		// Item id 1 matches the changed position; the activity routes group 6 to track info, as
		// the ShoutcastInfoTask check below confirms.
		RoboMenuItem menuItem = new RoboMenuItem(1);
		menuItem.setGroupId(6);
		assertTrue(activity.onContextItemSelected(menuItem));
		assertTrue(activity.trackInfoTask instanceof ShoutcastInfoTask);
		// Waits for the failed fetch, then idles so the dialog is built and shown on the main
		// thread.
		activity.trackInfoTask.get();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.trackInfoShowing);
		View view = activity.trackInfoView;
		assertEquals("Yasin, part 2", ((TextView) view.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.shoutcast_text).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.artist_text).getVisibility());
		assertEquals("Verses 41 to 83", ((TextView) view.findViewById(R.id.description_text)).getText().toString());
	}

	@Test
	public void setRingtoneServiceCopiesRegistersAndSetsTheSound() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		byte[] audio = { 'I', 'D', '3', 1, 2, 3 };
		String base = serve(new String[] { "/tone.mp3" }, new byte[][] { audio });
		final List<String> received = new ArrayList<>();
		IntentFilter filter = new IntentFilter(SetRingtoneService.RINGTONE_SET);
		filter.addAction(SetRingtoneService.ERROR);
		// The receiver only records action names; received is shared with startAndAwait, which
		// waits for it to grow.
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				received.add(intent.getAction());
			}
		}, filter);

		AudioItem item = new AudioItem();
		item.title = "Tone";
		item.url = base + "/tone.mp3";
		startAndAwait(item, RingtoneManager.TYPE_NOTIFICATION, received);
		assertEquals(SetRingtoneService.RINGTONE_SET, received.get(0));
		// After RINGTONE_SET, the default notification URI points at a media row whose content
		// equals the served bytes exactly.
		Uri sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		try (InputStream in = context.getContentResolver().openInputStream(sound)) {
			assertArrayEquals(audio, ByteStreams.toByteArray(in));
		}
		String[] columns = { MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_RINGTONE,
				MediaStore.Audio.AudioColumns.IS_ALARM, MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.RELATIVE_PATH };
		try (Cursor row = context.getContentResolver().query(sound, columns, null, null, null)) {
			assertTrue(row.moveToFirst());
			// The flags are joined into one string so a single assertion covers them: only the
			// notification flag set, not pending, titled from the item.
			assertEquals("1 0 0 0 Tone", row.getInt(0) + " " + row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3) + " " + row.getString(4));
			assertTrue(row.getString(5).startsWith(Environment.DIRECTORY_NOTIFICATIONS));
		}

		// An asset that is not in the APK: ERROR, and the alarm sound stays unset.
		item.type = AudioItem.Type.ASSET;
		// The same item is reused with a URL not among the assets; its ERROR is the second
		// broadcast, at index 1.
		item.url = "missing.mp3";
		startAndAwait(item, RingtoneManager.TYPE_ALARM, received);
		assertEquals(SetRingtoneService.ERROR, received.get(1));
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
	}

	/** Starts the service as P does and waits for its broadcast. */
	private static void startAndAwait(AudioItem item, int type, List<String> received) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetRingtoneService.class);
		intent.putExtra(SetRingtoneService.AUDIO_ITEM, item);
		intent.putExtra(SetRingtoneService.AUDIO_FOLDER, "");
		intent.putExtra(SetRingtoneService.RINGTONE_TYPE, type);
		// count is taken before starting, so the loop waits for a new broadcast and not one left
		// by an earlier call.
		int count = received.size();
		Robolectric.buildService(SetRingtoneService.class, intent).create().startCommand(0, 1);
		// Polls at most 500 times, 10 ms apart, about five seconds, idling the main looper each
		// time so local broadcasts are delivered; on timeout it simply returns and the caller's
		// get(index) fails.
		for (int i = 0; i < 500 && received.size() == count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static int closedPort() throws Exception {
		// Binding port 0 and closing the socket gives a port number nothing in this test listens
		// on, so connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			return(socket.getLocalPort());
		}
	}
}
