/*
 * Keeps an in-memory audio cache map for the selected cache file and drives helper services
 * (loader, saver, updater, file downloader) through intents, then reacts to their local
 * broadcasts. Public methods such as startDownload, switchCacheFile and mergeAndDeleteCache start
 * the helpers, and four inner receivers registered in onCreate handle the results. They update
 * item states, maintain the pendingDownloads set and the activeDownloads counter, and rebroadcast
 * AudioCache events. Maps are kept in a static name-keyed table, so a map registered under a
 * filename can be fetched by name. Saves run only when lastChangeTime is newer than lastSaveTime.
 * At most one tracked save and one tracked load exist at a time, named by currentSaveFile and
 * currentLoadFile.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements AudioCacheStore by delegating to the working map in cache. Every accessor returns a
 * neutral value (-1, NONE, false, "" or an empty item) once onDestroy has set cache to null.
 */
public class AudioCacheService extends Service implements AudioCacheStore {

	/**
	 * Handles loader results in two modes: a merge-and-delete load started by mergeAndDeleteCache,
	 * and an ordinary load of the active file started by loadCache.
	 */
	public class AudioCacheLoaderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			String action = aIntent.getAction();

			if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheLoader.broadcast.LOADED".equals(action)) {
				String filename = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
				// A missing or empty name can match neither the active file nor a merge source, so
				// the broadcast is dropped.
				if (filename == null || filename.length() == 0) {
					return;
				}

				// This flag is set only by mergeAndDeleteCache; ordinary loads leave it false.
				boolean bMergeAndDelete = aIntent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.MERGE_AND_DELETE", false);
				if (bMergeAndDelete) {
					boolean bModified = false;

					// A merge into the file that is already active is skipped. mergeAndDeleteCache
					// also refuses the current file, so this check covers loader results that
					// arrive after a switch.
					if (filename.length() > 0 && !filename.equals(currentFile)) {
						// The loaded map must be registered under its filename. If none is found,
						// nothing changes and no LOADED broadcast is sent.
						AudioCacheMap newCache = getCacheMap(filename);
						if (newCache != null) {
							// Attaching this instance's listeners makes deletes and status changes
							// from the merged map produce broadcasts here.
							newCache.deleteListener = deleteListener;
							newCache.statusListener = cacheListener;

							// Merge with the current cache
							if (newCache != cache && cache != null) {
								// The working cache is passed to mergeFrom on the loaded map, and
								// the loaded map then becomes the working cache.
								newCache.mergeFrom(cache);
							}

							cache = newCache;
							// Registering under currentFile means later getCacheMap(currentFile)
							// and saves use the merged map, not the one held before.
							putCacheMap(currentFile, cache);  // Replace in cacheMaps

							// Delete the file
							File file = getFileStreamPath(filename);
							// Captured as final so the task can be handed the absolute path; the
							// task's outcome is not used.
							final String path = file.getAbsolutePath();
							if (file.exists()) {
								FileCheckTask task = new FileCheckTask(new FileCheckTask.ResultListener() {
									@Override
									public void onResult(boolean bResult) {
										// Result is ignored
									}
								});
								task.execute(path);
							}

							// Recording the source as not found makes mergeAndDeleteCache skip
							// this filename on later calls.
							markNotFound(AudioCacheService.this, filename);

							// After removal the merged map is reachable in the table only under
							// currentFile.
							if (filename.length() > 0 && cacheMaps != null) {
								// Try to remove it from the map
								cacheMaps.remove(filename);
							}

							bModified = true;
						}
					}

					if (bModified) {
						// Stamping lastChangeTime makes hasPendingChanges true, so the next
						// saveCacheIfChanged writes the merged items.
						lastChangeTime = System.currentTimeMillis();

						// Broadcast that the audio cache items have changed
						broadcastLoaded(filename);
					}
				}
				else if (filename.equals(currentFile)) {
					// While currentLoadFile still names this file, a loadCache call made inside
					// setCurrentCache (when no map is registered) is skipped, so the loader is not
					// restarted. currentLoadFile is cleared only at the end of this branch.
					setCurrentCache(filename, true);

					// A load that has completed no longer needs to be started by a later saver
					// result.
					if (filename.equals(pendingFile)) {
						pendingFile = "";
					}

					lastChangeTime = System.currentTimeMillis();

					// Broadcast that the audio cache items have changed
					broadcastLoaded(filename);

					// Cache was loaded so clear loading state
					currentLoadFile = "";
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
				String filename = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
				// Only the load this service is tracking is reported. Merge loads and loads
				// replaced by a newer loadCache call are ignored.
				if (filename != null && filename.equals(currentLoadFile)) {
					broadcastCancelled(filename);

					// Cache loading was cancelled so remove from loading state
					currentLoadFile = "";
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
				String filename = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");

				// For a merge source, a missing file is recorded so it is not requested again.
				// markNotFound does nothing for a null or empty name.
				boolean bMergeAndDelete = aIntent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.MERGE_AND_DELETE", false);
				if (bMergeAndDelete) {
					markNotFound(AudioCacheService.this, filename);
				}
				else if (filename != null && filename.equals(currentLoadFile)) {
					broadcastError();

					// Cache loading was stopped so remove from loading state
					currentLoadFile = "";
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheLoader.broadcast.ERROR".equals(action)) {
				String filename = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");

				boolean bMergeAndDelete = aIntent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.MERGE_AND_DELETE", false);
				// Errors from merge loads are not reported to listeners.
				if (!bMergeAndDelete && filename != null && filename.equals(currentLoadFile)) {
					broadcastError();

					// Cache loading was stopped so remove from loading state
					currentLoadFile = "";
				}
			}
		}
	}

