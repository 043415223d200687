/*
 * Holds AudioItems in order together with a current index, position and modes; advance and
 * movePrevious move the index under the repeat and shuffle rules. Builder makes a playlist
 * straight from the track resource arrays. PlaylistExpander does the same but fetches each feed
 * entry's RSS and adds its episodes. PlaylistLoader writes every field to a JSON file and reads it
 * back through open and then readPlaylist. The loader and expander keep volatile states, so
 * another thread can cancel them between steps. The random generator is static and shared by all
 * playlists.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An ordered list of audio items with a current index, repeat and shuffle modes and the playback
 * state the audio service last reported for it. Playlists are built from the track resource
 * arrays (Builder), expanded from RSS feeds (PlaylistExpander), and saved to and read from a
 * private JSON file (PlaylistLoader).
 */
public class Playlist {

	/** What advance does at the end of the list, and after a completed track. */
	public enum RepeatMode { OFF, ONE_TRACK, ALL_TRACKS }

	/** SHUFFLE makes advance pick a random other track. */
	public enum ShuffleMode { SEQUENTIAL, SHUFFLE }

	/** Where a built playlist comes from. */
	public enum Source { MANUAL }

	/** Why advance is called: a next request (MANUAL) or the end of the current track. */
	public enum AdvanceReason { MANUAL, COMPLETED }

	/** The track type that names an RSS feed to expand. */
	private static final String FEED_TYPE = "feed";

	/** Namespace of the iTunes podcast elements (itunes:duration). */
	private static final String ITUNES_NAMESPACE = "http://www.itunes.com/dtds/podcast-1.0.dtd";

	/** Picks shuffled tracks; forceReset replaces it. */
	private static Random random = new Random();

	/** Identifies the playlist: two playlists with the same id are the same playlist. */
	public String id;
	public String title;
	/** Folder in the assets holding the playlist's ASSET items. */
	public String folder;
	/** Class name of the screen showing one item of this playlist. */
	public String className;
	/** Text contained in the class names of the screens belonging to this playlist. */
	public String classNameMarker;
	public String description;
	/** The track file entries the playlist was made from. */
	public String[] trackNames;
	/** The track type entries the playlist was made from. */
	public String[] trackTypes;
	public RepeatMode repeatMode = RepeatMode.OFF;
	public ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	/** Index of the current item, -1 for none. */
	public int currentIndex = -1;
	/** Position in the current item, in milliseconds. */
	public int currentPosition;
	/** Never null. */
	public AudioService.PlaybackState playbackState = AudioService.PlaybackState.Stopped;

	/**
	 * Only the nested Builder, PlaylistExpander and PlaylistLoader add to this list; no method
	 * removes items.
	 */
	private final List<AudioItem> items = new ArrayList<>();

	/**
	 * Constructor
	 *
	 * @param id		the playlist id
	 * @param title		the playlist title
	 */
	private Playlist(String id, String title) {
		this.id = id;
		this.title = title;
	}

	/**
	 * Start a new shuffle sequence.
	 */
	static void forceReset() {
		// Replacing the shared generator changes the shuffle picks of every playlist from then on.
		random = new Random();
	}

	/**
	 * Do the track resource arrays name a feed to expand?
	 *
	 * @param context		the context holding the resources
	 * @param typesRes		the track types string array
	 * @param filesRes		the track files string array
	 *
	 * @return true when an entry of type "feed" (in any case) has a file URL
	 */
	static boolean isExpandable(Context context, int typesRes, int filesRes) {
		Resources resources = context.getResources();
		String[] types = resources.getStringArray(typesRes);
		String[] files = resources.getStringArray(filesRes);
		// The loop stops at the shorter array, so a type with no matching file is ignored. Types
		// are trimmed and compared case-insensitively, so " Feed " counts as a feed entry; files
		// are not trimmed.
		for (int i = 0; i < types.length && i < files.length; i++) {
			if (FEED_TYPE.equalsIgnoreCase(types[i].trim()) && files[i].length() > 0) {
				return(true);
			}
		}
		return(false);
	}

	/**
	 * @return the number of items
	 */
	public int size() {
		return(this.items.size());
	}

