/*
 * Binds Entry bookmarks to list rows showing the label, the address and how long ago createDate
 * was, as text such as "3 days ago".
 */
package com.selvibex.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvibex.model.Entry;
import com.selvibex.video.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class BookmarkAdapter extends ArrayAdapter<Entry> {

	Context context;
	int layoutRes = R.layout.flo_list_view_bookmark_item;

	public ArrayList<Entry> items = null;

	public BookmarkAdapter(Context context, ArrayList<Entry> items) {
		super(context, R.layout.flo_list_view_bookmark_item, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when offered. The context must be an Activity for this cast to work.
		if (convertView == null)
			convertView = ((Activity) context).getLayoutInflater().inflate(
					layoutRes, parent, false);

		Entry item = items.get(position);

		TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
		tvLabel.setText(item.label);

		TextView tvAddress = (TextView) convertView
				.findViewById(R.id.tvAddress);
		tvAddress.setText(item.address);

		TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		tvDate.setText(formatTimeAgo(item.createDate));

		return convertView;
	}

	/**
	 * Parses createDate as MM/dd/yyyy HH:mm:ss and returns "" if that fails. The ifs run in turn
	 * from the largest unit to the smallest, so the last threshold that matches wins. A month
	 * counts as 4 weeks and a year as 48 weeks. For example, 10 days gives "0 months ago", then "1
	 * weeks ago", and stays there. 400 days gives "1 years ago". A date in the future matches
	 * every "<" test and ends as "0 minute ago".
	 */
	private static String formatTimeAgo(String createDate) {
		String str = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
			Date date = format.parse(createDate);

			long diff = System.currentTimeMillis() - date.getTime();

			if (diff >= AlarmManager.INTERVAL_DAY * 7 * 4 * 12)
				str = (int) (diff / 1000 / 60 / 60 / 24 / 7 / 4 / 12)
						+ " years ago";
			if (diff < AlarmManager.INTERVAL_DAY * 7 * 4 * 12)
				str = (int) (diff / 1000 / 60 / 60 / 24 / 7 / 4) + " months ago";
			if (diff < AlarmManager.INTERVAL_DAY * 7 * 4)
				str = (int) (diff / 1000 / 60 / 60 / 24 / 7) + " weeks ago";
			if (diff < AlarmManager.INTERVAL_DAY * 7)
				str = (int) (diff / 1000 / 60 / 60 / 24) + " days ago";
			if (diff < AlarmManager.INTERVAL_DAY)
				str = (int) (diff / 1000 / 60 / 60) + " hours ago";
			if (diff < AlarmManager.INTERVAL_HOUR)
				str = (int) (diff / 1000 / 60) + " minutes ago";
			if (diff < 60 * 1000)
				str = "0 minute ago";
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}

}
