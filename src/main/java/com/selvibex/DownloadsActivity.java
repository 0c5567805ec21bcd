/*
 * Shows two lists on one screen: the shared MainActivity.downloads list and the files in the app's
 * external movies folder. While the activity is resumed, refresh reposts itself on the main thread
 * every 1000 ms, redrawing the download rows and rereading the folder, so progress that download
 * threads write into their Items appears without any callback. onResume starts that loop and
 * onPause stops it.
 */
package com.selvibex;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvibex.adapter.DownloadsAdapter;
import com.selvibex.adapter.MyFilesAdapter;
import com.selvibex.model.Item;
import com.selvibex.video.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows MainActivity's downloads, refreshed about once a second while this screen shows, and
 * below them the files saved in the download folder, newest first.
 */
public class DownloadsActivity extends SherlockActivity {

	private DownloadsAdapter downloadsAdapter;
	private MyFilesAdapter filesAdapter;
	private final ArrayList files = new ArrayList();

	private final Handler handler = new Handler();
	/**
	 * Runs on the main thread. Reposting at the end keeps exactly one pending callback in the
	 * queue, and removeCallbacks in onPause cancels that callback.
	 */
	private final Runnable refresh = new Runnable() {
		public void run() {
			downloadsAdapter.notifyDataSetChanged();
			loadFiles();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flo_downloads_activity);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The adapter wraps the static list itself, so an Item that queueDownload adds later shows
		// on the next refresh without building a new adapter.
		downloadsAdapter = new DownloadsAdapter(this, this, MainActivity.downloads);
		((ListView) findViewById(R.id.lvDownloads)).setAdapter(downloadsAdapter);

		filesAdapter = new MyFilesAdapter(this, files);
		ListView lvFiles = (ListView) findViewById(R.id.lvFiles);
		lvFiles.setAdapter(filesAdapter);
		lvFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// files holds the same Items, in the same order, that filesAdapter shows, so the
				// row position indexes straight into it.
				final Item item = (Item) files.get(position);
				return DialogHelper.showConfirmDialog(DownloadsActivity.this,
						"Delete", "Delete " + item.name + "?", "No", "Yes",
						new Runnable() {
							public void run() {
								// The boolean from delete is ignored; loadFiles rereads the folder
								// either way, so the row disappears only if the file is really
								// gone.
								new File(item.path).delete();
								loadFiles();
							}
						});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(refresh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refresh);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home)
			return super.onOptionsItemSelected(item);
		finish();
		return true;
	}

	/** Rebuilds the list of saved files; a file still downloading is marked downloading. */
	@SuppressWarnings("unchecked")
	private void loadFiles() {
		files.clear();
		// listFiles gives null when the folder can't be listed, which leaves the list empty.
		File[] saved = getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
		if (saved != null) {
			Arrays.sort(saved, new Comparator<File>() {
				public int compare(File a, File b) {
					// b is compared with a to sort in descending order: a file stamped
					// 2000000000000 ms comes before one stamped 1000000000000 ms.
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			for (File file : saved) {
				Item item = new Item(file.getName(), file.getPath(), file.length());
				// Matches on the full path, and only against downloads still running.
				for (Object download : MainActivity.downloads)
					if (((Item) download).downloading && ((Item) download).path.equals(file.getPath()))
						item.downloading = true;
				files.add(item);
			}
		}
		filesAdapter.notifyDataSetChanged();
	}
}