	/**
	 * @param index		an index
	 *
	 * @return true when an item has this index
	 */
	public boolean isValidIndex(int index) {
		return(index >= 0 && index < this.items.size());
	}

	/**
	 * @param index		an index
	 *
	 * @return the item, or null for an invalid index
	 */
	public AudioItem getItem(int index) {
		return(isValidIndex(index) ? this.items.get(index) : null);
	}

	/**
	 * @param index		an index
	 *
	 * @return the item's URL, or null for an invalid index
	 */
	public String getUrl(int index) {
		AudioItem item = getItem(index);
		return(item != null ? item.url : null);
	}

	/**
	 * @param item		an item
	 *
	 * @return the index of this very item object, -1 when absent
	 */
	public int indexOf(AudioItem item) {
		for (int i = 0; i < this.items.size(); i++) {
			// Compares by identity, not equals: a copy with the same URL is not found. Use
			// indexOf(String) for that.
			if (this.items.get(i) == item) {
				return(i);
			}
		}
		return(-1);
	}

	/**
	 * @param url		an item URL
	 *
	 * @return the index of the first item with this URL, -1 when absent
	 */
	public int indexOf(String url) {
		for (int i = 0; i < this.items.size(); i++) {
			// Compares each item's url with equals, so every item is expected to carry a non-null
			// url.
			if (this.items.get(i).url.equals(url)) {
				return(i);
			}
		}
		return(-1);
	}

	public int getCurrentIndex() {
		return(this.currentIndex);
	}

	/**
	 * There is no range check: any index, including -1 or one past the end, is stored as given,
	 * and getCurrentItem then returns null.
	 */
	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	public boolean isCurrentIndex(int index) {
		return(index == this.currentIndex);
	}

	/**
	 * @return the current item, or null when there is none
	 */
	public AudioItem getCurrentItem() {
		return(getItem(this.currentIndex));
	}

	/**
	 * Move to the track to play next. ONE_TRACK keeps the current track after a COMPLETED one;
	 * SHUFFLE picks a random other track; otherwise the next track, and at the end ALL_TRACKS
	 * (and ONE_TRACK on a MANUAL request) wraps to the first while OFF stays on the last.
	 *
	 * @param reason		why the playlist advances
	 *
	 * @return true when there is a track to play
	 */
	public boolean advance(AdvanceReason reason) {
		int count = this.items.size();
		if (count == 0) {
			return(false);
		}
		// ONE_TRACK replays only after a natural completion and only when there is a valid current
		// track; a MANUAL next falls through to the normal move.
		if (this.repeatMode == RepeatMode.ONE_TRACK &&
				reason == AdvanceReason.COMPLETED &&
				isValidIndex(this.currentIndex)) {
			return(true);
		}
		if (this.shuffleMode == ShuffleMode.SHUFFLE) {
			if (count > 1) {
				// A random index among the others: skip over the current one.
				int index = random.nextInt(count - 1);
				// Example with count 5 and current 2: nextInt(4) gives 0 to 3. 0 and 1 stay as
				// they are, while 2 and 3 become 3 and 4, so each other track has an equal chance
				// and track 2 is never picked again straight away.
				this.currentIndex = (this.currentIndex >= 0 && index >= this.currentIndex) ? index + 1 : index;
			} else {
				this.currentIndex = 0;
			}
			// Shuffle always returns true: it never ends the list, whatever the repeat mode.
			return(true);
		}
		// Sequential mode: from -1 the index goes to 0, so a playlist with no current item starts
		// at its first track.
		if (this.currentIndex + 1 < count) {
			this.currentIndex++;
			return(true);
		}
		if (this.repeatMode == RepeatMode.ALL_TRACKS ||
				(this.repeatMode == RepeatMode.ONE_TRACK && reason == AdvanceReason.MANUAL)) {
			this.currentIndex = 0;
			return(true);
		}
		// Past the end with no wrap, the index is clamped to the last item and false tells the
		// caller to stop. For example, count 3, current 2 and OFF leave the index at 2 and return
		// false.
		this.currentIndex = count - 1;
		return(false);
	}

