/*
 * Static helpers that read the Context's configuration, display metrics and theme attributes.
 * getThemeResource, resolveThemeValue and getColorFromValue can be chained to turn a theme
 * attribute into a style, that style into its text colours, and those into one colour int.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;

/**
 * Screen size and theme look-ups.
 */
final class ScreenUtils {

	private ScreenUtils() {
	}

	/**
	 * Large and extra-large screens count as tablets.
	 */
	static boolean isTablet(Context context) {
		// The mask keeps only the size bits of screenLayout, whose constants rise from small to
		// extra large, so comparing with >= LARGE covers both large and extra-large screens.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return(size >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * The screen width in pixels.
	 */
	static int getScreenWidth(Context context) {
		return(context.getResources().getDisplayMetrics().widthPixels);
	}

	/**
	 * The resource a theme attribute refers to, e.g. the style of toolbar_theme; 0 when none.
	 */
	static int getThemeResource(Context context, int attr) {
		TypedArray values = context.obtainStyledAttributes(new int[] { attr });
		int resourceId = values.getResourceId(0, 0);
		// The value is copied out before recycle, after which the array must not be read.
		values.recycle();
		return(resourceId);
	}

	/**
	 * The text colours a style such as the toolbar theme gives its text.
	 */
	static ColorStateList resolveThemeValue(Context context, int styleRes) {
		TypedArray values = context.obtainStyledAttributes(styleRes, new int[] { android.R.attr.textColorPrimary });
		ColorStateList colors = values.getColorStateList(0);
		values.recycle();
		return(colors);
	}

	static int getColorFromValue(ColorStateList colors) {
		return(colors.getDefaultColor());
	}
}