	/**
	 * Handles results from the updater, which FileDownloaderReceiver starts when a download
	 * finished for a cache file that is not active.
	 */
	public class AudioCacheUpdaterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			String action = aIntent.getAction();

			if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
				String key = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.KEY");
				if (key == null || key.length() == 0) {
					return;
				}

				String path = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PATH");

				// Perform autoplay if requested
				boolean bAutoplay = aIntent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", false);
				if (bAutoplay) {
					// The pending intent is fired before bookkeeping. A CanceledException only
					// means its creator cancelled it, so the update still counts.
					PendingIntent autoplayIntent = (PendingIntent)aIntent.getParcelableExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY_INTENT");
					if (autoplayIntent != null) {
						try {
							autoplayIntent.send();
						} catch (PendingIntent.CanceledException e) {
							// Ignore
						}
					}
				}

				// Only keys this instance counted in pendingDownloads decrement activeDownloads.
				// Other keys are just rebroadcast as DOWNLOADED.
				if (isDownloading(key)) {
					// No longer pending download
					if (pendingDownloads != null) {
						pendingDownloads.remove(key);
						if (pendingDownloads.isEmpty()) {
							// The set is dropped when empty; isDownloading treats null as an empty
							// set.
							pendingDownloads = null;
						}
					}

					// Notify the caller
					broadcastDownloaded(key, path);

					// The counter is clamped at zero, so extra terminal broadcasts cannot drive it
					// negative. When it reaches zero, the cache is saved and stopForeground(true)
					// removes the notification.
					activeDownloads--;
					if (activeDownloads <= 0) {
						activeDownloads = 0;

						// Save the cache
						saveCacheIfChanged();

						// Remove the notification
						stopForeground(true);
					}
				}
				else {
					// Broadcast downloaded event
					broadcastDownloaded(key, path);
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
				String key = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.KEY");
				if (key == null || key.length() == 0) {
					return;
				}

				// Cancelled and failed updates do the same bookkeeping as SAVED but broadcast
				// nothing.
				if (isDownloading(key)) {
					// No longer pending download
					if (pendingDownloads != null) {
						pendingDownloads.remove(key);
						if (pendingDownloads.isEmpty()) {
							pendingDownloads = null;
						}
					}

					activeDownloads--;
					if (activeDownloads <= 0) {
						activeDownloads = 0;

						// Save the cache
						saveCacheIfChanged();

						// Remove the notification
						stopForeground(true);
					}
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
				String key = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.KEY");
				if (key == null || key.length() == 0) {
					return;
				}

				if (isDownloading(key)) {
					// No longer pending download
					if (pendingDownloads != null) {
						pendingDownloads.remove(key);
						if (pendingDownloads.isEmpty()) {
							pendingDownloads = null;
						}
					}

					activeDownloads--;
					if (activeDownloads <= 0) {
						activeDownloads = 0;

						// Save the cache
						saveCacheIfChanged();

						// Remove the notification
						stopForeground(true);
					}
				}
			}
		}
	}

	/**
	 * Handles saver results. Each branch requires the name to match currentSaveFile, so results of
	 * a save replaced by a newer startSaver call are ignored.
	 */
	public class AudioCacheSaverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			String action = aIntent.getAction();

			if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				String filename = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
				// If onCreate or onDestroy has reset currentSaveFile to "", no later result
				// matches, because the extra would have to be exactly "".
				if (filename != null && filename.equals(currentSaveFile)) {
					// Only a successful save advances lastSaveTime, to the time the save started, so
					// a change made while it ran stays pending. After a cancel or an error,
					// hasPendingChanges stays true.
					lastSaveTime = saveStartTime;

					// Broadcast that the audio cache items have been saved
					AudioCacheService.this.broadcastSaved(filename);

					// Cache saving is done so allow another save
					currentSaveFile = "";

					// There is a pending file so start loading it
					if (pendingFile != null && pendingFile.length() > 0) {
						// Start loading pending file
						loadCache(pendingFile);

						// Now that we are starting to load the file, clear the pending file name
						pendingFile = "";
					}
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				String filename = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
				// A cancelled save leaves lastSaveTime unchanged, so hasPendingChanges still
				// reports the same changes.
				if (filename != null && filename.equals(currentSaveFile)) {
					broadcastCancelled(filename);

					// Cache saving is done so allow another save
					currentSaveFile = "";

					// There is a pending file so start loading it
					if (pendingFile != null && pendingFile.length() > 0) {
						// Start loading pending file
						loadCache(pendingFile);

						// Now that we are starting to load the file, clear the pending file name
						pendingFile = "";
					}
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				String filename = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
				// After an error the same pending-file handling runs as for a success, so a queued
				// load is not blocked by a failed save.
				if (filename != null && filename.equals(currentSaveFile)) {
					broadcastError();

					// Cache saving is done so allow another save
					currentSaveFile = "";

					// There is a pending file so start loading it
					if (pendingFile != null && pendingFile.length() > 0) {
						// Start loading pending file
						loadCache(pendingFile);

						// Now that we are starting to load the file, clear the pending file name
						pendingFile = "";
					}
				}
			}
		}
	}

	/**
	 * Handles downloader broadcasts. Results that belong to the active cache file, or to a key the
	 * working cache holds, update the working cache; DOWNLOADED results for other cache files are
	 * passed to the updater.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent aIntent) {
			String action = aIntent.getAction();
			String filename = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUDIO_CACHE_FILENAME");
			// The extra is the currentFile value that startDownload or cancelDownload sent. If
			// both that value and currentFile are "", the result counts as active.
			boolean filenameActive = (filename != null && filename.equals(currentFile));

			if ("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				String key = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if (key == null || key.length() == 0) {
					return;
				}

				// If no item in the cache, ignore
				if (filenameActive || cache.hasItem(key)) {
					String path = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TO_PATH");

					// Flag downloading status
					cache.setItemState(key, CacheItem.CacheState.DOWNLOADING);

					// Add to pending downloads
					addPendingDownload(key);

					broadcastDownloading(key, path);
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				String key = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if (key == null || key.length() == 0) {
					return;
				}

				// If no item in the cache, ignore
				if (filenameActive || cache.hasItem(key)) {
					String path = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TO_PATH");

					// Flag downloaded status
					cache.setItemFlag(key, true);
					// The cached flag is set before the state, so listeners told of DOWNLOADED see
					// isCached true.
					cache.setItemState(key, CacheItem.CacheState.DOWNLOADED);

					// Perform autoplay if requested
					boolean bAutoplay = aIntent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", false);
					if (bAutoplay) {
						PendingIntent autoplayIntent = (PendingIntent) aIntent.getParcelableExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY_INTENT");
						if (autoplayIntent != null) {
							try {
								autoplayIntent.send();
							} catch (PendingIntent.CanceledException e) {
								// Ignore
							}
						}
					}

					// Decrement only for the current cache or a pending download
					boolean bDecrement = filenameActive || isDownloading(key);

					// No longer pending download
					if (pendingDownloads != null) {
						pendingDownloads.remove(key);
						if (pendingDownloads.isEmpty()) {
							pendingDownloads = null;
						}
					}

					// Notify the caller
					broadcastDownloaded(key, path);

					// A result for another cache file whose key is not pending leaves the counter
					// alone; its download was counted by whichever state started it.
					if (bDecrement) {
						activeDownloads--;
						if (activeDownloads <= 0) {
							activeDownloads = 0;

							// Save the cache
							saveCacheIfChanged();

							// Remove the notification
							stopForeground(true);
						}
					}
				}

				// If downloaded on a non-active cache, need to update that cache
				if (!filenameActive) {
					String path = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TO_PATH");

					// Filename must be valid
					if (filename != null && !filename.isEmpty() && key != null && !key.isEmpty() && path != null && !path.isEmpty()) {
						// Start the updater to update item with given filename
						Intent updateIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheUpdater.action.SET_DOWNLOADED", null, getApplicationContext(), AudioCacheUpdater.class);
						// Put the previous extras back
						if (aIntent != null) {
							// The original extras (such as FROM_URI, TO_PATH, AUTOPLAY) are copied
							// first; the explicit puts that follow overwrite the keys they share.
							updateIntent.putExtras(aIntent.getExtras());
						}
						// Add more specific info
						updateIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUDIO_CACHE_FILENAME", filename);
						updateIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.KEY", key);
						updateIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PATH", path);

						// On API 26 and later a service started this way must call startForeground
						// soon after it starts, or the system stops it.
						ContextCompat.startForegroundService(AudioCacheService.this, updateIntent);
					}
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.PROGRESS".equals(action)) {
				String key = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if (key == null || key.length() == 0) {
					return;
				}

				// If no item in the cache, ignore
				if (!filenameActive &&!cache.hasItem(key)) {
					return;
				}

				long amount = aIntent.getLongExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.PROGRESS_BYTES", 0);
				long total = aIntent.getLongExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TOTAL_BYTES", 0);

				String filePath = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TO_PATH");
				// Only the last path segment is shown. For example "/data/x/a.mp3" becomes
				// "a.mp3", "C:\\x\\b.mp3" (no forward slash) becomes "b.mp3", and a name with no
				// separator is kept whole.
				if (filePath == null) {
					filePath = "";
				}
				else {
					final char slash = '/';
					int lastSlash = filePath.lastIndexOf(slash);
					if (lastSlash < 0) {
						final char backslash = '\\';
						lastSlash = filePath.lastIndexOf(backslash);
					}
					if (lastSlash >= 0) {
						filePath = filePath.substring(lastSlash + 1);
					}
				}

				// The shared builder is reused, so the title and icon set in
				// getNotificationBuilder stay. The (int) casts keep only the low 32 bits, so byte
				// counts above Integer.MAX_VALUE wrap.
				Notification notification = getNotificationBuilder()
				  .setContentText(filePath)
				  .setProgress((int)total, (int)amount, false)
				  .build();

				// Using the same id as startForeground replaces the foreground notification's
				// content rather than adding a second notification.
				notificationManager.notify(R.id.audio_download_notification, notification);
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.CANCELLED".equals(action)) {
				String key = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if (key == null || key.length() == 0) {
					return;
				}

				// If no item in the cache, ignore
				if (filenameActive || cache.hasItem(key)) {
					// Flag cancelled status
					cache.setItemState(key, CacheItem.CacheState.CANCELLED);

					// Unlike DOWNLOADED, which requires a pending key or an active file, cancel
					// and error also decrement for an active-file result whose key is not pending.
					if (filenameActive || isDownloading(key)) {
						// No longer pending download
						if (pendingDownloads != null) {
							pendingDownloads.remove(key);
							if (pendingDownloads.isEmpty()) {
								pendingDownloads = null;
							}
						}

						activeDownloads--;
						if (activeDownloads <= 0) {
							activeDownloads = 0;

							// Save the cache
							saveCacheIfChanged();

							// Remove the notification
							stopForeground(true);
						}
					}
				}
			}
			else if ("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.ERROR".equals(action)) {
				String key = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
				if (key == null || key.length() == 0) {
					return;
				}

				// If no item in the cache, ignore
				if (filenameActive || cache.hasItem(key)) {
					// Flag error status
					cache.setItemState(key, CacheItem.CacheState.ERROR);

					// Broadcast error
					String errorMessage = aIntent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ERROR_MESSAGE");
					// A specific message from the downloader is forwarded as ERROR_MESSAGE;
					// otherwise the generic error broadcast with an empty FILE extra is sent.
					if (errorMessage != null && errorMessage.length() > 0) {
						Intent errorIntent = new Intent();
						errorIntent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ERROR");
						errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
						errorIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ERROR_MESSAGE", errorMessage);

						broadcastManager.sendBroadcast(errorIntent);
					}
					else {
						broadcastError();
					}

					if (filenameActive || isDownloading(key)) {
						// No longer pending download
						if (pendingDownloads != null) {
							pendingDownloads.remove(key);
							if (pendingDownloads.isEmpty()) {
								pendingDownloads = null;
							}
						}

						activeDownloads--;
						if (activeDownloads <= 0) {
							activeDownloads = 0;

							// Save the cache
							saveCacheIfChanged();

							// Remove the notification
							stopForeground(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Number of downloads counted by showNotification and not yet ended by a terminal broadcast.
	 * It is never allowed below zero.
	 */
	private int	activeDownloads;
	/**
	 * Set in onCreate; every broadcast and receiver registration goes through it, so none of them
	 * may run before onCreate.
	 */
	LocalBroadcastManager	broadcastManager;
	/**
	 * "" means no cache file has been chosen; switchCacheFile treats that case by adopting the
	 * working cache under the new name.
	 */
	private String currentFile = "";
	/**
	 * Name of the load being tracked. It stays null until onCreate registers the loader receiver
	 * and sets it to "".
	 */
	private String currentLoadFile;
	private String currentSaveFile;
	private long lastChangeTime;
	private long lastSaveTime;
	/**
	 * Taken when startSaver runs and copied to lastSaveTime on SAVED, so edits made during the
	 * save stay newer than the save.
	 */
	private long saveStartTime;
	/**
	 * Called by an AudioCacheMap when it tries to delete an item's file. Success becomes a DELETED
	 * broadcast, failure an ERROR broadcast with a formatted message.
	 */
	private AudioCacheMap.DeleteListener deleteListener = new AudioCacheMap.DeleteListener() {
		@Override
		public void onDelete(String key, String path, boolean bDeleted) {
			if (bDeleted) {
				broadcastDeleted(key, path);
			}
			else {
				String message = getString(R.string.unable_to_delete_file, path);
				broadcastErrorMessage(key, message);
			}
		}
	};
	/**
	 * Field initializers run in textual order, so deleteListener is already set when this map is
	 * built at construction time, before onCreate.
	 */
	private AudioCacheMap cache = new AudioCacheMap(getDefaultCacheSize(), deleteListener);
	/**
	 * Every item state change stamps lastChangeTime, which is what makes hasPendingChanges true
	 * and lets saveCacheIfChanged start a save.
	 */
	private AudioCacheStore.StatusListener cacheListener = new AudioCacheStore.StatusListener() {
		@Override
		public void onStatusChanged(String name, CacheItem.CacheState state) {
			lastChangeTime = System.currentTimeMillis();

			// Broadcast that the status has changed
			broadcastStatusChanged(name, state);

			// Allow the activity to update the status using the status listener
			if (statusListener != null) {
				statusListener.onStatusChanged(name, state);
			}
		}
	};
	/**
	 * When a save ends, a non-empty value here is passed to loadCache and then cleared.
	 */
	private String	pendingFile = "";
	private NotificationCompat.Builder	notificationBuilder;
	private NotificationManager notificationManager;
	private AudioCacheService.AudioCacheLoaderReceiver loaderReceiver;
	private AudioCacheService.AudioCacheSaverReceiver saverReceiver;
	private AudioCacheService.AudioCacheUpdaterReceiver updaterReceiver;
	private AudioCacheService.FileDownloaderReceiver downloaderReceiver;
	/**
	 * Keys of downloads this instance is tracking. Created lazily and reset to null when emptied.
	 */
	private Set<String> pendingDownloads;
	/**
	 * Static, so it outlives any one service instance. ConcurrentHashMap rejects null keys and
	 * values, which is why putCacheMap filters both.
	 */
	private static Map<String, AudioCacheMap> cacheMaps;
	private AudioCacheStore.StatusListener statusListener;

	static int getDefaultCacheSize() {
		return 1024;
	}

	/**
	 * Returns null for a null or empty name, or before anything has been registered.
	 */
	public static AudioCacheMap getCacheMap(String name) {
		if (name != null && name.length() > 0 && cacheMaps != null) {
			return cacheMaps.get(name);
		}
		return null;
	}

	/**
	 * A null map removes the entry instead of storing it. The table is created on the first put
	 * with a valid name.
	 */
	public static void putCacheMap(String name, AudioCacheMap cacheMap) {
		if (name != null && name.length() > 0) {
			if (cacheMaps == null) {
				cacheMaps = new ConcurrentHashMap<>();
			}

			if (cacheMaps != null) {
				if (cacheMap != null) {
					cacheMaps.put(name, cacheMap);
				}
				else {
					cacheMaps.remove(name);
				}
			}
		}
	}

	/**
	 * With a live instance the save check runs directly. Otherwise the service is started with
	 * SAVE_CACHE and ONLY_IF_CHANGED but no FILENAME, so onStartCommand falls back to currentFile.
	 */
	static void requestSave(Context context, AudioCacheService cacheService) {
		if (cacheService != null) {
			cacheService.saveCacheIfChanged();
		}
		else {
			Intent serviceIntent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.SAVE_CACHE", null, context.getApplicationContext(), AudioCacheService.class);
			serviceIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ONLY_IF_CHANGED", true);

			context.startService(serviceIntent);
		}
	}

	/**
	 * Writes "notfound_" plus the filename to the service's private preferences; apply commits in
	 * the background. mergeAndDeleteCache reads the same key.
	 */
	private static void markNotFound(Context context, String filename) {
		if (filename != null && filename.length() > 0) {
			SharedPreferences sp = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
			if (sp != null) {
				SharedPreferences.Editor ed = sp.edit();
				if (ed != null) {
					String key = "notfound_" + filename;
					ed.putBoolean(key, true);
					ed.apply();
				}
			}
		}
	}

	/**
	 * Built once and reused. The channel id must match the one onCreate registers, or the
	 * notification has no channel on API 26 and later.
	 */
	private NotificationCompat.Builder getNotificationBuilder() {
		if (notificationBuilder == null) {
			notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
			  .setContentTitle(getString(R.string.status_downloading))
			  .setCategory(Notification.CATEGORY_SERVICE)
			  .setSmallIcon(android.R.drawable.stat_sys_download)
			  .setTicker("")
			  .setOnlyAlertOnce(true)
			  .setOngoing(true)
			  .setShowWhen(false)
			  ;
		}

		return notificationBuilder;
	}

	/**
	 * Each call increments the count, even when the service is already in the foreground.
	 */
	private void showNotification(Notification notification) {
		activeDownloads++;

		startForeground(R.id.audio_download_notification, notification);
	}

	/**
	 * A save for the file already being saved is skipped. A save for a different file replaces
	 * currentSaveFile, so the saver receiver ignores the earlier save's results.
	 */
	private void startSaver(String filename, AudioCacheMap cacheMap) {
		if (filename != null && filename.length() > 0 && cacheMap != null && !filename.equals(currentSaveFile)) {
			Intent serviceIntent = new Intent(this, AudioCacheSaver.class);

			// Put the audio cache into the map
			putCacheMap(filename, cacheMap);

			serviceIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME", filename);
			currentSaveFile = filename;
			saveStartTime = System.currentTimeMillis();

			ContextCompat.startForegroundService(this, serviceIntent);
		}

	}

	/**
	 * If no map is registered under the name, the working cache (with bMerge) or an empty one is
	 * registered, and a load is started. Listeners are attached in either case so callbacks from
	 * a shared map reach this instance.
	 */
	private void setCurrentCache(String filename, boolean bMerge) {
		AudioCacheMap newCache = getCacheMap(filename);
		if (newCache == null) {
			// Switching to a new cache; with bMerge the working cache keeps its items
			cache = (bMerge && cache != null) ? cache : new AudioCacheMap(getDefaultCacheSize(), deleteListener);
			cache.statusListener = cacheListener;
			putCacheMap(filename, cache);

			// Ensure load is in progress
			loadCache(filename);
		}
		else {
			newCache.deleteListener = deleteListener;
			newCache.statusListener = cacheListener;

			if (bMerge && cache != null && newCache != cache) {
				newCache.mergeFrom(cache);
			}

			cache = newCache;
		}

		// currentFile changes only after the map swap, so receivers running later see the new name
		// and the new map together.
		currentFile = filename;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder<AudioCacheService>(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set before the receivers below are registered.
		broadcastManager = LocalBroadcastManager.getInstance(this);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = getString(R.string.audio_manager_notification_channel);
			int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel channel = new NotificationChannel("audio_cache", name, importance);
			channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			channel.setShowBadge(false);
			channel.enableLights(false);
			channel.enableVibration(false);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			notificationManager.createNotificationChannel(channel);
		}

		// The EMPTY sentinel is replaced, so the service always writes into a map of its own.
		if (cache == null || cache == AudioCacheMap.EMPTY) {
			cache = new AudioCacheMap(getDefaultCacheSize(), deleteListener);
		}
		cache.statusListener = cacheListener;

		// Each receiver is registered only when its field is null, which prevents double
		// registration. Registering the loader and saver receivers also resets their tracking name
		// to "".
		if (downloaderReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.DOWNLOADED");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.DOWNLOADING");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.PROGRESS");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.CANCELLED");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			downloaderReceiver = new FileDownloaderReceiver();
			if (downloaderReceiver != null) {
				broadcastManager.registerReceiver(downloaderReceiver, intentFilter);
			}
		}

		if (saverReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheSaver.broadcast.SAVED");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheSaver.broadcast.CANCELLED");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheSaver.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			saverReceiver = new AudioCacheSaverReceiver();
			if (saverReceiver != null) {
				broadcastManager.registerReceiver(saverReceiver, intentFilter);

				currentSaveFile = "";
			}
		}

		if (loaderReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheLoader.broadcast.LOADED");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheLoader.broadcast.CANCELLED");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheLoader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			loaderReceiver = new AudioCacheLoaderReceiver();
			if (loaderReceiver != null) {
				broadcastManager.registerReceiver(loaderReceiver, intentFilter);

				currentLoadFile = "";
			}
		}

		if (updaterReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheUpdater.broadcast.SAVED");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheUpdater.broadcast.CANCELLED");
			intentFilter.addAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCacheUpdater.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			updaterReceiver = new AudioCacheUpdaterReceiver();
			if (updaterReceiver != null) {
				broadcastManager.registerReceiver(updaterReceiver, intentFilter);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Receivers are removed first, so no result broadcast can change state while the service
		// tears down.
		if (downloaderReceiver != null) {
			broadcastManager.unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}

		if (saverReceiver != null) {
			broadcastManager.unregisterReceiver(saverReceiver);
			saverReceiver = null;

			currentSaveFile = "";
		}

		if (loaderReceiver != null) {
			broadcastManager.unregisterReceiver(loaderReceiver);
			loaderReceiver = null;

			currentLoadFile = "";
		}

		if (updaterReceiver != null) {
			broadcastManager.unregisterReceiver(updaterReceiver);
			updaterReceiver = null;
		}

		// Save the cache if it has changed since the last save
		saveCacheIfChanged();

		// saveCacheIfChanged must run while cache is still set. The listeners are detached, from
		// this cache and from the maps it switched away from, because the maps stay reachable
		// through the shared table after this instance is gone.
		if (cache != null) {
			cache.statusListener = null;
			cache.deleteListener = null;
		}
		if (cacheMaps != null) {
			for (AudioCacheMap map : cacheMaps.values()) {
				if (map.statusListener == cacheListener) {
					map.statusListener = null;
					map.deleteListener = null;
				}
			}
		}
		cache = null;

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start intent is expected to carry one of the actions below. Any other action does
		// nothing and just returns.
		String action = intent.getAction();
		if (action.equals("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.START")) {
			// Nothing to do for this action
		}
		else if (action.equals("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.SAVE_CACHE")) {
			// Savable audio cache filename
			String filename = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
			// With neither an extra nor a current file, filename stays null or empty, and
			// startSaver ignores it.
			if (filename == null || filename.length() == 0) {
				if (currentFile != null && currentFile.length() > 0) {
					filename = currentFile;
				}
			}

			boolean bOnlyIfChanged = intent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ONLY_IF_CHANGED", false);
			// ONLY_IF_CHANGED comes from requestSave. Without it, the save runs even when nothing
			// has changed.
			if (!bOnlyIfChanged || hasPendingChanges()) {
				// Start cache saver for given audio cache filename
				saveCache(filename);
			}
		}
		else if (action.equals("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.LOAD_CACHE")) {
			// Loadable audio cache filename
			String filename = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME");
			// The same fallback to currentFile as for SAVE_CACHE. If the name is already loading,
			// loadCache does nothing.
			if (filename == null || filename.length() == 0) {
				if (currentFile != null && currentFile.length() > 0) {
					filename = currentFile;
				}
			}

			// Start cache loader to load the audio cache from the given filename
			loadCache(filename);
		}
		else if (action.equals("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.SET_ITEM")) {
			// Nothing to do for this action
		}
		else if (action.equals("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DOWNLOAD")) {
			String from = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");
			boolean bOverwrite = intent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.OVERWRITE", false);
			boolean bAutoplay = intent.getBooleanExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", false);
			PendingIntent autoplayIntent = (PendingIntent) intent.getParcelableExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY_INTENT");

			// The return value is dropped. Results reach callers only through the AudioCache
			// broadcasts.
			startDownload(from, bOverwrite, bAutoplay, autoplayIntent);
		}
		else if (action.equals("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.action.DELETE")) {
			String from = intent.getStringExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI");

			deleteDownload(from);
		}

		// If the process is killed, the system does not restart the service to redeliver this
		// intent.
		return START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind, not onBind, when a client binds again.
		return true;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * The accessors below only forward to the working map and guard against a null cache.
	 */
	@Override
	public final int getItemPosition(String key) {
		if (cache != null) {
			return cache.getItemPosition(key);
		}
		else {
			return -1;
		}
	}

	public final void setItemPosition(String key, int position) {
		if (cache != null) {
			cache.setItemPosition(key, position);
		}
	}

	public final void setItemStateAt(String key, int position, CacheItem.CacheState state) {
		if (cache != null) {
			cache.setItemStateAt(key, position, state);
		}
	}

	public final void setItemState(String key, CacheItem.CacheState state) {
		if (cache != null) {
			cache.setItemState(key, state);
		}
	}

	@Override
	public final CacheItem.CacheState getItemState(String key) {
		if (cache != null) {
			return cache.getItemState(key);
		}
		else {
			return CacheItem.CacheState.NONE;
		}
	}

	public final boolean hasItem(String key) {
		if (cache != null) {
			return cache.hasItem(key);
		}
		return false;
	}

	public final void setItemFlag(String key, boolean bValue) {
		if (cache != null) {
			cache.setItemFlag(key, bValue);
		}
	}

	public final boolean isCached(String key) {
		if (cache != null) {
			return cache.isCached(key);
		}
		return false;
	}

	public final String getFilePath(String key) {
		if (cache != null) {
			return cache.getFilePath(key);
		}
		return "";
	}

	public final String getFileName(String key) {
		if (cache != null) {
			return cache.getFileName(key);
		}
		return "";
	}

	public final CacheItem getItem(String key) {
		if (cache != null) {
			return cache.getItem(key);
		}
		else {
			return CacheItem.empty();
		}
	}

	/**
	 * newCacheFile must not be null. If the current file is "a" and the new one is "b", "a" is
	 * registered and saved from the working map, then "b" becomes current without merging. If no
	 * file was chosen yet, the working cache is kept under "b".
	 */
	public final void switchCacheFile(String newCacheFile) {
		// Valid file?
		if (newCacheFile.length() > 0) {
			if (cache != null) {
				if (newCacheFile.equals(currentFile)) {
					// Same so nothing to do
					return;
				}

				if (currentFile == null || currentFile.length() <= 0) {
					// No current file name yet
					setCurrentCache(newCacheFile, true);

					// New cache file from transfer is now the current cache file
					return;
				}

				// Save the cache file
				putCacheMap(currentFile, cache);
				// At this point cache is still the map for currentFile, so the save writes the old
				// file's items.
				saveCache(currentFile);
			}

			// Switch caches without transferring data from the current one
			setCurrentCache(newCacheFile, false);
		}
	}

	/**
	 * filename must not be null. A source marked not found, or the current file, is skipped;
	 * otherwise the loader result is handled by the MERGE_AND_DELETE branch of
	 * AudioCacheLoaderReceiver.
	 */
	public final void mergeAndDeleteCache(String filename) {
		// Valid file?
		if (filename.length() > 0) {
			boolean bNotFound = false;

			if (filename.length() > 0) {
				SharedPreferences sp = getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
				if (sp != null) {
					String key = "notfound_" + filename;
					bNotFound = sp.getBoolean(key, false);
				}
			}

			// Skip files marked as not found and the current file
			if (!bNotFound && !filename.equals(currentFile)) {
				// Start loading audio cache items to merge and delete
				Intent serviceIntent = new Intent(this, AudioCacheLoader.class);
				serviceIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME", filename);
				serviceIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.MERGE_AND_DELETE", true);

				// Started with startService rather than as a foreground service, unlike the saver
				// and updater.
				startService(serviceIntent);
			}
		}
	}

	/**
	 * Always saves to currentFile. An empty currentFile makes startSaver do nothing, and the
	 * changes stay pending.
	 */
	private void saveCacheIfChanged() {
		if (hasPendingChanges()) {
			// Start cache saver for current cache file
			startSaver(currentFile, cache);
		}
	}

	private void saveCache(String filename) {
		startSaver(filename, cache);
	}

	public final String getCacheDirectory() {
		if (cache != null) {
			return cache.getCacheDirectory();
		}
		else {
			return "";
		}
	}

	/**
	 * For example, with lastChangeTime 5000 and lastSaveTime 4000 this is true. After a save that
	 * started at 6000 completes, lastSaveTime becomes 6000 and it is false. Both start at 0, so a
	 * fresh instance has no pending changes.
	 */
	private boolean hasPendingChanges() {
		return lastChangeTime > lastSaveTime;
	}

	public final boolean downloadAudio(String from, boolean bAutoplay) {
		// Never overwrites and passes no autoplay intent, so autoplay relies on the AUTOPLAY flag
		// alone.
		return startDownload(from, false, bAutoplay, null);
	}

	/**
	 * Returns true if the key is already pending, if it is cached and its file exists, or if a
	 * download was started. Returns false with no cache, an empty uri, or when ConnectivityUtils
	 * reports no connection.
	 */
	public final boolean startDownload(String from, boolean bOverwrite, boolean bAutoplay, PendingIntent autoplayIntent) {
		// Checked first, so a repeated request neither starts a second downloader nor counts twice
		// in activeDownloads.
		if (isDownloading(from)) {
			return true;
		}

		if (cache == null) {
			// Failed to add to download queue
			return false;
		}

		// Validate from uri
		if (from == null || from.length() <= 0) {
			// Invalid uri
			return false;
		}

		// A cached item whose file has gone missing falls through and is downloaded again.
		if (!bOverwrite && cache.isCached(from)) {
			// Already downloaded and no overwrite so nothing more to do
			String text = cache.getFilePath(from);

			// Make sure can find file provided
			File file = new File(text);
			if (file.exists()) {
				// Update the item in the cache
				cache.setItemState(from, CacheItem.CacheState.READY);

				// Broadcast event for already cached
				broadcastAlreadyInCache(from, text);

				// Item is already cached so nothing more to do
				return true;
			}
		}

		if (!ConnectivityUtils.isConnected()) {
			// No network connection
			return false;
		}

		// Show the download notification
		String text = "";
		Notification notification = getNotificationBuilder()
		  .setContentText(text)
		  .build();
		// The count rises here, before the downloader starts. A terminal broadcast for this key
		// later brings it back down.
		showNotification(notification);

		// Ensure the cache directory exists
		cache.setItemState(from, CacheItem.CacheState.QUEUED);
		final String dir = cache.getCacheDirectory();
		File dirFile = new File(dir);
		// The result of mkdirs is not checked; an existing directory leaves it false and is fine.
		dirFile.mkdirs();

		String path = cache.getDownloadPath(from);
		// Add or update download path
		cache.setDownloadPath(from, path);

		// Start downloading file
		Intent intent = new Intent(this, FileDownloader.class);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", from);
		// getFilePath is read after setDownloadPath, so TO_PATH reflects the path just stored.
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TO_PATH", cache.getFilePath(from));
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ACCEPT_HEADER", "audio/*");
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY", bAutoplay);
		// Lets FileDownloaderReceiver tell whether a result belongs to the active cache, even if
		// the file is switched before the download ends.
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUDIO_CACHE_FILENAME", currentFile);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TIMESTAMP", System.currentTimeMillis());
		if (autoplayIntent != null) {
			intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUTOPLAY_INTENT", autoplayIntent);
		}
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.OVERWRITE", bOverwrite);
		// Provide a list of mime types that are not acceptable
		ArrayList<String> unacceptable = new ArrayList<String>();
		final String html = "text/html";
		unacceptable.add(html);
		intent.putStringArrayListExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.UNACCEPTABLE_MIME_TYPES", unacceptable);

		startService(intent);

		// Add item to pending downloads
		addPendingDownload(from);

		return true;
	}

	/**
	 * Only QUEUED or DOWNLOADING items are cancelled. The outcome arrives later as a
	 * FileDownloader CANCELLED broadcast.
	 */
	public final void cancelDownload(String from) {
		if (cache != null) {
			if (from != null && from.length() > 0) {
				CacheItem.CacheState state = cache.getItemState(from);
				if (state == CacheItem.CacheState.QUEUED || state == CacheItem.CacheState.DOWNLOADING) {
					// Cancel the file downloader
					Intent intent = new Intent("com.lorvilix.russian.MisharyRashidYasinSurah.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
					intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", from);
					intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TIMESTAMP", System.currentTimeMillis());
					intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.AUDIO_CACHE_FILENAME", currentFile);

					startService(intent);
				}
			}
		}
	}

	/**
	 * Returns false with no cache, an empty key, no connection, or an item that is not cached.
	 * True means the file was missing or a check was started; the outcome arrives through the
	 * callback.
	 */
	public final boolean deleteDownload(final String from) {
		if (cache == null || from == null || from.length() <= 0) {
			return false;
		}

		if (!ConnectivityUtils.isConnected()) {
			// No network connection
			return false;
		}

		if (!cache.isCached(from)) {
			// Item is not currently downloaded so nothing to delete
			return false;
		}

		final String path = cache.getFilePath(from);
		// A cached item with no path counts as already deleted and returns true without changing
		// state.
		if (path == null || path.length() <= 0) {
			// Item is not currently downloaded so nothing to delete
			return true;
		}

		File file = new File(path);
		if (file.exists()) {
			FileCheckTask task = new FileCheckTask(new FileCheckTask.ResultListener() {
				@Override
				public void onResult(boolean bResult) {
					// On success the cached flag is cleared and the state reset to READY, so the
					// item can be downloaded again.
					if (bResult) {
						// Remove the filename
						cache.setItemFlag(from, false);
						cache.setItemState(from, CacheItem.CacheState.READY);

						broadcastDeleted(from, path);
					}
					else {
						String message = getString(R.string.unable_to_delete_file, path);
						broadcastErrorMessage(from, message);
					}
				}
			});
			task.execute(path);
		}
		else {
			// No file found so it is deleted
			cache.setItemFlag(from, false);
			cache.setItemState(from, CacheItem.CacheState.READY);
		}

		return true;
	}

	/**
	 * Every broadcast adds CATEGORY_DEFAULT; an intent carrying a category is delivered only to
	 * filters that list that category.
	 */
	final void broadcastDownloaded(String key, String path) {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", key);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TO_PATH", path);

		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastDownloading(String key, String path) {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", key);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TO_PATH", path);

		broadcastManager.sendBroadcast(intent);
	}

	final void broadcastDeleted(String key, String path) {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", key);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TO_PATH", path);

		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * The FILE extra is empty here. broadcastErrorMessage sends the key as FROM_URI and a message.
	 */
	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILE", "");

		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Callers in this class pass the item key, which is sent as FROM_URI.
	 */
	final void broadcastErrorMessage(String filename, String message) {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", filename);

		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastAlreadyInCache(String key, String path) {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.ALREADY_IN_CACHE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FROM_URI", key);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.TO_PATH", path);

		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * A name already loading is skipped. A different name replaces currentLoadFile, so results of
	 * the earlier load no longer match the loader receiver.
	 */
	final void loadCache(String filename) {
		// Valid file?
		if (filename != null && filename.length() > 0 && !filename.equals(currentLoadFile)) {
			// Start loading audio cache items
			Intent serviceIntent = new Intent(this, AudioCacheLoader.class);
			serviceIntent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME", filename);

			// Loading for this file
			currentLoadFile = filename;

			startService(serviceIntent);

			// If this is the file we were waiting for to start loading, clear the name now
			if (filename.equals(pendingFile)) {
				pendingFile = "";
			}
		}
	}

	final void broadcastLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME", filename);

		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME", filename);

		broadcastManager.sendBroadcast(intent);
	}

	final void broadcastCancelled(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILENAME", filename);

		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastStatusChanged(String file, CacheItem.CacheState state) {
		Intent intent = new Intent();
		intent.setAction("com.lorvilix.russian.MisharyRashidYasinSurah.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The state is sent by enum name, so receivers need the same CacheItem.CacheState names.
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.STATUS", state.name());
		// Include the file that the status changed for
		intent.putExtra("com.lorvilix.russian.MisharyRashidYasinSurah.extra.FILE", file);

		broadcastManager.sendBroadcast(intent);
	}

	final boolean isDownloading(String from) {
		// Null-safe for both the set and the key.
		return pendingDownloads != null && from != null && pendingDownloads.contains(from);
	}

	/**
	 * ArraySet ignores duplicate keys.
	 */
	private void addPendingDownload(String from) {
		if (pendingDownloads == null) {
			// Create the set
			pendingDownloads = new ArraySet<String>();
		}

		// Add the item name
		pendingDownloads.add(from);
	}

}
