/*
 * Looks up the app's label and its screen class names from the ApplicationInfo and the resources.
 * getId and getName are meant to be used as a pair.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;

/**
 * Names of the app and of its screens.
 */
final class AppInfo {

	private AppInfo() {
	}

	/**
	 * The app's id is the string resource of its label, 0 when the label is not a resource.
	 */
	static int getId(Context context) {
		return(context.getApplicationInfo().labelRes);
	}

	/**
	 * The app's name for an id from getId; the package name when the id is 0.
	 */
	static String getName(Context context, int appId) {
		return((appId != 0) ? context.getString(appId) : context.getPackageName());
	}

	/**
	 * The class name at parentIndex in activity_000_classes, or "" when there is none (-1).
	 */
	static String getActivityName(Context context, int parentIndex) {
		String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
		// An index out of range on either side, such as -1 or the array length, returns "" instead
		// of throwing.
		return(((parentIndex >= 0) && (parentIndex < classNames.length)) ? classNames[parentIndex] : "");
	}
}