	/**
	 * Move back one track. From the first track ALL_TRACKS wraps to the last; the other modes
	 * stay on the first.
	 *
	 * @return true when there is a track to play
	 */
	public boolean movePrevious() {
		int count = this.items.size();
		if (count == 0) {
			return(false);
		}
		// Shuffle and ONE_TRACK play no part here. With ALL_TRACKS, an index of 0 or -1 wraps to
		// the last track; otherwise it becomes 0.
		if (this.currentIndex > 0) {
			this.currentIndex--;
		} else if (this.repeatMode == RepeatMode.ALL_TRACKS) {
			this.currentIndex = count - 1;
		} else {
			this.currentIndex = 0;
		}
		// Always true for a non-empty list, since there is always a first track to stay on.
		return(true);
	}

	/**
	 * @param other		a playlist or null
	 *
	 * @return true when other has this playlist's id
	 */
	public boolean isSamePlaylist(Playlist other) {
		// A null id never matches, not even another null id.
		return(other != null && this.id != null && this.id.equals(other.id));
	}

	/**
	 * @param other		an object or null
	 *
	 * @return true when other is the same playlist with the same item URLs in the same order
	 */
	public boolean matches(Object other) {
		if (!(other instanceof Playlist)) {
			return(false);
		}
		Playlist playlist = (Playlist) other;
		// Ids and sizes are checked first, so the item-by-item comparison only runs on lists of
		// equal length.
		if (!isSamePlaylist(playlist) || playlist.size() != size()) {
			return(false);
		}
		for (int i = 0; i < size(); i++) {
			// Items are compared position by position; the current index, modes and position are
			// not part of the match.
			if (!this.items.get(i).isSameItem(playlist.items.get(i))) {
				return(false);
			}
		}
		return(true);
	}

	/** The part of a playlist name before its last "/", "" when there is none. */
	private static String namePrefix(String name) {
		int slash = (name != null) ? name.lastIndexOf('/') : -1;
		// slash > 0, so "/a" also gives "", "a/b" gives "a", and "a/b/c" gives "a/b".
		return(slash > 0 ? name.substring(0, slash) : "");
	}

	/**
	 * Makes a playlist, optionally with the tracks of the resource arrays.
	 */
	public static class Builder {
		/** Becomes the playlist id; the part before its last "/" is the folder and marker. */
		public String name;
		public Source source = Source.MANUAL;
		public ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
		public RepeatMode repeatMode = RepeatMode.OFF;
		/** Class name of the screen showing one item. */
		public String itemClassName;

		private final List<AudioItem> items = new ArrayList<>();
		private String[] trackNames;
		private String[] trackTypes;

		/**
		 * Constructor
		 *
		 * @param context		the caller's context; the resources come through fromResources
		 */
		public Builder(Context context) {
		}

		/**
		 * Add one item per entry of the parallel track arrays.
		 *
		 * @param context			the context holding the resources
		 * @param filesRes			the track files (URLs or asset paths)
		 * @param titlesRes			the track titles
		 * @param descriptionsRes	the track descriptions
		 * @param typesRes			the track types
		 *
		 * @return this builder
		 */
		public Builder fromResources(Context context, int filesRes, int titlesRes, int descriptionsRes, int typesRes) {
			Resources resources = context.getResources();
			String[] files = resources.getStringArray(filesRes);
			String[] titles = resources.getStringArray(titlesRes);
			String[] descriptions = resources.getStringArray(descriptionsRes);
			String[] types = resources.getStringArray(typesRes);
			// The arrays are parallel: entry i of titles, descriptions and types belongs to file
			// i. files sets the count, so the other arrays must be at least as long.
			for (int i = 0; i < files.length; i++) {
				// Feed entries become ordinary items here; only PlaylistExpander fetches their
				// episodes.
				this.items.add(createItem(files[i], titles[i], descriptions[i], types[i]));
			}
			// Stored as given, not copied, and passed on to the built playlist.
			this.trackNames = files;
			this.trackTypes = types;
			return(this);
		}

