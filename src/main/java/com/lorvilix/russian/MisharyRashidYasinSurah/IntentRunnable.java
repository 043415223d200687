/*
 * Holds an Activity and an Intent, so starting that activity can be deferred and handed to
 * anything that accepts a Runnable.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity intent when run, e.g. once an interstitial has closed.
 */
class IntentRunnable implements Runnable {
	private final Activity activity;
	private final Intent intent;

	IntentRunnable(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		this.activity.startActivity(this.intent);
	}
}
