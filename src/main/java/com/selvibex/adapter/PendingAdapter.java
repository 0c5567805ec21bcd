package com.selvibex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvibex.model.FileTarget;
import com.selvibex.video.R;

import java.util.ArrayList;

public final class PendingAdapter extends ArrayAdapter<FileTarget> {

	Context context;
	int layoutRes = R.layout.flo_list_view_pending_item;
	public ArrayList<FileTarget> items = null;

	public PendingAdapter(Context context, ArrayList<FileTarget> items) {
		super(context, R.layout.flo_list_view_pending_item, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = ((Activity) context).getLayoutInflater().inflate(
					layoutRes, parent, false);

		final FileTarget item = items.get(position);

		TextView tvVideoName = (TextView) convertView
				.findViewById(R.id.tvVideoName);
		// The label is title and lastModified joined with no separator.
		tvVideoName.setText(item.title + item.lastModified);

		CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.chkCheck);
		// The checkbox mirrors FileTarget.checked. That flag is what PendingActivity uses for
		// select-all and for choosing the rows to queue.
		// A recycled row still holds the previous item's listener: drop it before setChecked.
		cbCheck.setOnCheckedChangeListener(null);
		cbCheck.setChecked(item.checked);
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A toggle writes straight into the item, so the choice lasts while the row is
				// scrolled away and rebound.
				item.checked = isChecked;
			}
		});

		return convertView;
	}

}
