package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes the audio cache registered under a file name (AudioCacheService.getCacheMap) to that
 * private file on a worker thread. Started with startForegroundService, so it goes to the
 * foreground at once. Requests still waiting when the service is destroyed end as CANCELLED.
 */
public class AudioCacheSaver extends Service {

	private ExecutorService executor;
	private Handler handler;
	private volatile boolean destroyed;

	@Override
	public void onCreate() {
		super.onCreate();

		this.executor = Executors.newSingleThreadExecutor();
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onDestroy() {
		this.destroyed = true;
		this.executor.shutdown();

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return(null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Notification notification = new NotificationCompat.Builder(this, "audio_cache")
		  .setContentTitle(getString(R.string.audio_manager_notification_channel))
		  .setSmallIcon(android.R.drawable.stat_notify_sync)
		  .setOngoing(true)
		  .build();
		startForeground(R.id.audio_cache_saver_notification, notification);

		final String filename = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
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
						OutputStream out = new BufferedOutputStream(openFileOutput(filename, Context.MODE_PRIVATE));
						try {
							map.write(out);
							result = "SAVED";
						} finally {
							out.close();
						}
					} catch (IOException e) {
						result = "ERROR";
					}
				}

				final String status = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent resultIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheSaver.broadcast." + status);
						resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
						resultIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME", filename);
						LocalBroadcastManager.getInstance(AudioCacheSaver.this).sendBroadcast(resultIntent);

						stopSelf(startId);
					}
				});
			}
		});

		return(START_NOT_STICKY);
	}
}
