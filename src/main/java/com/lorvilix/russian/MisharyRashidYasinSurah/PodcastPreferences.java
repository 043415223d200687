/*
 * Hosts a preference fragment in the activity's content area and offers a static reader that turns
 * the stored download-first flag into a PlaybackMode for other code. getPlaybackMode reads the
 * flag by the key in the string resource pref_key_download_before_playing, so that key and the one
 * in the preference XML have to stay the same for the setting to take effect.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

/**
 * The podcast preferences screen. Its one setting chooses whether episodes are streamed or
 * downloaded into the cache before they play.
 */
public class PodcastPreferences extends AppCompatActivity {

	/**
	 * Shows podcast_preferences.xml; the support library stores the setting in the default
	 * shared preferences.
	 */
	public static class PodcastPreferencesFragment extends PreferenceFragmentCompat {
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			setPreferencesFromResource(R.xml.podcast_preferences, rootKey);
		}
	}

	/**
	 * DOWNLOAD when the download-first box is ticked, STREAM otherwise (the default).
	 */
	static PlaybackMode getPlaybackMode(Context context) {
		// Reading straight from the default shared preferences works even if this screen was never
		// opened, and the false default then yields STREAM.
		boolean downloadFirst = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_download_before_playing), false);
		return(downloadFirst ? PlaybackMode.DOWNLOAD : PlaybackMode.STREAM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_preferences);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			// Replacing android.R.id.content puts the fragment in place of the activity's whole
			// content, so no layout file is needed.
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new PodcastPreferencesFragment())
					.commit();
		}
	}
}
