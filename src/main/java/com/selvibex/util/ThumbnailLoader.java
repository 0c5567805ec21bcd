/*
 * Caches the mini thumbnail for each video path in a map held by this loader, so each path is
 * decoded only once per loader.
 */
package com.selvibex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.selvibex.video.R;

import java.util.HashMap;

/**
 * Sets a video's thumbnail on an ImageView. Thumbnails, or their absence, are kept by path, and a
 * file that gives none shows ic_img_loading.
 */
public final class ThumbnailLoader {

	HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();

	public ThumbnailLoader(Context context) {
	}

	public void loadInto(String path, ImageView imageView) {
		// Uses containsKey rather than get, so a null result is cached too and a file with no
		// thumbnail is never decoded again.
		if (!thumbnails.containsKey(path))
			thumbnails.put(path, ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MINI_KIND));
		Bitmap thumbnail = thumbnails.get(path);
		if (thumbnail != null)
			imageView.setImageBitmap(thumbnail);
		else
			imageView.setImageResource(R.drawable.ic_img_loading);
	}
}
