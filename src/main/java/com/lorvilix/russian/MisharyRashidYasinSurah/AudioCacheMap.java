/*
 * Keeps per-URL cache records (state, downloaded flag, file name, playback position) in an
 * access-ordered LinkedHashMap bounded by maxSize, and saves and restores them with write and
 * read. Every accessor locks the map. getOrCreate adds a record on the first write to a key, which
 * may evict the least recently used record and delete its file. The status listener is called
 * after the lock is released; the delete listener is called while it is held.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Audio cache items keyed by URL. The map holds at most the given number of items: adding one
 * more drops the least recently used item and deletes its file. Methods may be called from any
 * thread.
 */
public class AudioCacheMap {

	/**
	 * Told after the map tried to delete the file of a dropped item.
	 */
	public interface DeleteListener {
		void onDelete(String key, String path, boolean bDeleted);
	}

	/**
	 * A shared map that holds nothing: its bound is 0.
	 */
	public static final AudioCacheMap EMPTY = new AudioCacheMap(0, null);

	DeleteListener deleteListener;
	AudioCacheStore.StatusListener statusListener;

	private final int maxSize;
	private final LinkedHashMap<String, CacheItem> items;

	public AudioCacheMap(int size, DeleteListener listener) {
		this.maxSize = size;
		this.deleteListener = listener;
		// Access order, so the eldest entry is the least recently used one
		this.items = new LinkedHashMap<String, CacheItem>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
				// The check runs after each insert: with maxSize 2 and records a and b, adding c
				// makes the size 3, so a (the least recently used) is removed and its file
				// deleted.
				if (size() > maxSize) {
					deleteFile(eldest.getKey(), eldest.getValue());
					return(true);
				}
				return(false);
			}
		};
	}

	private void deleteFile(String key, CacheItem item) {
		// Records without a file name, and records whose file is missing, are dropped without
		// calling the listener.
		if (item.fileName.length() > 0) {
			File file = new File(getCacheDirectory(), item.fileName);
			if (file.exists()) {
				boolean bDeleted = file.delete();
				if (this.deleteListener != null) {
					this.deleteListener.onDelete(key, file.getAbsolutePath(), bDeleted);
				}
			}
		}
	}

	private CacheItem getOrCreate(String key) {
		CacheItem item = this.items.get(key);
		if (item == null) {
			item = new CacheItem();
			// This put can evict another record while the caller holds the lock.
			this.items.put(key, item);
		}
		return(item);
	}

	private void notifyStatus(String key, CacheItem.CacheState state) {
		AudioCacheStore.StatusListener listener = this.statusListener;
		if (listener != null) {
			listener.onStatusChanged(key, state);
		}
	}

	/**
	 * Copies every item of the other map into this one; an item of the other map replaces one
	 * with the same key here.
	 */
	public void mergeFrom(AudioCacheMap other) {
		List<String> keys = new ArrayList<String>();
		List<CacheItem> copies = new ArrayList<CacheItem>();
		// Copies are made under the other map's lock and added under this map's lock, so the two
		// locks are never held together.
		synchronized (other) {
			for (Map.Entry<String, CacheItem> entry : other.items.entrySet()) {
				CacheItem source = entry.getValue();
				CacheItem item = new CacheItem();
				item.flagged = source.flagged;
				item.fileName = source.fileName;
				item.state = source.state;
				item.position = source.position;
				keys.add(entry.getKey());
				copies.add(item);
			}
		}
		synchronized (this) {
			for (int i = 0; i < keys.size(); i++) {
				// Each put counts as an access and may evict, so after a large merge at most
				// maxSize records remain; the least recently used are dropped, and these can
				// include records just copied.
				this.items.put(keys.get(i), copies.get(i));
			}
		}
	}

	public synchronized boolean hasItem(String key) {
		return(this.items.containsKey(key));
	}

	public void setItemState(String key, CacheItem.CacheState state) {
		synchronized (this) {
			getOrCreate(key).state = state;
		}
		// Called outside the lock, so the listener runs without holding the map's lock.
		notifyStatus(key, state);
	}

	public void setItemStateAt(String key, int position, CacheItem.CacheState state) {
		synchronized (this) {
			CacheItem item = getOrCreate(key);
			item.position = position;
			item.state = state;
		}
		notifyStatus(key, state);
	}

	public synchronized CacheItem.CacheState getItemState(String key) {
		// In an access-ordered map a get is also an access, so reading a state marks the record as
		// recently used.
		CacheItem item = this.items.get(key);
		return((item != null) ? item.state : CacheItem.CacheState.NONE);
	}

	public synchronized void setItemFlag(String key, boolean bValue) {
		getOrCreate(key).flagged = bValue;
	}

	/**
	 * True when the item is flagged as downloaded.
	 */
	public synchronized boolean isCached(String key) {
		CacheItem item = this.items.get(key);
		return(item != null && item.flagged);
	}

	public synchronized int getItemPosition(String key) {
		CacheItem item = this.items.get(key);
		// -1 tells a missing record apart from a stored position of 0.
		return((item != null) ? item.position : -1);
	}

	public synchronized void setItemPosition(String key, int position) {
		getOrCreate(key).position = position;
	}

	/**
	 * The full path of the item's file, or "" when the item has none.
	 */
	public synchronized String getFilePath(String key) {
		CacheItem item = this.items.get(key);
		if (item == null || item.fileName.length() == 0) {
			return("");
		}
		return(new File(getCacheDirectory(), item.fileName).getAbsolutePath());
	}

	public synchronized String getFileName(String key) {
		CacheItem item = this.items.get(key);
		return((item != null) ? item.fileName : "");
	}

	/**
	 * The item itself, or an empty item when the key is not in the map.
	 */
	public synchronized CacheItem getItem(String key) {
		CacheItem item = this.items.get(key);
		return((item != null) ? item : CacheItem.empty());
	}

	/**
	 * The podcasts folder of the app's external files, or of its private files when external
	 * storage is not available.
	 */
	public String getCacheDirectory() {
		Context context = ConnectivityUtils.getContext();
		// getExternalFilesDir returns null when shared storage is unavailable; the fallback folder
		// is inside the internal files folder.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PODCASTS);
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_PODCASTS);
		}
		return(dir.getAbsolutePath());
	}

	/**
	 * The path the item's file is kept at: its present file, or a new name made of the URL's
	 * hash and last path segment, so URLs ending in the same name get different files.
	 */
	public synchronized String getDownloadPath(String key) {
		CacheItem item = this.items.get(key);
		if (item != null && item.fileName.length() > 0) {
			return(new File(getCacheDirectory(), item.fileName).getAbsolutePath());
		}
		// A URL with no path gives a null segment, which is treated as an empty name.
		String name = Uri.parse(key).getLastPathSegment();
		if (name == null) {
			name = "";
		}
		// Characters other than letters, digits, underscore, dot and hyphen become "_". For a key
		// ending in "/my track.mp3", the name is the hex of key.hashCode(), then "_", then
		// "my_track.mp3".
		name = Integer.toHexString(key.hashCode()) + "_" + name.replaceAll("[^\\w.\\-]", "_");
		return(new File(getCacheDirectory(), name).getAbsolutePath());
	}

	/**
	 * Keeps the name of the file at the path as the item's file.
	 */
	public synchronized void setDownloadPath(String key, String path) {
		getOrCreate(key).fileName = new File(path).getName();
	}

	/**
	 * Writes every item, least recently used first.
	 */
	synchronized void write(OutputStream stream) throws IOException {
		DataOutputStream out = new DataOutputStream(stream);
		// The count comes first, then for each record the key, state name, flag, file name and
		// position; read must take them in this same order.
		out.writeInt(this.items.size());
		// Iterating an access-ordered map visits the least recently used record first, and read
		// re-inserts the records in that order, so recency survives the round trip.
		for (Map.Entry<String, CacheItem> entry : this.items.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			out.writeUTF(item.state.name());
			out.writeBoolean(item.flagged);
			out.writeUTF(item.fileName);
			out.writeInt(item.position);
		}
		out.flush();
	}

	/**
	 * Reads what write wrote into a new map with the default bound and no listeners.
	 */
	static AudioCacheMap read(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		AudioCacheMap map = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			CacheItem item = new CacheItem();
			String key = in.readUTF();
			// valueOf throws IllegalArgumentException for an unknown name, and AudioCacheLoader
			// catches it.
			item.state = CacheItem.CacheState.valueOf(in.readUTF());
			item.flagged = in.readBoolean();
			item.fileName = in.readUTF();
			item.position = in.readInt();
			// These puts go through removeEldestEntry, so a file with more records than the
			// default bound loses its oldest records, and their files are deleted as they are
			// read.
			map.items.put(key, item);
		}
		return(map);
	}
}