		/**
		 * @return a new playlist with the builder's name, modes and items, and no current item
		 */
		public Playlist build() {
			// The title stays null. The name becomes the id, and its prefix becomes both folder
			// and classNameMarker.
			Playlist playlist = new Playlist(this.name, null);
			playlist.folder = namePrefix(this.name);
			playlist.className = this.itemClassName;
			playlist.classNameMarker = namePrefix(this.name);
			playlist.repeatMode = this.repeatMode;
			playlist.shuffleMode = this.shuffleMode;
			playlist.trackNames = this.trackNames;
			playlist.trackTypes = this.trackTypes;
			// The items go into the playlist's own list, so later additions to the builder do not
			// change a playlist already built.
			playlist.items.addAll(this.items);
			// A new list starts on its first track, so Play has one to play.
			playlist.currentIndex = playlist.items.isEmpty() ? -1 : 0;
			return(playlist);
		}
	}

	/** An item for one entry of the track arrays. */
	private static AudioItem createItem(String file, String title, String description, String type) {
		AudioItem item = new AudioItem();
		item.url = file;
		item.title = title;
		item.description = description;
		item.type = AudioItem.Type.fromName(type);
		return(item);
	}

	/**
	 * Saves a playlist to a private app file as JSON with a timestamp, and reads one back.
	 * The state may be set to CANCELLED from another thread: a load then stops before its next
	 * step.
	 */
	public static class PlaylistLoader {

		public enum LoadState { PENDING, RUNNING, DONE, CANCELLED, ERROR }

		/**
		 * Volatile so that a cancel written by another thread is seen by open before its next
		 * step.
		 */
		public volatile LoadState state = LoadState.PENDING;
		/** When the opened file was saved, in milliseconds since the epoch. */
		public long timestamp;

		private Playlist playlist;
		/**
		 * Set only by a successful open; readPlaylist reads from it, so open must have reached
		 * DONE first.
		 */
		private JSONObject json;

		/**
		 * Constructor for a load.
		 */
		public PlaylistLoader() {
		}

		/**
		 * Constructor for a save.
		 *
		 * @param playlist		the playlist to save
		 */
		public PlaylistLoader(Playlist playlist) {
			this.playlist = playlist;
		}

		public boolean isPending() {
			return(this.state == LoadState.PENDING);
		}

		public boolean isRunning() {
			return(this.state == LoadState.RUNNING);
		}

		public boolean isCancelled() {
			return(this.state == LoadState.CANCELLED);
		}

		public boolean hasError() {
			return(this.state == LoadState.ERROR);
		}

