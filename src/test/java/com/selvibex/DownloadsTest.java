/*
 * Robolectric tests of the download flow: choosing pending targets in PendingActivity, fetching
 * them through MainActivity.queueDownload from LocalServer, and listing and deleting saved files
 * in DownloadsActivity. Each test starts with empty static lists and a MainActivity from
 * LocalServer.startMain, which also sets the folder that queueDownload writes to. Rows come from
 * calling the adapter's getView directly rather than from a laid-out ListView.
 */
package com.selvibex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selvibex.model.FileTarget;
import com.selvibex.model.Item;
import com.selvibex.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	private MainActivity main;

	@Before
	public void startMain() throws Exception {
		// The static lists outlive each test, so they are cleared first to keep counts and
		// positions exact.
		MainActivity.pendingDownloads.clear();
		MainActivity.downloads.clear();
		main = LocalServer.startMain("{}", "MX");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Passing a null convertView makes the adapter inflate a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void pendingSelectAllAndQueueChecked() throws Exception {
		FileTarget first = new FileTarget("Page", "a", LocalServer.url("/a.mp4"), ".mp4", 1L);
		FileTarget second = new FileTarget("Page", "b", LocalServer.url("/b.mp4"), ".mp4", 2L);
		MainActivity.pendingDownloads.put(first.url, first);
		MainActivity.pendingDownloads.put(second.url, second);
		PendingActivity pending = Robolectric.buildActivity(PendingActivity.class).setup().get();

		View selectAll = pending.findViewById(R.id.btnSelectAll);
		// Two clicks show that the button toggles: first every target is checked, then none is.
		selectAll.performClick();
		assertTrue(first.checked && second.checked);
		selectAll.performClick();
		assertFalse(first.checked || second.checked);

		ListView list = (ListView) pending.findViewById(R.id.lvList);
		View row = row(list, 0);
		// Read before the click because HashMap values come in no fixed order; the test follows
		// whichever target sits at row 0.
		FileTarget checked = (FileTarget) list.getAdapter().getItem(0);
		((CheckBox) row.findViewById(R.id.chkCheck)).performClick();
		// Scrolling hands the row on to the other item; the first item stays checked.
		list.getAdapter().getView(1, row, list);
		// As the asserts below show, this item queues only the checked target, removes it from
		// pending and opens DownloadsActivity.
		shadowOf(pending).clickMenuItem(R.id.mnuShowDownloads);

		assertEquals(1, MainActivity.downloads.size());
		assertEquals(checked.buildFileName(), ((Item) MainActivity.downloads.get(0)).name);
		assertFalse(MainActivity.pendingDownloads.containsKey(checked.url));
		assertEquals(1, MainActivity.pendingDownloads.size());
		Intent next = shadowOf(pending).getNextStartedActivity();
		assertEquals(DownloadsActivity.class.getName(), next.getComponent().getClassName());
	}

	private static Item download(FileTarget target) throws InterruptedException {
		MainActivity.queueDownload(target);
		Item item = (Item) MainActivity.downloads.get(MainActivity.downloads.size() - 1);
		// Polls up to 200 times at 50 ms, about ten seconds, then returns the Item whatever its
		// state.
		for (int i = 0; i < 200 && item.downloading; i++)
			Thread.sleep(50);
		return item;
	}

	@Test
	public void downloadSavesBytesAndShowsSize() throws Exception {
		byte[] bytes = new byte[3000];
		// Bytes cycle through every value, so a chunk written out of place would change the
		// content.
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		LocalServer.routes.put("/clip.mp4", bytes);
		FileTarget target = new FileTarget("Page", "clip", LocalServer.url("/clip.mp4"), ".mp4", 7L);
		Item saved = download(target);
		File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_MOVIES), target.buildFileName());
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		// formatSize shows these 3000 bytes below as 2.9 KB, since 3000 / 1024 = 2.93.
		assertEquals(3000, saved.size);

		// /gone.mp4 has no route, so LocalServer answers 404.
		Item failed = download(new FileTarget("Page", "gone", LocalServer.url("/gone.mp4"), ".mp4", 8L));
		assertEquals("Failed", failed.status);

		DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
		ListView list = (ListView) downloads.findViewById(R.id.lvDownloads);
		// Rows follow queue order, and the failed download shows its status in the size column.
		assertEquals("2.9 KB", text(row(list, 0), R.id.tvSize));
		assertEquals("Failed", text(row(list, 1), R.id.tvSize));
	}

	@Test
	public void myFilesListAndDeleteAfterConfirm() throws Exception {
		File folder = main.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		File movie = new File(folder, "movie.mp4");
		File broken = new File(folder, "broken.mp4");
		Files.write(movie.toPath(), new byte[2048]);
		Files.write(broken.toPath(), new byte[10]);
		// Different modification times fix the newest-first order: movie.mp4, then broken.mp4.
		movie.setLastModified(2000000000000L);
		broken.setLastModified(1000000000000L);
		// Only movie.mp4 gets a duration, so broken.mp4's duration reads empty.
		ShadowMediaMetadataRetriever.addMetadata(movie.getPath(),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");

		DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvFiles);
		assertEquals(2, list.getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals("movie.mp4", text(newest, R.id.tvFileName));
		assertEquals("1:05", text(newest, R.id.tvDuration));
		assertEquals("2.0 KB", text(newest, R.id.tvSize));
		assertEquals("", text(row(list, 1), R.id.tvDuration));
		assertEquals("10 B", text(row(list, 1), R.id.tvSize));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		// The negative button is No, so broken.mp4 must survive.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs whatever the click posted to the main thread before the file is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(broken.exists());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete broken.mp4?", shadowOf(confirm).getMessage());
		// Yes runs the Runnable, which deletes the file and reloads the list, leaving one row.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(broken.exists());
		assertEquals(1, list.getAdapter().getCount());
	}
}
