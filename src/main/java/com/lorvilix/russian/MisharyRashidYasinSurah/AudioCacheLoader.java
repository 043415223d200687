/*
 * Loads a saved cache file for each start request on the inherited executor. Each request ends
 * with one broadcast, suffixed LOADED, FILE_NOT_FOUND, ERROR or CANCELLED.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Intent;

import java.io.File;
import java.io.IOException;

/**
 * Reads an audio cache from a private file on a worker thread, one request after another. A
 * loaded map is registered with AudioCacheService.putCacheMap before LOADED is broadcast.
 * Requests still waiting when the service is destroyed end as CANCELLED.
 */
public class AudioCacheLoader extends CacheFileService {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String filename = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
		// This flag is not used here; it is copied into the result so the receiver knows what to
		// do with the loaded map.
		final boolean bMergeAndDelete = intent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.MERGE_AND_DELETE", false);

		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				AudioCacheMap map = null;
				String result;
				// The name resolves inside the app's private files folder.
				File file = getFileStreamPath(filename);
				if (destroyed) {
					result = "CANCELLED";
				}
				else if (!file.exists()) {
					result = "FILE_NOT_FOUND";
				}
				else {
					try {
						map = readMap(filename);
						result = "LOADED";
					} catch (IOException | IllegalArgumentException e) {
						map = null;
						result = "ERROR";
					}
				}

				if (map != null) {
					// Registered on the main thread, before the result below is broadcast there.
					final AudioCacheMap loadedMap = map;
					handler.post(new Runnable() {
						@Override
						public void run() {
							AudioCacheService.putCacheMap(filename, loadedMap);
						}
					});
				}

				Intent resultIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheLoader.broadcast." + result);
				resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
				resultIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME", filename);
				resultIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.MERGE_AND_DELETE", bMergeAndDelete);
				postResult(resultIntent, startId);
			}
		});

		// The system does not restart the service if it is killed while requests are pending.
		return(START_NOT_STICKY);
	}
}