		/**
		 * Read a playlist file and its timestamp. A file that is not a saved playlist leaves the
		 * loader in the ERROR state.
		 *
		 * @param context		the context owning the file
		 * @param filename		the private file name
		 *
		 * @throws java.io.FileNotFoundException when there is no such file
		 * @throws IOException when the file cannot be read
		 */
		public void open(Context context, String filename) throws IOException {
			// A loader cancelled before it starts returns without touching the file or changing
			// its state.
			if (isCancelled()) {
				return;
			}
			this.state = LoadState.RUNNING;
			String text;
			try {
				FileInputStream in = context.openFileInput(filename);
				try {
					text = readText(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// ERROR is set before rethrowing, so state reflects the failure as well; a missing
				// file, which raises FileNotFoundException, also arrives here.
				this.state = LoadState.ERROR;
				throw e;
			}
			// A cancel that arrives between reading and parsing leaves the state CANCELLED and
			// does not set json.
			if (isCancelled()) {
				return;
			}
			try {
				this.json = new JSONObject(text);
				// A file with no numeric timestamp counts as not a saved playlist: the state
				// becomes ERROR and no exception is thrown.
				this.timestamp = this.json.getLong("timestamp");
				this.state = LoadState.DONE;
			} catch (JSONException e) {
				this.state = LoadState.ERROR;
			}
		}

		/**
		 * Make the playlist of the opened file, with its items.
		 *
		 * @param context		the context that opened the file
		 *
		 * @return the playlist
		 *
		 * @throws IOException when the file's playlist is incomplete
		 */
		public Playlist readPlaylist(Context context) throws IOException {
			try {
				// save drops null fields, and optText reads an absent key back as null, so
				// optional strings round-trip.
				Playlist playlist = new Playlist(optText(this.json, "id"), optText(this.json, "title"));
				playlist.folder = optText(this.json, "folder");
				playlist.className = optText(this.json, "className");
				playlist.classNameMarker = optText(this.json, "classNameMarker");
				playlist.description = optText(this.json, "description");
				playlist.trackNames = toStrings(this.json.optJSONArray("trackNames"));
				playlist.trackTypes = toStrings(this.json.optJSONArray("trackTypes"));
				// valueOf throws IllegalArgumentException for a name that is not in the enum; the
				// catch below reports it like a JSON error.
				playlist.repeatMode = RepeatMode.valueOf(this.json.getString("repeatMode"));
				playlist.shuffleMode = ShuffleMode.valueOf(this.json.getString("shuffleMode"));
				// The index is not checked against the item count here; getItem returns null for
				// one that is out of range.
				playlist.currentIndex = this.json.getInt("currentIndex");
				playlist.currentPosition = this.json.getInt("currentPosition");
				JSONArray items = this.json.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject object = items.getJSONObject(i);
					AudioItem item = new AudioItem();
					item.title = object.getString("title");
					item.artist = object.getString("artist");
					item.album = object.getString("album");
					// Only description is optional for each item; a missing required field rejects
					// the whole file.
					item.description = object.optString("description", null);
					item.url = object.getString("url");
					item.dateText = object.getString("dateText");
					item.duration = object.getInt("duration");
					item.type = AudioItem.Type.valueOf(object.getString("type"));
					playlist.items.add(item);
				}
				return(playlist);
			} catch (JSONException | IllegalArgumentException e) {
				throw new IOException("Not a saved playlist", e);
			}
		}

		/**
		 * Write the playlist with the current time as its timestamp, replacing the file.
		 *
		 * @param context		the context owning the file
		 * @param filename		the private file name
		 *
		 * @throws IOException when the file cannot be written
		 */
		public void save(Context context, String filename) throws IOException {
			// save does not check for cancellation; the state goes from RUNNING to DONE or ERROR.
			this.state = LoadState.RUNNING;
			try {
				JSONObject json = new JSONObject();
				// The save time, which open reads back as timestamp so that callers can judge how
				// old the file is.
				json.put("timestamp", System.currentTimeMillis());
				json.put("id", this.playlist.id);
				json.put("title", this.playlist.title);
				json.put("folder", this.playlist.folder);
				json.put("className", this.playlist.className);
				json.put("classNameMarker", this.playlist.classNameMarker);
				json.put("description", this.playlist.description);
				json.put("trackNames", toArray(this.playlist.trackNames));
				json.put("trackTypes", toArray(this.playlist.trackTypes));
				// Enums are stored by name, so renaming a constant makes older files unreadable.
				json.put("repeatMode", this.playlist.repeatMode.name());
				json.put("shuffleMode", this.playlist.shuffleMode.name());
				json.put("currentIndex", this.playlist.currentIndex);
				json.put("currentPosition", this.playlist.currentPosition);
				JSONArray items = new JSONArray();
				for (AudioItem item : this.playlist.items) {
					JSONObject object = new JSONObject();
					object.put("title", item.title);
					object.put("artist", item.artist);
					object.put("album", item.album);
					object.put("description", item.description);
					object.put("url", item.url);
					object.put("dateText", item.dateText);
					object.put("duration", item.duration);
					object.put("type", item.type.name());
					items.put(object);
				}
				json.put("items", items);
				// The previous file is replaced. The JSON is written as UTF-8, the charset
				// readText decodes with.
				FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
				try {
					out.write(json.toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
				this.state = LoadState.DONE;
			} catch (JSONException e) {
				// JSON errors are wrapped, so callers only have to handle IOException.
				this.state = LoadState.ERROR;
				throw new IOException("Cannot write the playlist", e);
			} catch (IOException e) {
				this.state = LoadState.ERROR;
				throw e;
			}
		}

		/** A string member, or null when absent. */
		private static String optText(JSONObject json, String key) throws JSONException {
			// isNull is true both for a missing key and for a JSON null.
			return(json.isNull(key) ? null : json.getString(key));
		}

		/**
		 * A null array stays null, and putting a null value drops the key, so open later sees the
		 * key as absent.
		 */
		private static JSONArray toArray(String[] strings) {
			if (strings == null) {
				return(null);
			}
			JSONArray array = new JSONArray();
			for (String s : strings) {
				array.put(s);
			}
			return(array);
		}

		/**
		 * The counterpart of toArray: a missing array gives null.
		 */
		private static String[] toStrings(JSONArray array) throws JSONException {
			if (array == null) {
				return(null);
			}
			String[] strings = new String[array.length()];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = array.getString(i);
			}
			return(strings);
		}

		/**
		 * The whole stream is read before decoding, so a multibyte UTF-8 character split across
		 * two reads is still decoded correctly.
		 */
		private static String readText(InputStream in) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return(bytes.toString("UTF-8"));
		}
	}

