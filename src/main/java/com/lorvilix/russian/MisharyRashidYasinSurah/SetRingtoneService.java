/*
 * Handles each intent on the IntentService's worker thread, one at a time: it reads the extras,
 * opens the audio, saves it by the path that fits the Android version, and sets it as the default
 * for the type. Every intent ends in exactly one local broadcast, so a listener always hears back.
 * The type is shared by the save step and createValues, and it chooses both the folder and which
 * of the IS_ flags is true.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * IntentService that makes a playlist item the default ringtone, notification sound or alarm
 * sound. It copies the item's audio (an asset, or a remote file) into the public Ringtones,
 * Notifications or Alarms folder of external storage, registered with the media store, sets the
 * copy through RingtoneManager, then broadcasts RINGTONE_SET, or ERROR when a step fails.
 */
public class SetRingtoneService extends IntentService {

	/** The AudioItem to use. */
	static final String AUDIO_ITEM = "com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.AUDIO_ITEM";
	/** The playlist's asset folder, for asset items; may be null or empty. */
	static final String AUDIO_FOLDER = "com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.AUDIO_FOLDER";
	/** RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM (1, 2 or 4). */
	static final String RINGTONE_TYPE = "com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.RINGTONE_TYPE";

	static final String RINGTONE_SET = "com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.RINGTONE_SET";
	static final String ERROR = "com.lorvilix.russian.MisharyRashidYasinSurah.SetRingtoneService.ERROR";

	/**
	 * Constructor
	 */
	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
		String folder = intent.getStringExtra(AUDIO_FOLDER);
		// A missing type falls back to the ringtone.
		int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);

		// bSet only turns true after the default has been set, so an exception or a null URI both
		// lead to ERROR.
		boolean bSet = false;
		try {
			InputStream in = openAudio(item, folder);
			// Both save methods close in themselves, on success and on a null URI, so it is not
			// closed here.
			Uri uri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? saveToMediaStore(item, type, in) : saveToFile(item, type, in);
			if (uri != null) {
				// The default is set to the media store row's URI, not to a file path.
				RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
				bSet = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			// Setting the default sound needs the write-settings permission.
			e.printStackTrace();
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(bSet ? RINGTONE_SET : ERROR));
	}

	/**
	 * Example: asset "a.mp3" in folder "audio" is read from "audio/a.mp3".
	 */
	private InputStream openAudio(AudioItem item, String folder) throws IOException {
		if (item.isAsset()) {
			// A null or empty folder means the asset sits at the root of the assets.
			String path = folder != null && folder.length() > 0 ? folder + "/" + item.url : item.url;
			// openFd needs the asset to be stored uncompressed in the APK, and createInputStream
			// reads only that asset's range of the file.
			return(getAssets().openFd(path).createInputStream());
		}
		// Other items are read from their URL on this worker thread, which keeps the network use
		// off the main thread.
		return(new URL(item.url).openStream());
	}

	/**
	 * Since Android 10 the media store places the file itself: the row is added first, pending,
	 * under the folder's relative path; the audio is written through its URI, then published.
	 *
	 * @return the new row's URI; null when the media store refused it
	 */
	private Uri saveToMediaStore(AudioItem item, int type, InputStream in) throws IOException {
		ContentValues values = createValues(item, type);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, getFileName(item));
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, getDirectoryName(type));
		// IS_PENDING set to 1 hides the row from other apps while its file is still being written.
		values.put(MediaStore.MediaColumns.IS_PENDING, 1);
		Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			in.close();
			return(null);
		}
		// copy closes both streams, so the file is complete before the row is published.
		copy(in, getContentResolver().openOutputStream(uri));
		ContentValues published = new ContentValues();
		published.put(MediaStore.MediaColumns.IS_PENDING, 0);
		// Setting IS_PENDING back to 0 makes the file visible to others, including the system when
		// it plays the sound.
		getContentResolver().update(uri, published, null, null);
		return(uri);
	}

	/**
	 * Before Android 10 the file is written to the public folder and then registered by its path.
	 * Example: "a.mp3" as a ringtone becomes Ringtones/a.mp3.
	 *
	 * @return the new row's URI; null when the media store refused it
	 */
	private Uri saveToFile(AudioItem item, int type, InputStream in) throws IOException {
		File directory = Environment.getExternalStoragePublicDirectory(getDirectoryName(type));
		// The result of mkdirs is not checked because it is also false when the folder already
		// exists; a real failure shows up as an IOException from FileOutputStream.
		directory.mkdirs();
		File file = new File(directory, getFileName(item));
		copy(in, new FileOutputStream(file));
		ContentValues values = createValues(item, type);
		// Before Android 10 the media store finds the file by this absolute path.
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		// getContentUriForPath picks the internal or external audio table from the path.
		return(getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values));
	}

	/**
	 * The item's title, artist and type, flagged for the sound type only.
	 */
	private static ContentValues createValues(AudioItem item, int type) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, item.title);
		// The MIME type is guessed from the file name's extension, so "a.mp3" gives audio/mpeg,
		// and an unknown extension gives null.
		values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(getFileName(item))));
		values.put(MediaStore.Audio.AudioColumns.ARTIST, item.artist);
		// For a valid type exactly one of these three flags is true, and IS_MUSIC set to false
		// keeps the copy out of music lists.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		return(values);
	}

	/**
	 * The last segment of the item's URL or asset path, e.g. "a.mp3".
	 */
	private static String getFileName(AudioItem item) {
		// Query and fragment parts are not in the last segment, so ".../a.mp3?x=1" gives "a.mp3".
		return(Uri.parse(item.url).getLastPathSegment());
	}

	private static String getDirectoryName(int type) {
		switch (type) {
			case RingtoneManager.TYPE_NOTIFICATION:
				return(Environment.DIRECTORY_NOTIFICATIONS);
			case RingtoneManager.TYPE_ALARM:
				return(Environment.DIRECTORY_ALARMS);
			// Any type other than notification or alarm, including the ringtone, goes to
			// Ringtones.
			default:
				return(Environment.DIRECTORY_RINGTONES);
		}
	}

	/**
	 * Copy everything and close both streams.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 only at the end of the stream, and count can be smaller than the
			// buffer, so only count bytes are written each time.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// The finally block releases both streams even when a read or write fails.
			out.close();
			in.close();
		}
	}
}
