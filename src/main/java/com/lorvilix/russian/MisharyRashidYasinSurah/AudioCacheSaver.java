/*
 * Saves one registered cache map for each start request on the inherited executor. Each request
 * reports SAVED, ERROR or CANCELLED by broadcast, with the file name as an extra.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Intent;

import java.io.IOException;

/**
 * Writes the audio cache registered under a file name (AudioCacheService.getCacheMap) to that
 * private file on a worker thread. Started with startForegroundService, so it goes to the
 * foreground at once. Requests still waiting when the service is destroyed end as CANCELLED.
 */
public class AudioCacheSaver extends CacheFileService {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// This call comes before anything else, because a service started with
		// startForegroundService must enter the foreground promptly.
		startForeground(R.id.audio_cache_saver_notification);

		final String filename = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
		// The map is looked up when the request arrives, on the calling thread; a map registered
		// later is not seen, and a missing map gives ERROR.
		final AudioCacheMap map = AudioCacheService.getCacheMap(filename);

		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				String result;
				if (destroyed) {
					result = "CANCELLED";
				}
				else if (map == null) {
					result = "ERROR";
				}
				else {
					try {
						writeMap(map, filename);
						result = "SAVED";
					} catch (IOException e) {
						result = "ERROR";
					}
				}

				Intent resultIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheSaver.broadcast." + result);
				resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
				resultIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME", filename);
				postResult(resultIntent, startId);
			}
		});

		return(START_NOT_STICKY);
	}
}