	/**
	 * Builds a playlist from the track arrays, replacing each feed entry with the episodes of
	 * its RSS feed. Runs on a worker thread; cancel() may come from another thread and stops the
	 * expansion before its next entry.
	 */
	public static class PlaylistExpander {

		private enum ExpandState { PENDING, RUNNING, DONE, CANCELLED, ERROR }

		/** Carried over to the built playlist. */
		public int currentIndex = -1;
		public RepeatMode repeat = RepeatMode.OFF;
		public int currentPosition;
		public ShuffleMode shuffle = ShuffleMode.SEQUENTIAL;
		/**
		 * folder, trackNames, description and trackTypes are carried over unchanged; they do not
		 * affect which items are added.
		 */
		public String folder;
		public String[] trackNames;
		public String description;
		public String[] trackTypes;

		private final String id;
		private final String title;
		private final List<AudioItem> items = new ArrayList<>();
		/**
		 * Volatile so that a cancel from another thread is seen at the next entry check.
		 */
		private volatile ExpandState state = ExpandState.PENDING;

		/**
		 * Constructor
		 *
		 * @param id		the id of the playlist to build
		 * @param title		its title
		 */
		public PlaylistExpander(String id, String title) {
			this.id = id;
			this.title = title;
		}

		public boolean isPending() {
			return(this.state == ExpandState.PENDING);
		}

		public boolean isRunning() {
			return(this.state == ExpandState.RUNNING);
		}

		public boolean isCancelled() {
			return(this.state == ExpandState.CANCELLED);
		}

		/**
		 * Stop the expansion before its next entry.
		 */
		public void cancel() {
			// An addFeed already in progress runs to completion and its episodes are added, but
			// build then returns null.
			this.state = ExpandState.CANCELLED;
		}

		/**
		 * Add the tracks of the parallel track arrays: a feed entry adds the episodes of the RSS
		 * feed at its URL, any other entry adds itself. A feed that cannot be read fails the
		 * expansion.
		 *
		 * @param files			the track files, or feed URLs
		 * @param titles		the track titles
		 * @param descriptions	the track descriptions
		 * @param types			the track types
		 *
		 * @return this expander
		 */
		public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
			// A cancelled expander stays CANCELLED; addTracks never resets it to RUNNING.
			if (isCancelled()) {
				return(this);
			}
			this.state = ExpandState.RUNNING;
			// files sets the count; titles, descriptions and types must be at least as long.
			for (int i = 0; i < files.length; i++) {
				if (isCancelled()) {
					return(this);
				}
				// Feed entries contribute only their episodes; the entry's own title and
				// description are not added.
				if (AudioItem.Type.fromName(types[i]) == AudioItem.Type.FEED) {
					try {
						addFeed(files[i]);
					} catch (IOException | XmlPullParserException e) {
						e.printStackTrace();
						// One unreadable feed fails the whole expansion: items already added are
						// kept, but build returns null.
						this.state = ExpandState.ERROR;
						return(this);
					}
				} else {
					this.items.add(createItem(files[i], titles[i], descriptions[i], types[i]));
				}
			}
			// A cancel that arrives during the last entry keeps the state CANCELLED instead of
			// being overwritten by DONE.
			if (!isCancelled()) {
				this.state = ExpandState.DONE;
			}
			return(this);
		}

