/*
 * Static ad hooks the screens call: loadAd hides the given container, showInterstitial runs its
 * follow-up runnable synchronously, and onActivityRestart does nothing. The private constructor
 * allows no instances.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad network: this build has none and shows no ad. loadAd leaves the ad
 * container empty, and showInterstitial runs the given runnable at once, as a network would
 * after its interstitial closes.
 */
final class AdHelper {

	private AdHelper() {
	}

	/**
	 * The container (which may be null) stays empty and takes no room.
	 */
	static void loadAd(Activity activity, LinearLayout container) {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	static void showInterstitial(Activity activity, IntentRunnable runnable) {
		// Runs on the caller's thread before this method returns, so the caller's next step
		// already sees its effects.
		runnable.run();
	}

	/**
	 * No interstitial is counted or cached here, so a restart has nothing to reset.
	 */
	static void onActivityRestart() {
	}
}
