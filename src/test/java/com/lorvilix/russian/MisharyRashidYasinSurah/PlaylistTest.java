/*
 * Exercises Playlist and DateParser under Robolectric: moving through tracks in each repeat and
 * shuffle mode, spotting arrays that hold a feed, saving and reloading through PlaylistLoader, and
 * PlaylistExpander replacing a feed entry with the episodes fetched from a local HTTP server. Most
 * tests start from resourcePlaylist, the two-track list built from the app's resource arrays, so
 * index and item checks depend on those arrays' contents, such as the second track's title and
 * description. Each test builds its own playlist, so nothing carries between tests except files
 * written to the app's private storage.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	/**
	 * NAME is set as the builder's name here and is also expected back as the id of the playlist
	 * PlaylistExpander builds, so both paths must agree on it.
	 */
	private static final String NAME = "Podcast_1620395492_326d16f8e4/podcast_playlist_1";

	private final Application app = RuntimeEnvironment.getApplication();

	/** The playlist the list screen builds from the resource arrays (two "audio" tracks). */
	private Playlist resourcePlaylist() {
		// The four arrays go in the order files, titles, descriptions, types; name is set on the
		// builder after fromResources and before build, so the built playlist carries it.
		Playlist.Builder builder = new Playlist.Builder(app).fromResources(app,
				R.array.Podcast_1620395492_326d16f8e4_track_files, R.array.Podcast_1620395492_326d16f8e4_track_titles,
				R.array.Podcast_1620395492_326d16f8e4_track_descriptions, R.array.Podcast_1620395492_326d16f8e4_track_types);
		builder.name = NAME;
		return(builder.build());
	}

	@Test
	public void advanceAndMovePreviousFollowRepeatAndShuffleModes() {
		Playlist playlist = resourcePlaylist();
		// A fresh playlist starts at index 0 with repeat off, and each block below continues from
		// the index the previous block left, so reordering the blocks changes every expected
		// index.
		assertEquals(0, playlist.getCurrentIndex());

		// OFF: forward to the end, then stays on the last track.
		assertTrue(playlist.advance(Playlist.AdvanceReason.MANUAL));
		assertEquals(1, playlist.getCurrentIndex());
		assertFalse(playlist.advance(Playlist.AdvanceReason.COMPLETED));
		assertEquals(1, playlist.getCurrentIndex());

		// ONE_TRACK: a completed track repeats, a next request wraps.
		playlist.repeatMode = Playlist.RepeatMode.ONE_TRACK;
		assertTrue(playlist.advance(Playlist.AdvanceReason.COMPLETED));
		assertEquals(1, playlist.getCurrentIndex());
		// In ONE_TRACK a MANUAL advance behaves like repeat-all: from index 1 of 2 it wraps to 0,
		// whereas COMPLETED above stayed on 1.
		assertTrue(playlist.advance(Playlist.AdvanceReason.MANUAL));
		assertEquals(0, playlist.getCurrentIndex());

		// movePrevious stays at 0 unless ALL_TRACKS, which wraps both ways.
		playlist.movePrevious();
		assertEquals(0, playlist.getCurrentIndex());
		playlist.repeatMode = Playlist.RepeatMode.ALL_TRACKS;
		// Traced: at index 0, ALL_TRACKS steps back to the last index, 1, and the COMPLETED
		// advance that follows wraps 1 back to 0.
		playlist.movePrevious();
		assertEquals(1, playlist.getCurrentIndex());
		assertTrue(playlist.advance(Playlist.AdvanceReason.COMPLETED));
		assertEquals(0, playlist.getCurrentIndex());

		// SHUFFLE picks another track: with two, always the other one.
		playlist.shuffleMode = Playlist.ShuffleMode.SHUFFLE;
		// Shuffle starts from index 0 with ALL_TRACKS still set; these checks would fail if
		// shuffle could pick the current track again.
		assertTrue(playlist.advance(Playlist.AdvanceReason.MANUAL));
		assertEquals(1, playlist.getCurrentIndex());
		assertTrue(playlist.advance(Playlist.AdvanceReason.MANUAL));
		assertEquals(0, playlist.getCurrentIndex());
	}

	@Test
	public void expandableArraysNeedAFeedWithAUrl() {
		// The app's type array holds no feed, so it is not expandable; the custom contexts pass
		// ids 1 and 2, and "FEED" in capitals still counts, so the type match ignores case, while
		// a feed whose file entry is empty does not count.
		assertFalse(Playlist.isExpandable(app, R.array.Podcast_1620395492_326d16f8e4_track_types,
				R.array.Podcast_1620395492_326d16f8e4_track_files));
		assertTrue(Playlist.isExpandable(arrays(new String[] {"audio", "FEED"}, new String[] {"a.mp3", "http://feed.example/rss"}), 1, 2));
		assertFalse(Playlist.isExpandable(arrays(new String[] {"audio", "feed"}, new String[] {"a.mp3", ""}), 1, 2));
	}

	/** A context whose resource 1 is the given types array and any other the files array. */
	private Context arrays(final String[] types, final String[] files) {
		// The base resources are captured once so each override shares the app's assets, metrics
		// and configuration; only getStringArray changes, and it returns types for id 1 and files
		// for every other id.
		final Resources base = app.getResources();
		return(new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return(new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public String[] getStringArray(int id) {
						return(id == 1 ? types : files);
					}
				});
			}
		});
	}

	@Test
	public void loaderSavesAndReadsBackWithItems() throws Exception {
		Playlist playlist = resourcePlaylist();
		// A non-default index and repeat mode are set so the round trip shows both are stored
		// rather than falling back to defaults.
		playlist.setCurrentIndex(1);
		playlist.repeatMode = Playlist.RepeatMode.ALL_TRACKS;
		// The loader's timestamp must fall between this moment and the check after reading, which
		// ties it to this save and not to an older file.
		long before = System.currentTimeMillis();
		new Playlist.PlaylistLoader(playlist).save(app, "test_playlist.json");

		Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
		loader.open(app, "test_playlist.json");
		assertFalse(loader.hasError());
		assertTrue(loader.timestamp >= before && loader.timestamp <= System.currentTimeMillis());
		// readPlaylist builds a new Playlist from the opened file; matches compares it with the
		// original, and the item checks confirm titles and descriptions survived.
		Playlist read = loader.readPlaylist(app);
		assertTrue(read.matches(playlist));
		assertEquals(1, read.getCurrentIndex());
		assertEquals(Playlist.RepeatMode.ALL_TRACKS, read.repeatMode);
		assertEquals(playlist.folder, read.folder);
		assertEquals("Yasin, part 2", read.getItem(1).title);
		assertEquals("Verses 41 to 83", read.getItem(1).description);

		// A missing file throws; a file that is not a saved playlist leaves the loader in error.
		try {
			// A missing file makes open throw FileNotFoundException instead of setting the error
			// flag; fail() catches the case where open returns normally.
			new Playlist.PlaylistLoader().open(app, "missing.json");
			fail();
		} catch (FileNotFoundException expected) {
		}
		// Writes non-JSON text into the app's private files, so open can read the file but not
		// parse it.
		try (FileOutputStream out = app.openFileOutput("bad.json", Context.MODE_PRIVATE)) {
			out.write("not json".getBytes("UTF-8"));
		}
		Playlist.PlaylistLoader bad = new Playlist.PlaylistLoader();
		bad.open(app, "bad.json");
		assertTrue(bad.hasError());
	}

	@Test
	public void expanderReplacesFeedWithItsEpisodes() throws Exception {
		// Three items: a full episode, one without an enclosure that the expansion drops, and one
		// with a bare seconds duration; the CDATA description is expected back as raw markup.
		final String rss = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>"
				+ "<title>Feed</title>"
				+ "<item><title>Episode 1</title><description><![CDATA[<b>First</b>]]></description>"
				+ "<pubDate>Tue, 02 Mar 2021 10:00:00 +0000</pubDate><itunes:duration>1:02:03</itunes:duration>"
				+ "<enclosure url=\"http://audio.example/e1.mp3\" type=\"audio/mpeg\" length=\"1\"/></item>"
				+ "<item><title>No enclosure</title></item>"
				+ "<item><title>Episode 2</title><enclosure url=\"http://audio.example/e2.mp3\"/>"
				+ "<itunes:duration>95</itunes:duration></item>"
				+ "</channel></rss>";
		// Port 0 lets the system choose a free port, read back below to form base.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves the feed; "/cancel.xml" first cancels the expander fetching it.
		final Playlist.PlaylistExpander[] fetching = new Playlist.PlaylistExpander[1];
		server.createContext("/", exchange -> {
			// After cancelling, the request still falls through and serves the feed, so the null
			// result further down comes from cancellation and not from a failed fetch.
			if (exchange.getRequestURI().getPath().equals("/cancel.xml")) {
				fetching[0].cancel();
			} else if (!exchange.getRequestURI().getPath().equals("/feed.xml")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = rss.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			String[] titles = {"Plain", "Feed"};
			String[] descriptions = {"d", "f"};
			String[] types = {"audio", "feed"};

			Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander(NAME, "Title");
			expander.repeat = Playlist.RepeatMode.ALL_TRACKS;
			// The plain entry is kept and the feed entry is replaced in place by its two episodes
			// that have enclosures, giving size 3: Plain at 0, Episode 1 at 1, Episode 2 at 2.
			Playlist playlist = expander.addTracks(new String[] {"http://audio.example/a.mp3", base + "/feed.xml"},
					titles, descriptions, types).build();
			assertEquals(NAME, playlist.id);
			assertEquals(Playlist.RepeatMode.ALL_TRACKS, playlist.repeatMode);
			assertEquals(3, playlist.size());
			assertEquals("Plain", playlist.getItem(0).title);
			AudioItem episode = playlist.getItem(1);
			assertEquals("Episode 1", episode.title);
			assertEquals("http://audio.example/e1.mp3", episode.url);
			assertEquals("<b>First</b>", episode.description);
			// "1:02:03" is read as hours, minutes, seconds: 3600 + 120 + 3 = 3723; Episode 2's
			// "95" is taken as plain seconds.
			assertEquals(3723, episode.duration);
			// The pubDate is kept as text in dateText and parsed here with the same DateParser
			// tested below.
			assertEquals(1614679200000L, DateParser.parse(episode.dateText).getTime());
			assertEquals("http://audio.example/e2.mp3", playlist.getItem(2).url);
			assertEquals(95, playlist.getItem(2).duration);

			// A feed that cannot be fetched fails the expansion.
			assertNull(new Playlist.PlaylistExpander(NAME, "Title").addTracks(new String[] {"a.mp3", base + "/missing.xml"},
					titles, descriptions, types).build());

			// A cancel stops before the next entry.
			fetching[0] = new Playlist.PlaylistExpander(NAME, "Title");
			// The cancel path is the first entry, so the plain entry after it is never reached and
			// build returns null.
			assertNull(fetching[0].addTracks(new String[] {base + "/cancel.xml", "b.mp3"},
					new String[] {"Feed", "Plain"}, descriptions, new String[] {"feed", "audio"}).build());
			assertTrue(fetching[0].isCancelled());
		} finally {
			// stop(0) runs in finally so the port is released even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void dateParserReadsFeedAndIsoDates() {
		// Each accepted form is the same instant: 11:00 at +0100 equals 10:00 at +0000, a
		// one-digit day and a missing weekday are accepted, and the ISO form with Z also parses;
		// free text and null both give null instead of throwing.
		long expected = 1614679200000L;
		assertEquals(expected, DateParser.parse("Tue, 02 Mar 2021 10:00:00 +0000").getTime());
		assertEquals(expected, DateParser.parse("Tue, 2 Mar 2021 11:00:00 +0100").getTime());
		assertEquals(expected, DateParser.parse("02 Mar 2021 10:00:00 GMT").getTime());
		assertEquals(expected, DateParser.parse("2021-03-02T10:00:00Z").getTime());
		assertNull(DateParser.parse("yesterday"));
		assertNull(DateParser.parse(null));
	}
}
