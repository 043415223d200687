/*
 * Initialises ConnectivityUtils with the application object as the process starts, before any
 * screen or service is created.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.Application;

/**
 * Gives ConnectivityUtils the application Context before any component runs.
 */
public class AudioApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		ConnectivityUtils.init(this);
	}
}
