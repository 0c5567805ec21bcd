package com.selvibex.model;

import android.util.Log;

public final class FileTarget {
	public String title;
	public String baseName;
	public String url;
	public String suffix;
	public long lastModified;
	public boolean checked = false;

	public long fileSize = -1;
	public long downloadedBytes = 0;

	public boolean paused = false;

	public FileTarget(String title, String baseFileName, String url,
			String suffix, long modifiedDate) {
		this.title = title;
		this.baseName = baseFileName;
		this.url = url;
		Log.e("URL", "URL: " + this.url);
		this.suffix = suffix;
		this.lastModified = modifiedDate;
	}

	public final String buildFileName() {
		String patt = "[\\/:*?\"<>|]";// to filter forbidden name characters
		String result = title + lastModified + suffix;
		result = result.replaceAll(patt, "");
		return result;
	}

}
