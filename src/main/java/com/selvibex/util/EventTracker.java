/*
 * Static helpers. trackEvent joins its five strings with spaces into one info log line and ignores
 * the context; getDuration reads a file's duration metadata; formatSize scales a byte count by
 * 1024.
 */
package com.selvibex.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.util.Locale;

/**
 * Writes the app's events to the log, and formats a video's duration and a file's size for the
 * lists.
 */
public final class EventTracker {

	public static void trackEvent(Context context, String category,
			String action, String label, String value, String extra) {
		Log.i("EventTracker", category + " " + action + " " + label + " "
				+ value + " " + extra);
	}

	/**
	 * Returns the video's length as m:ss, or h:mm:ss from an hour on, and "" when it can't be
	 * read.
	 */
	public static String getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// The value is in milliseconds. A missing key makes parseLong throw, and the method
			// returns "". For example, 65000 ms gives 65 s, shown as 1:05.
			long seconds = Long.parseLong(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
			if (seconds >= 3600)
				return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600,
						seconds / 60 % 60, seconds % 60);
			return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
		} catch (Exception e) {
			return "";
		} finally {
			try {
				// An exception from release is swallowed so it can't replace the value already
				// returned.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/** Gives the size in B, or in KB, MB or GB with one decimal. */
	public static String formatSize(long bytes) {
		if (bytes < 1024)
			return bytes + " B";
		String[] units = { "KB", "MB", "GB" };
		double size = bytes / 1024.0;
		int unit = 0;
		// Stops at GB: 3000 bytes gives 2.9 KB, and anything larger than GB stays in GB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}
}
