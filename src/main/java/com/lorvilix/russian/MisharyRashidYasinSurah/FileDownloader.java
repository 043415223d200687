/*
 * A started service that queues download requests on one worker thread and reports each stage
 * through local broadcasts. onStartCommand either wraps the intent in a Download, stores it in
 * downloads under its source URI and queues it, or, for the cancel action, flags the matching
 * Download. The worker runs download, which streams the HTTP body into the target file and checks
 * the cancel flag as it goes, then posts finished to the main thread. finished removes the entry
 * and stops the service once the map is empty. The downloads map is used only on the main thread;
 * each Download's flags are shared with the worker under the Download's own lock.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads FROM_URI to TO_PATH on a worker thread, one download after another, and broadcasts
 * DOWNLOADING, PROGRESS, DOWNLOADED, CANCELLED or ERROR, each echoing AUDIO_CACHE_FILENAME. The
 * action CANCEL stops the download of its FROM_URI, waiting or running. A failed or cancelled
 * download leaves no file behind.
 */
public class FileDownloader extends Service {

	private static final String PREFIX = "com.lorvilix.russian.MisharyRashidYasinSurah.";
	private static final String EXTRA_FROM_URI = PREFIX + "extra.FROM_URI";
	private static final String EXTRA_TO_PATH = PREFIX + "extra.TO_PATH";
	private static final String EXTRA_AUDIO_CACHE_FILENAME = PREFIX + "extra.AUDIO_CACHE_FILENAME";
	private static final String EXTRA_AUTOPLAY = PREFIX + "extra.AUTOPLAY";
	private static final String EXTRA_AUTOPLAY_INTENT = PREFIX + "extra.AUTOPLAY_INTENT";
	/**
	 * PROGRESS is broadcast at most this often, and once more when the download ends.
	 */
	private static final long PROGRESS_INTERVAL_MS = 500;

	/**
	 * One download request. cancel and the worker thread meet under the object's lock; a running
	 * download sees the cancel before its next read.
	 */
	private class Download implements Runnable {
		final Intent request;
		final String from;
		final String toPath;
		final String cacheFilename;
		/**
		 * started is written only by begin on the worker and cancelled only by cancel; both are
		 * accessed only inside synchronized code.
		 */
		private boolean started;
		private boolean cancelled;

		Download(Intent request) {
			this.request = request;
			this.from = request.getStringExtra(EXTRA_FROM_URI);
			this.toPath = request.getStringExtra(EXTRA_TO_PATH);
			this.cacheFilename = request.getStringExtra(EXTRA_AUDIO_CACHE_FILENAME);
		}

		/**
		 * A waiting download is reported CANCELLED at once; a running one is reported by its
		 * worker.
		 */
		void cancel() {
			boolean bWaiting;
			synchronized (this) {
				this.cancelled = true;
				// started is read under the same lock begin uses, so the two sides never both
				// report a cancel. If begin has not run yet, it will see cancelled and skip the
				// work, so cancel broadcasts here. If the download is already running, the worker
				// reports CANCELLED itself if it notices the flag.
				bWaiting = !this.started;
			}
			if (bWaiting) {
				broadcast(createIntent("CANCELLED", this));
			}
		}

		private synchronized boolean begin() {
			// A request cancelled while it waits never starts, so run skips the network work
			// entirely.
			this.started = !this.cancelled;
			return(this.started);
		}

		private synchronized boolean isCancelled() {
			return(this.cancelled);
		}

		@Override
		public void run() {
			if (begin()) {
				download(this);
			}
			// finished is posted even when the download was skipped, so every queued request
			// eventually leaves the map and the service can stop.
			handler.post(new Runnable() {
				@Override
				public void run() {
					finished(Download.this);
				}
			});
		}
	}

	/**
	 * Keyed by source URI. It is read and changed only on the main thread, in onStartCommand,
	 * finished and onDestroy.
	 */
	private final Map<String, Download> downloads = new HashMap<String, Download>();
	private ExecutorService executor;
	private Handler handler;
	/**
	 * The newest start id. Stopping with it succeeds only once no newer start command has arrived.
	 */
	private int lastStartId;

