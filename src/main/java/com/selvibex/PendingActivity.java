/*
 * Copies the pending downloads into a list and shows them through PendingAdapter. The select-all
 * button flips every row's checked flag. The downloads menu item moves the checked rows out of the
 * list and out of MainActivity.pendingDownloads, hands each one to MainActivity.queueDownload, and
 * then opens DownloadsActivity. Home finishes the activity.
 */
package com.selvibex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selvibex.adapter.PendingAdapter;
import com.selvibex.model.FileTarget;
import com.selvibex.video.R;

import java.util.ArrayList;

/**
 * Lists the downloads waiting in MainActivity.pendingDownloads. A row's checkbox is stored in
 * FileTarget.checked, and checked rows are queued when the downloads menu item is chosen.
 */
public class PendingActivity extends SherlockActivity {

	/**
	 * This is a copy of the map's values taken in onCreate, and the adapter shows it. Removing
	 * from it removes rows, but later changes to the map do not appear here.
	 */
	private ArrayList items;

	private ListView listView;
	private PendingAdapter adapter;
	/**
	 * This is static and accumulates every item queued from any instance. This class only adds to
	 * it.
	 */
	public static ArrayList removedItems = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flo_pending_activity);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		listView = (ListView) findViewById(R.id.lvList);

		Button btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item 0 decides the new state, so an empty list has to return first.
				if (items.size() == 0)
					return;

				FileTarget item = (FileTarget) items.get(0);
				// The first row decides the toggle. For example, with [checked, unchecked,
				// checked] the first row is checked, so all three become unchecked. With the first
				// unchecked, all become checked.
				boolean selected = !item.checked;

				for (int i = 0; i < items.size(); i++)
					((FileTarget) items.get(i)).checked = selected;

				adapter.notifyDataSetChanged();
			}
		});

		items = new ArrayList(MainActivity.pendingDownloads.values());

		adapter = new PendingAdapter(this, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				view.findViewById(R.id.tvVideoName);
				view.findViewById(R.id.chkCheck);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu1, menu);

		MenuItem item = menu.getItem(0);
		item.setIcon(R.drawable.ic_pending);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.mnuShowDownloads:
			Intent intent = new Intent(PendingActivity.this,
					DownloadsActivity.class);
			// The checked items are queued before DownloadsActivity is started.
			moveCheckedToDownloads();
			startActivity(intent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private void moveCheckedToDownloads() {
		// Walking backwards keeps remove(i) from shifting rows not yet visited. Removing index 3
		// leaves indexes 0 to 2 where they were.
		for (int i = items.size() - 1; i >= 0; i--) {
			FileTarget item = (FileTarget) items.get(i);
			if (item.checked) {
				PendingActivity.removedItems.add(item);

				MainActivity.queueDownload(item);
				items.remove(i);
				// The map entry is removed under item.url, which keeps the map in line with the
				// list.
				MainActivity.pendingDownloads.remove(item.url);

				adapter.notifyDataSetChanged();
			}
		}
	}

}
