/*
 * Holds one playlist entry's texts, location, length and type, with checks the player and the
 * cache use to route it. isAsset means it opens from the assets, isLocal means it plays from the
 * device, and isCacheable means it may be downloaded. Two items count as the same when their URLs
 * match. Parceling writes the fields in a fixed order and the private constructor reads them back
 * in that order.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. Travels in intents (CURRENT_ITEM, AUDIO_ITEM) as a Parcelable.
 */
public class AudioItem implements Parcelable {

	/**
	 * Kind of track, as named (in any case) by the track types resource array.
	 */
	public enum Type {
		/** A plain remote audio file; it can be downloaded to the cache. */
		AUDIO,
		/** A file in the APK's assets, relative to the playlist's folder. */
		ASSET,
		/** A live stream: played as it comes, never cached. */
		STREAM,
		/** An RSS feed URL, replaced by its episodes when the playlist is expanded. */
		FEED;

		/**
		 * @return true for a live stream
		 */
		public boolean isLiveStream() {
			return(this == STREAM);
		}

		/**
		 * Map a track type name to its type.
		 *
		 * @param name		"audio", "asset", "stream" or "feed", in any case
		 *
		 * @return the type; AUDIO for a null or unknown name
		 */
		static Type fromName(String name) {
			if (name != null) {
				for (Type type : values()) {
					// The name is trimmed and compared ignoring case, so " Stream " gives STREAM.
					if (type.name().equalsIgnoreCase(name.trim())) {
						return(type);
					}
				}
			}
			return(AUDIO);
		}
	}

	/** The shared item with empty texts returned by empty(). */
	private static final AudioItem EMPTY = new AudioItem();

	public String title = "";
	public String artist = "";
	public String album = "";
	/** Null when the item has none. */
	public String description;
	/** The item's location: a remote URL, a local file path, or an asset path for ASSET items. */
	public String url = "";
	/** The publication date as given, for DateParser. */
	public String dateText = "";
	/** Length in seconds, 0 when unknown. */
	public int duration;
	/** Never null. */
	public Type type = Type.AUDIO;

	/**
	 * Constructor: an AUDIO item with empty texts; the creator fills in the fields.
	 */
	public AudioItem() {
	}

	/**
	 * The fields are read in exactly the order writeToParcel writes them; a change to one method
	 * must be made to the other.
	 */
	private AudioItem(Parcel in) {
		this.title = in.readString();
		this.artist = in.readString();
		this.album = in.readString();
		this.description = in.readString();
		this.url = in.readString();
		this.dateText = in.readString();
		this.duration = in.readInt();
		// The type travels as its enum name, so valueOf restores it.
		this.type = Type.valueOf(in.readString());
	}

	/**
	 * @return the shared item with empty texts
	 */
	static AudioItem empty() {
		return(EMPTY);
	}

	/**
	 * Items are the same when they have the same URL.
	 *
	 * @param a		an item or null
	 * @param b		an item or null
	 *
	 * @return true when both are null or both have the same URL
	 */
	static boolean areSame(AudioItem a, AudioItem b) {
		if (a == null) {
			return(b == null);
		}
		return(a.isSameItem(b));
	}

	/**
	 * @param other		an item or null
	 *
	 * @return true when other is not null and has this item's URL
	 */
	public boolean isSameItem(AudioItem other) {
		// An item with a null URL matches nothing, not even another item with a null URL.
		return(other != null && this.url != null && this.url.equals(other.url));
	}

	/**
	 * @return true for a file in the APK's assets
	 */
	public boolean isAsset() {
		return(this.type == Type.ASSET);
	}

	/**
	 * @return true for an asset or a file on this device
	 */
	public boolean isLocal() {
		// A remote item that has been downloaded is not local here; the player checks the cache
		// separately.
		return(isAsset() || isFilePath());
	}

	/**
	 * @return true for a file on external storage
	 */
	public boolean isExternal() {
		return(isFilePath() &&
				getFilePath().startsWith(Environment.getExternalStorageDirectory().getPath()));
	}

	/**
	 * @return true for a remote item that is not a live stream: one the cache can download
	 */
	public boolean isCacheable() {
		// Assets, local paths and STREAM items are excluded; FEED items with remote URLs count as
		// cacheable.
		return(!isLocal() && !this.type.isLiveStream());
	}

	private boolean isFilePath() {
		// Any absolute path or file: URI counts; an ASSET item with a relative path does not, and
		// isAsset covers that case.
		return(this.url != null && (this.url.startsWith("/") || this.url.startsWith("file:")));
	}

	private String getFilePath() {
		return(this.url.startsWith("file://") ? this.url.substring(7) :
				this.url.startsWith("file:") ? this.url.substring(5) : this.url);
	}

	@Override
	public int describeContents() {
		return(0);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.title);
		out.writeString(this.artist);
		out.writeString(this.album);
		out.writeString(this.description);
		out.writeString(this.url);
		out.writeString(this.dateText);
		out.writeInt(this.duration);
		out.writeString(this.type.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return(new AudioItem(in));
		}

		@Override
		public AudioItem[] newArray(int size) {
			return(new AudioItem[size]);
		}
	};
}
