/*
 * Handles one download result for each start request on the inherited executor. It then broadcasts
 * SAVED, ERROR or CANCELLED with the key, and on success also the path and autoplay extras for the
 * receiver.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.PendingIntent;
import android.content.Intent;

import java.io.IOException;

/**
 * Records a download that finished for a cache file that is not current (action SET_DOWNLOADED)
 * in that file, on a worker thread: the map registered under the name, or else the one read
 * from the file (or a new one), gets the item as downloaded and is written to the file. Started
 * with startForegroundService, so it goes to the foreground at once. Requests still waiting when
 * the service is destroyed end as CANCELLED.
 */
public class AudioCacheUpdater extends CacheFileService {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// As in the saver, the foreground call comes first because the service was started with
		// startForegroundService.
		startForeground(R.id.audio_cache_updater_notification);

		final String filename = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUDIO_CACHE_FILENAME");
		final String key = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.KEY");
		final String path = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PATH");
		final boolean bAutoplay = intent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", false);
		final PendingIntent autoplayIntent = (PendingIntent) intent.getParcelableExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY_INTENT");

		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				String result;
				if (destroyed) {
					result = "CANCELLED";
				}
				else {
					try {
						// The map is looked up on the worker thread when the task runs, so a map
						// registered after the request arrived is still found and updated.
						AudioCacheMap map = AudioCacheService.getCacheMap(filename);
						if (map == null) {
							if (getFileStreamPath(filename).exists()) {
								map = readMap(filename);
							}
							else {
								// When there is no file, a fresh map starts with the default bound
								// and no listeners.
								map = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
							}
						}

						// Path, flag and state are set in that order; only setItemState notifies
						// the map's status listener, and by then the path and flag are already in
						// place.
						map.setDownloadPath(key, path);
						map.setItemFlag(key, true);
						map.setItemState(key, CacheItem.CacheState.DOWNLOADED);

						// The whole map is rewritten, not just this item.
						writeMap(map, filename);
						result = "SAVED";
					} catch (IOException | IllegalArgumentException e) {
						result = "ERROR";
					}
				}

				Intent resultIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheUpdater.broadcast." + result);
				resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
				resultIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.KEY", key);
				if ("SAVED".equals(result)) {
					resultIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PATH", path);
					resultIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", bAutoplay);
					resultIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY_INTENT", autoplayIntent);
				}
				postResult(resultIntent, startId);
			}
		});

		return(START_NOT_STICKY);
	}
}
