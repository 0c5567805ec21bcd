/*
 * Binds download Items to list rows. Each row shows the name, with the file path kept as its tag,
 * and a size or status line. While an item is downloading, the size text is red and a progress bar
 * shows item.percent.
 */
package com.selvibex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvibex.DownloadsActivity;
import com.selvibex.model.Item;
import com.selvibex.util.EventTracker;
import com.selvibex.video.R;

import java.util.ArrayList;

public final class DownloadsAdapter extends ArrayAdapter {

	Context context;
	int layoutRes = R.layout.flo_list_view_downloads_item;

	/**
	 * This is static and shared, and every constructor replaces it, so any DownloadsAdapter reads
	 * the list given to the newest one. Other code can reach it as DownloadsAdapter.items.
	 */
	public static ArrayList items = null;

	DownloadsActivity activity;

	public DownloadsAdapter(DownloadsActivity activity, Context context, ArrayList items) {
		super(context, R.layout.flo_list_view_downloads_item, items);

		this.activity = activity;
		this.context = context;
		DownloadsAdapter.items = items;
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
		// The file path travels with the name view as its tag, so code holding only that view can
		// get it back.
		tvFileName.setTag(item.path);

		TextView tvSize = (TextView) convertView.findViewById(R.id.tvSize);
		ProgressBar pbPercent = (ProgressBar) convertView
				.findViewById(R.id.pbPercent);

		// Both branches set the colour and the bar's visibility, so a recycled row never keeps the
		// previous item's look.
		if (!item.downloading) {
			tvSize.setTextColor(context.getResources()
					.getColor(R.color.black));
			pbPercent.setVisibility(View.GONE);
		} else {
			tvSize.setTextColor(Color.RED);

			pbPercent.setVisibility(View.VISIBLE);
			// Only downloading rows show the progress bar, and item.percent is their progress.
			pbPercent.setProgress(item.percent);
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
