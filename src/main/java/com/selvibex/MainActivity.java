/*
 * Runs the browser screen and keeps the process-wide download state in static fields that
 * PendingActivity and DownloadsActivity also use. The WebViewClient writes each finished page to
 * history and records video resource urls in pendingDownloads. queueDownload turns a FileTarget
 * into an Item in downloads and fetches it on its own thread, writing progress into that Item for
 * DownloadsActivity to poll. downloadFolder is set in onCreate, so this activity must have been
 * created before queueDownload is called.
 */
package com.selvibex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selvibex.adapter.BookmarkAdapter;
import com.selvibex.config.AppConfig;
import com.selvibex.database.DatabaseHelper;
import com.selvibex.model.Entry;
import com.selvibex.model.FileTarget;
import com.selvibex.model.Item;
import com.selvibex.video.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The browser. Each page finished goes into the history, and each loaded resource whose path ends
 * in a video suffix waits in pendingDownloads, keyed by its url, until PendingActivity queues it.
 */
public class MainActivity extends SherlockActivity {

	/**
	 * Matched against the lower-cased path, so .MP4 matches as well.
	 */
	private static final String[] VIDEO_SUFFIXES = { ".mp4", ".3gp", ".webm",
			".flv", ".m4v" };

	/**
	 * Raw static collections that live for the whole process, not for one activity.
	 * pendingDownloads maps a url to its FileTarget; downloads holds Items in the order they were
	 * queued.
	 */
	public static HashMap pendingDownloads = new HashMap();
	public static ArrayList downloads = new ArrayList();
	/**
	 * Static so that the static queueDownload can build file paths; it stays null until an
	 * instance's onCreate has run.
	 */
	static File downloadFolder;

	/**
	 * Acts only on message 0, and only when ads should show and the stored expiry has passed.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == 0 && AppConfig.shouldShowAds()
					&& AppConfig.checkExpired())
				startActivity(new Intent(MainActivity.this,
						RemoveAdsActivity.class));
			return false;
		}
	});

	private DatabaseHelper database;
	private WebView webView;
	private EditText etAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flo_main_activity);

		downloadFolder = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		// Opened before the listeners are attached, because the page listener and the menu both
		// write through it.
		database = new DatabaseHelper(this).open();

		etAddress = (EditText) findViewById(R.id.etAddress);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				database.insertHistory(view.getTitle(), url, now());
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onLoadResource(WebView view, String url) {
				String path = Uri.parse(url).getPath();
				// The key is the full url, query included, so a resource loaded again is skipped
				// and the first FileTarget recorded for it is kept.
				if (path == null || pendingDownloads.containsKey(url))
					return;
				for (String suffix : VIDEO_SUFFIXES) {
					if (path.toLowerCase(Locale.US).endsWith(suffix)) {
						// Keeps the text after the last slash and removes the suffix:
						// /media/clip.mp4 gives clip.
						String name = path.substring(path.lastIndexOf('/') + 1,
								path.length() - suffix.length());
						pendingDownloads.put(url, new FileTarget(view.getTitle(),
								name, url, suffix, System.currentTimeMillis()));
						return;
					}
				}
			}
		});

		findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is empty or only whitespace does nothing; any other address is loaded
				// as typed, with no scheme added.
				String address = etAddress.getText().toString().trim();
				if (address.length() > 0)
					webView.loadUrl(address);
			}
		});

		AppConfig.start(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu1, menu);
		inflater.inflate(R.menu.menu2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuShowPending:
			startActivity(new Intent(this, PendingActivity.class));
			break;
		case R.id.mnuShowDownloads:
			startActivity(new Intent(this, DownloadsActivity.class));
			break;
		case R.id.mnuAddBookmark:
			database.insertBookmark(webView.getTitle(), webView.getUrl(), now());
			break;
		case R.id.mnuBookmarks:
			showEntries("Bookmarks", database.queryBookmarks());
			break;
		case R.id.mnuHistory:
			showEntries("History", database.queryHistory());
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// showUpdateDialog finishes this activity itself, in every branch.
		AppConfig.showUpdateDialog();
	}

	/** Lists the cursor's rows from the first one; picking one opens its address. */
	private void showEntries(String title, Cursor cursor) {
		final ArrayList<Entry> entries = new ArrayList<Entry>();
		// When the cursor is empty, moveToFirst returns false and the loop never runs, so the
		// dialog shows an empty list. Only columns 1 to 3 are read.
		for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext())
			entries.add(new Entry(cursor.getString(1), cursor.getString(2),
					cursor.getString(3)));
		// Closed before the dialog opens, because entries already holds the strings read from it.
		cursor.close();

		new AlertDialog.Builder(this).setTitle(title)
				.setAdapter(new BookmarkAdapter(this, entries),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is the tapped row's position in entries, the same list the
								// adapter shows.
								webView.loadUrl(entries.get(which).address);
							}
						}).show();
	}

	/** The date form that BookmarkAdapter parses. */
	private static String now() {
		// Locale.ENGLISH keeps the digits and the layout of the string the same on every device
		// locale.
		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH)
				.format(new Date());
	}

	/**
	 * Adds the target to downloads and saves the url's bytes as target.buildFileName() in the
	 * download folder on a background thread. The Item is downloading while it runs, with percent as
	 * the percent done; then size holds the bytes saved, or status is "Failed".
	 */
	@SuppressWarnings("unchecked")
	public static void queueDownload(final FileTarget target) {
		// The Item is added to downloads on the caller's thread before the worker starts, so a
		// caller can read it right away; DownloadsTest reads the last entry straight after this
		// call.
		final File file = new File(downloadFolder, target.buildFileName());
		final Item item = new Item(file.getName(), file.getPath(), 0);
		item.downloading = true;
		downloads.add(item);

		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(
							target.url).openConnection();
					// Any status other than 200, such as 404, is thrown into the catch below. That
					// catch deletes the file and marks the Item Failed.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new IOException("HTTP " + connection.getResponseCode());
					// The length is -1 when the server sends none; percent then stays at 0 while
					// size is still counted.
					target.fileSize = connection.getContentLengthLong();

					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
							target.downloadedBytes += read;
							if (target.fileSize > 0)
								item.percent = (int) (target.downloadedBytes * 100 / target.fileSize);
						}
					} finally {
						// The finally closes both streams even when a read or write throws, and
						// the exception still reaches the catch.
						out.close();
						in.close();
					}
					// size is set only after the whole body has been read; a complete 3000-byte
					// download gives 3000.
					item.size = target.downloadedBytes;
				} catch (Exception e) {
					e.printStackTrace();
					// Removes any partly written file; when the file was never created, delete
					// simply returns false.
					file.delete();
					item.status = "Failed";
				}
				// Cleared on both the success path and the failure path, and cleared last;
				// DownloadsTest waits on this flag before it checks size or status.
				item.downloading = false;
			}
		}).start();
	}
}
