/*
 * Turns a date text into a Date by trying a fixed list of strict, US-locale SimpleDateFormat
 * patterns and returning the first one that consumes the whole trimmed text.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the date texts of audio items: the RFC 822 dates of RSS pubDate elements
 * ("Tue, 02 Mar 2021 10:00:00 +0000", with or without the day name, with a numeric or named
 * zone) and ISO 8601 dates ("2021-03-02T10:00:00Z", "2021-03-02").
 */
public class DateParser {

	/**
	 * Tried in this order. The whole text must be used by a pattern for it to match.
	 */
	private static final String[] PATTERNS = {
		"EEE, d MMM yyyy HH:mm:ss Z",
		"EEE, d MMM yyyy HH:mm:ss z",
		"EEE, d MMM yyyy HH:mm Z",
		"EEE, d MMM yyyy HH:mm z",
		"d MMM yyyy HH:mm:ss Z",
		"d MMM yyyy HH:mm:ss z",
		"yyyy-MM-dd'T'HH:mm:ssXXX",
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
		"yyyy-MM-dd"
	};

	/**
	 * Parse a date text.
	 *
	 * @param text		the date text
	 *
	 * @return the date, or null when the text is null or matches none of the patterns
	 */
	static Date parse(String text) {
		if (text == null) {
			return(null);
		}
		String trimmed = text.trim();
		// Locale.US is used in every format so that English day and month names such as Tue and
		// Mar parse whatever the device language is.
		for (String pattern : PATTERNS) {
			// SimpleDateFormat is not thread-safe, so each call makes its own.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// Non-lenient parsing rejects out-of-range fields, such as day 32, instead of rolling
			// them into the next month.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(trimmed, position);
			// Parsing stops silently at the first character a pattern does not match. Without the
			// index check, "2021-03-02junk" would be accepted by yyyy-MM-dd. Here every pattern
			// rejects it and the method returns null.
			if (date != null && position.getIndex() == trimmed.length()) {
				return(date);
			}
		}
		return(null);
	}
}