	@Override
	public void onCreate() {
		super.onCreate();

		this.executor = Executors.newSingleThreadExecutor();
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onDestroy() {
		// Waiting downloads broadcast CANCELLED immediately here; a running one notices the flag
		// before its next read.
		for (Download download : this.downloads.values()) {
			download.cancel();
		}
		// Queued tasks still run after shutdown, but each one begins already cancelled and skips
		// its work.
		this.executor.shutdown();

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return(null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Recorded for every command, cancels included, so finished stops with the newest id.
		this.lastStartId = startId;
		if ((PREFIX + "FileDownloader.action.CANCEL").equals(intent.getAction())) {
			Download download = this.downloads.get(intent.getStringExtra(EXTRA_FROM_URI));
			if (download != null) {
				download.cancel();
			}
			else if (this.downloads.isEmpty()) {
				// With nothing queued, no finished call will ever come for this command, so it has
				// to stop the service itself. If downloads remain, the last finished call stops
				// the service instead.
				stopSelf(startId);
			}
		}
		else {
			Download download = new Download(intent);
			// A second request for the same URI replaces the first in the map, but both stay
			// queued; a later cancel reaches only the newer one.
			this.downloads.put(download.from, download);
			this.executor.execute(download);
		}

		// START_NOT_STICKY: if the process is killed, pending downloads are not redelivered.
		return(START_NOT_STICKY);
	}

	/**
	 * Main thread, after a download's worker is done: the service stops once nothing is left.
	 */
	private void finished(Download download) {
		// The identity check stops an older finishing request from removing a newer Download
		// stored under the same URI.
		if (this.downloads.get(download.from) == download) {
			this.downloads.remove(download.from);
		}
		if (this.downloads.isEmpty()) {
			stopSelf(this.lastStartId);
		}
	}

	private Intent createIntent(String status, Download download) {
		// Receivers match on an action such as PREFIX + "FileDownloader.broadcast.PROGRESS" with
		// the default category. FROM_URI and AUDIO_CACHE_FILENAME travel with every status.
		Intent intent = new Intent(PREFIX + "FileDownloader.broadcast." + status);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, download.from);
		intent.putExtra(EXTRA_AUDIO_CACHE_FILENAME, download.cacheFilename);
		return(intent);
	}

	private void broadcast(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * total is 0 when the server sent no length, so receivers then cannot compute a fraction from
	 * it.
	 */
	private void broadcastProgress(Download download, long done, long total) {
		Intent intent = createIntent("PROGRESS", download);
		intent.putExtra(PREFIX + "extra.PROGRESS_BYTES", done);
		intent.putExtra(PREFIX + "extra.TOTAL_BYTES", total);
		intent.putExtra(EXTRA_TO_PATH, download.toPath);
		broadcast(intent);
	}

	private void broadcastError(Download download, String message) {
		Intent intent = createIntent("ERROR", download);
		intent.putExtra(PREFIX + "extra.ERROR_MESSAGE", message);
		broadcast(intent);
	}

	/**
	 * Worker thread. Without OVERWRITE a file already at TO_PATH counts as downloaded.
	 */
	private void download(Download download) {
		Intent request = download.request;
		Intent downloading = createIntent("DOWNLOADING", download);
		downloading.putExtra(EXTRA_TO_PATH, download.toPath);
		broadcast(downloading);

		File file = new File(download.toPath);
		boolean bOverwrite = request.getBooleanExtra(PREFIX + "extra.OVERWRITE", false);
		HttpURLConnection connection = null;
		OutputStream out = null;
		try {
			// Without OVERWRITE, an existing file skips the network step and goes straight to the
			// DOWNLOADED broadcast below.
			if (bOverwrite || !file.exists()) {
				connection = (HttpURLConnection) new URL(download.from).openConnection();
				String accept = request.getStringExtra(PREFIX + "extra.ACCEPT_HEADER");
				if (accept != null) {
					connection.setRequestProperty("Accept", accept);
				}

				// getResponseCode performs the request. Any status outside 2xx, for example 404,
				// becomes ERROR before the target file is opened, so an existing file is left as
				// it was.
				int code = connection.getResponseCode();
				if (code < 200 || code > 299) {
					broadcastError(download, getString(R.string.download_error_http, code, connection.getResponseMessage()));
					return;
				}
				String mimeType = connection.getContentType();
				if (mimeType != null) {
					// Only the media type is compared, in lower case: "Audio/MPEG; charset=x"
					// becomes "audio/mpeg". The unacceptable list therefore has to hold lowercase
					// types.
					mimeType = mimeType.split(";")[0].trim().toLowerCase(Locale.US);
					ArrayList<String> unacceptable = request.getStringArrayListExtra(PREFIX + "extra.UNACCEPTABLE_MIME_TYPES");
					if (unacceptable != null && unacceptable.contains(mimeType)) {
						broadcastError(download, getString(R.string.download_error_mime_type, mimeType));
						return;
					}
				}

				// getContentLength returns -1 when the length is unknown; max turns that into 0.
				long total = Math.max(connection.getContentLength(), 0);
				long done = 0;
				long lastProgress = 0;
				InputStream in = connection.getInputStream();
				// The target file is opened only after the status and type checks pass, so an HTTP
				// or type error never touches it.
				out = new BufferedOutputStream(new FileOutputStream(file));
				byte[] buffer = new byte[8192];
				int count;
				// The cancel flag is checked before each read, so a cancel takes effect within one
				// 8192-byte chunk, or as soon as a blocked read returns.
				while (!download.isCancelled() && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					long now = System.currentTimeMillis();
					// lastProgress starts at 0, so the first chunk always broadcasts. After that,
					// at most one PROGRESS is sent per 500 ms. For example, with the first send at
					// t, later reads at t+200 and t+600 broadcast only at t+600.
					if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
						lastProgress = now;
						broadcastProgress(download, done, total);
					}
				}
				// Closing before the cancel check releases the file before it is deleted. Setting
				// out to null keeps the catch block from closing it a second time.
				out.close();
				out = null;
				if (download.isCancelled()) {
					file.delete();
					broadcast(createIntent("CANCELLED", download));
					return;
				}
				// A final PROGRESS carries the full byte count, since the last chunks may have
				// fallen inside the interval.
				broadcastProgress(download, done, total);
			}

			Intent downloaded = createIntent("DOWNLOADED", download);
			downloaded.putExtra(EXTRA_TO_PATH, download.toPath);
			// The autoplay flag and PendingIntent are passed through unchanged for the receiver to
			// act on.
			downloaded.putExtra(EXTRA_AUTOPLAY, request.getBooleanExtra(EXTRA_AUTOPLAY, false));
			downloaded.putExtra(EXTRA_AUTOPLAY_INTENT, (PendingIntent) request.getParcelableExtra(EXTRA_AUTOPLAY_INTENT));
			broadcast(downloaded);
		} catch (IOException e) {
			// out is non-null only while the file is open for writing, so the file is deleted only
			// when this attempt had started writing it.
			if (out != null) {
				try {
					out.close();
				} catch (IOException closeError) {
					// The file is deleted below anyway
				}
				file.delete();
			}
			// When a cancel surfaces as an IOException, it is still reported as CANCELLED rather
			// than ERROR.
			if (download.isCancelled()) {
				broadcast(createIntent("CANCELLED", download));
			}
			else {
				// Some IOExceptions have no message; toString then at least gives the exception
				// class.
				broadcastError(download, (e.getLocalizedMessage() != null) ? e.getLocalizedMessage() : e.toString());
			}
		} finally {
			if (connection != null) {
				// disconnect runs on every path, including the early returns for HTTP and type
				// errors.
				connection.disconnect();
			}
		}
	}
}
