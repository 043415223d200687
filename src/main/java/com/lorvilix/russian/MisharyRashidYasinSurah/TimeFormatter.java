/*
 * Turns millisecond positions and second durations into clock text, and byte counts into size text
 * and progress-bar values; formatDuration reuses format by scaling seconds to milliseconds.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/**
 * Text for playback times and download sizes. Positions are in milliseconds, durations in
 * seconds.
 */
public class TimeFormatter {

	/**
	 * "m:ss" below an hour and "h:mm:ss" from an hour on; 65000 gives "1:05" and 3725000 gives
	 * "1:02:05".
	 */
	public static String format(int ms) {
		// Integer division drops leftover milliseconds, so 1999 shows as "0:01".
		int totalSeconds = ms / 1000;
		int hours = totalSeconds / 3600;
		// The modulo only matters from an hour on, where the hours carry the rest; below an hour
		// the count is already under 60.
		int minutes = (totalSeconds / 60) % 60;
		int seconds = totalSeconds % 60;
		if (hours > 0) {
			// Locale.US keeps the digits Western whatever the device locale is.
			return(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds));
		}
		return(String.format(Locale.US, "%d:%02d", minutes, seconds));
	}

	public static String formatDuration(int seconds) {
		return(format(seconds * 1000));
	}

	/**
	 * The pattern takes the two sizes, done first, as strings such as "1.2 MB".
	 */
	public static String formatProgress(Context context, long done, long total, String pattern) {
		return(String.format(pattern, Formatter.formatShortFileSize(context, done), Formatter.formatShortFileSize(context, total)));
	}

	public static String formatProgress(Context context, long done, String pattern) {
		return(String.format(pattern, Formatter.formatShortFileSize(context, done)));
	}

	/**
	 * Byte counts in kilobytes, so files up to terabytes fit the int a ProgressBar takes.
	 */
	public static int toProgressValue(long bytes) {
		// Division rounds down, so 1023 bytes give 0 and 1048576 bytes give 1024.
		return((int) (bytes / 1024L));
	}
}
