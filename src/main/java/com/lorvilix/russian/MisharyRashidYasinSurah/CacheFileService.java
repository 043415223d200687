/*
 * Base for services that run their requests one at a time on a single worker thread and send
 * results back from the main thread. onCreate builds the executor and the main-looper handler that
 * subclasses use. readMap and writeMap move an AudioCacheMap to and from one private app file.
 * postResult sends a local broadcast and then stops the service for that request's start id.
 * onDestroy sets destroyed, which running work can check, and shuts the executor down.
 */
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the services that read and write audio cache files: one worker thread takes their
 * requests in turn, and results go back through the main thread's handler. Requests still waiting
 * when the service is destroyed end as CANCELLED.
 */
abstract class CacheFileService extends Service {

	protected ExecutorService executor;
	protected Handler handler;
	/**
	 * Volatile because onDestroy writes it on the main thread while worker-thread code may be
	 * reading it.
	 */
	protected volatile boolean destroyed;

	@Override
	public void onCreate() {
		super.onCreate();

		this.executor = Executors.newSingleThreadExecutor();
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onDestroy() {
		this.destroyed = true;
		// shutdown still lets already queued tasks run and only refuses new ones, so work that
		// should end early has to check destroyed.
		this.executor.shutdown();

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return(null);
	}

	/**
	 * Reads the map saved in the private file.
	 */
	protected AudioCacheMap readMap(String filename) throws IOException {
		// getFileStreamPath resolves the name in the app's private files directory, where
		// openFileOutput in writeMap writes, so the two methods use the same file. If no file
		// exists, FileInputStream throws FileNotFoundException.
		InputStream in = new BufferedInputStream(new FileInputStream(getFileStreamPath(filename)));
		try {
			return(AudioCacheMap.read(in));
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the map to the private file.
	 */
	protected void writeMap(AudioCacheMap map, String filename) throws IOException {
		// MODE_PRIVATE truncates any existing file, so the map fully replaces the previous
		// contents.
		OutputStream out = new BufferedOutputStream(openFileOutput(filename, Context.MODE_PRIVATE));
		try {
			map.write(out);
		} finally {
			out.close();
		}
	}

	/**
	 * On the main thread, sends the request's result broadcast and then stops for the request.
	 */
	protected void postResult(final Intent resultIntent, final int startId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LocalBroadcastManager.getInstance(CacheFileService.this).sendBroadcast(resultIntent);

				// stopSelf with this start id stops the service only if no later start command has
				// arrived, so one finished request does not end requests still waiting.
				stopSelf(startId);
			}
		});
	}

	/**
	 * Goes to the foreground at once, as a service started with startForegroundService must.
	 */
	protected void startForeground(int notificationId) {
		Notification notification = new NotificationCompat.Builder(this, "audio_cache")
		  .setContentTitle(getString(R.string.audio_manager_notification_channel))
		  .setSmallIcon(android.R.drawable.stat_notify_sync)
		  .setOngoing(true)
		  .build();
		startForeground(notificationId, notification);
	}
}
