/*
 * Fills a RecyclerView from a Playlist and an AudioCacheStore, both of which can be swapped after
 * construction, and each swap redraws every row. Rows are inflated in onCreateViewHolder and
 * filled in onBindViewHolder by looking up the item and then its cache state by URL. RowHolder
 * passes clicks and context-menu creation to the two listeners given at construction, keyed by the
 * row's adapter position.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row per playlist item: its title, and the cache or playback state the cache store holds
 * for its URL. Taps and long-presses go to the screen's listeners with the row's position.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.RowHolder> {

	/**
	 * Narrows the shared item-click callback so a screen can implement it for this list; it adds
	 * no methods of its own.
	 */
	public interface AdapterClickListener extends ListCallbacks.ItemClickListener {
	}

	public interface AdapterContextListener extends ListCallbacks.ItemContextListener {
	}

	private final Context context;
	private final AdapterClickListener clickListener;
	private final AdapterContextListener contextListener;
	/**
	 * May be null, and the adapter then reports zero items and getItem returns null.
	 */
	private Playlist playlist;
	/**
	 * Null while no cache service is bound: rows then show no state.
	 */
	private AudioCacheStore cacheStore;

	PlaylistAdapter(Context context, AdapterClickListener clickListener, AdapterContextListener contextListener, Playlist playlist, AudioCacheStore cacheStore) {
		this.context = context;
		this.clickListener = clickListener;
		this.contextListener = contextListener;
		this.playlist = playlist;
		this.cacheStore = cacheStore;
	}

	/**
	 * The item at the position, or null without a playlist or for a position it does not have.
	 */
	AudioItem getItem(int position) {
		return((this.playlist != null) ? this.playlist.getItem(position) : null);
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		// The old and new playlists are not compared, so every row is rebound.
		notifyDataSetChanged();
	}

	void setCacheStore(AudioCacheStore cacheStore) {
		this.cacheStore = cacheStore;
		// Every row's status text depends on the store, so all rows are rebound when a store is
		// bound or cleared.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return((this.playlist != null) ? this.playlist.size() : 0);
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the row itself, while passing the
		// parent still gives the row its layout parameters.
		return(new RowHolder(LayoutInflater.from(this.context).inflate(R.layout.playlist_row, parent, false)));
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position) {
		AudioItem item = getItem(position);
		holder.titleText.setText((item != null) ? item.title : "");
		// Without an item or a bound store the state falls back to NONE, so a row always gets some
		// status text, for example while the cache service is not yet connected.
		CacheItem.CacheState state = ((item != null) && (this.cacheStore != null)) ? this.cacheStore.getItemState(item.url) : CacheItem.CacheState.NONE;
		holder.statusText.setText(state.getDisplayText(this.context));
	}

	class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
		final TextView titleText;
		final TextView statusText;

		RowHolder(View row) {
			super(row);
			this.titleText = (TextView) row.findViewById(R.id.playlist_row_title);
			this.statusText = (TextView) row.findViewById(R.id.playlist_row_status);
			row.setOnClickListener(this);
			row.setOnCreateContextMenuListener(this);
		}

		@Override
		public void onClick(View view) {
			// getAdapterPosition is the row's current position, which can differ from the position
			// it was bound at, and is RecyclerView.NO_POSITION while a change is pending; the
			// listener receives it as is.
			PlaylistAdapter.this.clickListener.onItemClick(getAdapterPosition());
		}

		/**
		 * A long-press builds the row's context menu through the screen.
		 */
		@Override
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
			PlaylistAdapter.this.contextListener.onItemContextMenu(menu, getAdapterPosition());
		}
	}
}
