/*
 * Asks the SHOUTcast server behind a live stream URL for its status page and splits the page body
 * into listener counts, bitrate and the current title. doInBackground derives the status URL,
 * readPage downloads the page whole, and parse turns the text into a ShoutcastInfo. Any I/O
 * failure, missing body tag or non-numeric field ends in ShoutcastInfo.empty(), which
 * TrackInfoTask then hands to the listener on the main thread.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the status page of the SHOUTcast server a live stream comes from. The v1 page /7.html on
 * the stream's host and port holds, inside its body, the comma list
 * "currentListeners,status,peakListeners,maxListeners,uniqueListeners,bitrate,songTitle".
 */
public class ShoutcastInfoTask extends TrackInfoTask<String> {

	/** Number of values in the status list; the song title comes last and may hold commas. */
	private static final int FIELD_COUNT = 7;

	public ShoutcastInfoTask(TrackInfoTask.Listener listener) {
		super(listener);
	}

	/**
	 * @param urls		the stream's URL first
	 *
	 * @return the server's status, or ShoutcastInfo.empty() when the page cannot be read or parsed
	 */
	@Override
	protected ShoutcastInfo doInBackground(String... urls) {
		try {
			URL streamUrl = new URL(urls[0]);
			URL statusUrl = new URL(streamUrl.getProtocol(), streamUrl.getHost(), streamUrl.getPort(), "/7.html");
			return(parse(readPage(statusUrl)));
		} catch (IOException e) {
			return(ShoutcastInfo.empty());
		}
	}

	private static String readPage(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// SHOUTcast v1 servers answer other clients with the stream itself instead of the page.
		connection.setRequestProperty("User-Agent", "Mozilla/5.0");
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return(out.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Example: "&lt;body&gt;12,1,40,100,9,128,Artist - Song&lt;/body&gt;" gives 12 current and 9
	 * unique (total) listeners, online, peak 40, max 100, 128 kbps and "Artist - Song".
	 */
	private static ShoutcastInfo parse(String page) {
		String lower = page.toLowerCase();
		int start = lower.indexOf("<body>");
		int end = lower.indexOf("</body>");
		// The end < start test also rejects a page whose closing tag comes before its opening one,
		// so substring never gets a negative range.
		if (start < 0 || end < start) {
			return(ShoutcastInfo.empty());
		}
		// The limit of seven keeps commas inside the title: the first six commas separate the
		// numbers, and everything after the sixth stays together in fields[6].
		String[] fields = page.substring(start + "<body>".length(), end).split(",", FIELD_COUNT);
		if (fields.length < FIELD_COUNT) {
			return(ShoutcastInfo.empty());
		}
		try {
			ShoutcastInfo info = new ShoutcastInfo(fields[6].trim());
			info.currentListeners = Integer.parseInt(fields[0].trim());
			info.online = Integer.parseInt(fields[1].trim());
			info.peakListeners = Integer.parseInt(fields[2].trim());
			info.maxListeners = Integer.parseInt(fields[3].trim());
			info.totalListeners = Integer.parseInt(fields[4].trim());
			info.bitrate = Integer.parseInt(fields[5].trim());
			return(info);
		} catch (NumberFormatException e) {
			return(ShoutcastInfo.empty());
		}
	}
}