		/**
		 * @return the expanded playlist, or null when the expansion failed or was cancelled
		 */
		public Playlist build() {
			// Only DONE builds a playlist: PENDING, RUNNING, CANCELLED and ERROR all give null.
			if (this.state != ExpandState.DONE) {
				return(null);
			}
			Playlist playlist = new Playlist(this.id, this.title);
			// classNameMarker comes from the id's prefix, while folder is taken as it was set on
			// the expander.
			playlist.classNameMarker = namePrefix(this.id);
			playlist.items.addAll(this.items);
			// A carried-over index that no longer fits the expanded list, for example 7 when the
			// feed now has 5 episodes, becomes -1 instead of pointing past the end.
			playlist.currentIndex = playlist.isValidIndex(this.currentIndex) ? this.currentIndex : -1;
			playlist.repeatMode = this.repeat;
			playlist.currentPosition = this.currentPosition;
			playlist.shuffleMode = this.shuffle;
			playlist.folder = this.folder;
			playlist.trackNames = this.trackNames;
			playlist.description = this.description;
			playlist.trackTypes = this.trackTypes;
			return(playlist);
		}

		/**
		 * Fetch an RSS feed and add an item for each of its episodes that has an enclosure.
		 */
		private void addFeed(String feedUrl) throws IOException, XmlPullParserException {
			HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
			try {
				InputStream in = connection.getInputStream();
				XmlPullParser parser = Xml.newPullParser();
				// Namespace processing lets itunes:duration be told apart from a plain duration
				// element; plain RSS elements then report the empty namespace.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				// A null encoding lets the parser detect it from the XML declaration or byte order
				// mark.
				parser.setInput(in, null);
				AudioItem item = null;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						String name = parser.getName();
						String namespace = parser.getNamespace();
						// Fields are collected only inside an item, so the channel's own title and
						// description are skipped while item is null.
						if (item == null) {
							if ("item".equals(name) && "".equals(namespace)) {
								item = new AudioItem();
							}
						} else if (ITUNES_NAMESPACE.equals(namespace)) {
							if ("duration".equals(name)) {
								// nextText leaves the parser on the element's end tag, so the
								// loop's next() continues after the element.
								item.duration = parseDuration(parser.nextText());
							}
						} else if ("".equals(namespace)) {
							if ("title".equals(name)) {
								item.title = parser.nextText().trim();
							} else if ("description".equals(name)) {
								item.description = parser.nextText().trim();
							} else if ("pubDate".equals(name)) {
								item.dateText = parser.nextText().trim();
							} else if ("enclosure".equals(name)) {
								String url = parser.getAttributeValue(null, "url");
								// A missing url attribute becomes "", which fails the length check
								// at the item's end tag.
								item.url = (url != null) ? url : "";
							}
						}
					} else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
						// Only episodes with an enclosure URL are kept.
						if (item.url.length() > 0) {
							this.items.add(item);
						}
						// Reset so that elements between items are ignored until the next item
						// starts.
						item = null;
					}
				}
			} finally {
				// disconnect runs even when parsing throws, and the exception still reaches
				// addTracks.
				connection.disconnect();
			}
		}

		/**
		 * @param text		"h:mm:ss", "m:ss" or a number of seconds
		 *
		 * @return the duration in seconds, 0 when the text is none of these
		 */
		private static int parseDuration(String text) {
			int seconds = 0;
			try {
				for (String part : text.trim().split(":")) {
					// Each colon-separated part multiplies the total so far by 60 before being
					// added: "1:02:03" gives (1*60+2)*60+3 = 3723, "4:05" gives 245 and "90" gives
					// 90.
					seconds = seconds * 60 + Integer.parseInt(part.trim());
				}
			} catch (NumberFormatException e) {
				// Any non-numeric part, including an empty text, gives 0 instead of failing the
				// feed.
				return(0);
			}
			return(seconds);
		}
	}
}
