/*
 * Binds file Items to list rows with name, duration, thumbnail and size or status. A finished file
 * gets its duration from a static cache keyed by path and a thumbnail through this adapter's
 * ThumbnailLoader. A downloading file gets red size text and a loading image instead.
 */
package com.selvibex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvibex.model.Item;
import com.selvibex.util.EventTracker;
import com.selvibex.util.ThumbnailLoader;
import com.selvibex.video.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MyFilesAdapter extends ArrayAdapter {

	Context context;
	int layoutRes = R.layout.flo_list_view_my_files_item;

	public ArrayList items = null;

	/**
	 * Each adapter builds its own loader from its context.
	 */
	public ThumbnailLoader thumbnailLoader;

	/**
	 * This is static, so its contents outlive any single adapter and every adapter shares them.
	 * This class only adds entries, so each path keeps the first duration found for it.
	 */
	public static LinkedHashMap<String, String> durationCache = new LinkedHashMap<String, String>();

	public MyFilesAdapter(Context context, ArrayList items) {
		super(context, R.layout.flo_list_view_my_files_item, items);
		this.context = context;
		this.thumbnailLoader = new ThumbnailLoader(this.context);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = ((Activity) context).getLayoutInflater().inflate(
					layoutRes, parent, false);

		Item item = (Item) items.get(position);

		TextView tvFileName = (TextView) convertView
				.findViewById(R.id.tvFileName);
		tvFileName.setText(item.name);
		tvFileName.setTag(item.path);

		TextView tvDuration = (TextView) convertView
				.findViewById(R.id.tvDuration);
		ImageView iv = (ImageView) convertView.findViewById(R.id.ivThumb);
		TextView tvSize = (TextView) convertView.findViewById(R.id.tvSize);

		// Finished files get a duration and a thumbnail. Downloading ones get the loading image and
		// no duration, so a recycled row shows nothing from the previous row.
		if (!item.downloading) {
			tvSize.setTextColor(context.getResources().getColor(R.color.black));

			String duration = "";
			// containsKey is checked rather than testing get for null, so a duration stored as
			// null or "" is reused, not looked up again.
			if (durationCache.containsKey(item.path)) {
				duration = durationCache.get(item.path);
			} else {
				duration = EventTracker.getDuration(item.path);
				durationCache.put(item.path, duration);
			}
			tvDuration.setText(duration);

			// Runs only for finished files, and the path is the key for the thumbnail.
			thumbnailLoader.loadInto(item.path, iv);
		} else {
			tvSize.setTextColor(Color.RED);
			tvDuration.setText("");

			// Replaces any thumbnail a recycled row still shows.
			iv.setImageResource(R.drawable.ic_img_loading);
		}

		// item.status must not be null. An empty status shows the formatted size of item.size, and
		// any other status replaces it.
		if (item.status.equals(""))
			tvSize.setText(EventTracker.formatSize(item.size));
		else
			tvSize.setText(item.status);

		return convertView;
	}
}
