/*
 * Static checks of the current network and of external storage, made through an application
 * Context that init stores once. Each network check reads the active NetworkInfo again, so no
 * result is cached between calls.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Network and storage checks. init must run first (AudioApplication.onCreate); the application
 * Context is kept for the later calls.
 */
public final class ConnectivityUtils {

	private static Context appContext;

	private ConnectivityUtils() {
	}

	static void init(Context context) {
		// Storing the application Context rather than the caller's lets this static field outlive
		// any single screen without holding on to it.
		appContext = context.getApplicationContext();
	}

	static Context getContext() {
		return(appContext);
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated as no active network, so every network check
		// then returns false.
		return((manager != null) ? manager.getActiveNetworkInfo() : null);
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return(info != null && info.isConnected());
	}

	/**
	 * True when the active network is connected over Wi-Fi.
	 */
	public static boolean isWifiAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		// Only TYPE_WIFI counts here. A connected mobile or Ethernet network returns false here,
		// while isConnected returns true for it.
		return(info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * True when the active network is connected or connecting.
	 */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		// Looser than isConnected: a network that is still connecting already counts as available.
		return(info != null && info.isConnectedOrConnecting());
	}

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean isExternalStorageAvailable() {
		return(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
	}
}
