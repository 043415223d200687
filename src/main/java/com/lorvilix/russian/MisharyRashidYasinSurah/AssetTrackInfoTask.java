/*
 * Reads track tags for an asset on the task's background thread. It points a
 * MediaMetadataRetriever at the descriptor's byte range and passes the retriever to the inherited
 * readTags.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads the title and tags of an audio file in the APK's assets. The task closes the descriptor.
 */
public class AssetTrackInfoTask extends TrackInfoTask<AssetFileDescriptor> {

	public AssetTrackInfoTask(TrackInfoTask.Listener listener) {
		super(listener);
	}

	/**
	 * @param files		the asset's descriptor first, from AssetManager.openFd
	 */
	@Override
	protected ShoutcastInfo doInBackground(AssetFileDescriptor... files) {
		AssetFileDescriptor file = files[0];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// The offset and length limit reading to this asset's bytes inside the APK file.
			retriever.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			return(readTags(retriever));
		} catch (RuntimeException e) {
			// The file cannot be read as media.
			return(ShoutcastInfo.empty());
		} finally {
			// The finally block runs on the success path and on the empty-result path, so the
			// retriever is released and the descriptor closed in both cases.
			release(retriever);
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
