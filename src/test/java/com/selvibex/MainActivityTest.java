/*
 * Robolectric tests of MainActivity and AppConfig served by LocalServer: loading config and
 * country, the redirect once the ad period expires, the update offer on back, the address bar and
 * video detection, bookmarks, and the rules of shouldShowAds and expiry. AppConfig's fields are
 * static and carry over between tests, so defaults resets the ones the tests change. The
 * preferences named dataconfig hold country and expired_date.
 */
package com.selvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.selvibex.config.AppConfig;
import com.selvibex.database.DatabaseHelper;
import com.selvibex.model.FileTarget;
import com.selvibex.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * cmore_after "0" shows up in the first test as hoursBetweenChecks 0.
	 */
	private static final String UPDATE_CONFIG = "{\"cmore_app\":\"1\",\"cmore_title\":\"New version\","
			+ "\"cmore_text\":\"Get it\",\"cmore_url\":\"http://127.0.0.1/app\",\"cmore_after\":\"0\"}";

	@Before
	public void defaults() {
		AppConfig.updateFlag = "";
		AppConfig.updateUrl = "";
		// 1 is the value a config that isn't JSON must leave in place, which
		// configThatIsNotJsonLeavesDefaults checks.
		AppConfig.hoursBetweenChecks = 1;
		AppConfig.adStatus = "0";
		AppConfig.appVisibility = "0";
		MainActivity.pendingDownloads.clear();
	}

	@Test
	public void startLoadsConfigAndCountry() throws Exception {
		MainActivity activity = LocalServer.startMain(UPDATE_CONFIG, "MX");
		// The loading dialog was shown while the config loaded and is no longer showing once
		// startMain returns.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(loading).getMessage());
		assertFalse(loading.isShowing());
		assertEquals("1", AppConfig.updateFlag);
		assertEquals("New version", AppConfig.updateTitle);
		assertEquals("Get it", AppConfig.updateText);
		assertEquals("http://127.0.0.1/app", AppConfig.updateUrl);
		assertEquals(0, AppConfig.hoursBetweenChecks);
		assertEquals("MX", activity.getSharedPreferences("dataconfig", 0).getString("country", null));
	}

	@Test
	public void configThatIsNotJsonLeavesDefaults() throws Exception {
		LocalServer.startMain("not json", "MX");
		assertEquals("", AppConfig.updateFlag);
		assertEquals(1, AppConfig.hoursBetweenChecks);
	}

	@Test
	public void adStatusOpensRemoveAdsOnceThePeriodHasExpired() throws Exception {
		AppConfig.adStatus = "1";
		AppConfig.installWindowHours = 0;
		AppConfig.appVisibility = "1";
		MainActivity running = LocalServer.startMain("{}", "MX");
		AppConfig.setExpiryDate(running);
		// Right after setExpiryDate, message 0 starts nothing, because the period hasn't passed
		// yet.
		running.handler.sendEmptyMessage(0);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(running).getNextStartedActivity());

		// Stores an expiry in the past. The next MainActivity then opens RemoveAdsActivity on its
		// own, although the test sends no message.
		running.getSharedPreferences("dataconfig", 0).edit()
				.putString("expired_date", "01/01/2020 00:00:00").commit();
		MainActivity expired = LocalServer.startMain("{}", "MX");
		Intent next = shadowOf(expired).getNextStartedActivity();
		assertEquals(RemoveAdsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backOffersUpdate() throws Exception {
		MainActivity activity = LocalServer.startMain(UPDATE_CONFIG, "MX");
		// With cmore_app 1, back shows the update dialog; Yes opens cmore_url in a viewer and
		// finishes the activity.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/app", view.getDataString());
		assertTrue(activity.isFinishing());

		// With cmore_app 0 there is no dialog: back only finishes, starting nothing.
		MainActivity noUpdate = LocalServer.startMain("{\"cmore_app\":\"0\"}", "MX");
		noUpdate.onBackPressed();
		assertTrue(noUpdate.isFinishing());
		assertNull(shadowOf(noUpdate).getNextStartedActivity());
	}

	@Test
	public void browsesAndFindsVideos() throws Exception {
		MainActivity activity = LocalServer.startMain("{}", "MX");
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// With the address field still empty, the click loads nothing, so the WebView has no last
		// url.
		activity.findViewById(R.id.btnGo).performClick();
		assertNull(shadowOf(webView).getLastLoadedUrl());
		((EditText) activity.findViewById(R.id.etAddress)).setText("http://127.0.0.1/page");
		activity.findViewById(R.id.btnGo).performClick();
		assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onLoadResource(webView, "http://127.0.0.1/media/clip.mp4?x=1");
		// Loading the same url twice and loading a non-video page still leave only one pending
		// entry.
		client.onLoadResource(webView, "http://127.0.0.1/media/clip.mp4?x=1");
		client.onLoadResource(webView, "http://127.0.0.1/other.html");
		assertEquals(1, MainActivity.pendingDownloads.size());
		FileTarget target = (FileTarget) MainActivity.pendingDownloads.get("http://127.0.0.1/media/clip.mp4?x=1");
		// baseName comes from the path with the query dropped and .mp4 removed.
		assertEquals("clip", target.baseName);
		assertEquals(".mp4", target.suffix);

		client.onPageFinished(webView, "http://127.0.0.1/page");
		// A second DatabaseHelper on the same context sees the row that onPageFinished wrote.
		assertEquals(1, new DatabaseHelper(activity).open().queryHistory().getCount());
	}

	@Test
	public void bookmarksListAndOpen() throws Exception {
		MainActivity activity = LocalServer.startMain("{}", "MX");
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		webView.loadUrl("http://127.0.0.1/saved");
		shadowOf(activity).clickMenuItem(R.id.mnuAddBookmark);
		webView.loadUrl("http://127.0.0.1/elsewhere");
		shadowOf(activity).clickMenuItem(R.id.mnuBookmarks);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		View row = dialog.getListView().getAdapter().getView(0, null, dialog.getListView());
		// Robolectric's WebView gives its url as the page's title.
		assertEquals("http://127.0.0.1/saved", ((TextView) row.findViewById(R.id.tvLabel)).getText());
		assertEquals("http://127.0.0.1/saved", ((TextView) row.findViewById(R.id.tvAddress)).getText());
		// The stored date is shown relative to now, so a row just written reads 0 minute ago.
		assertEquals("0 minute ago", ((TextView) row.findViewById(R.id.tvDate)).getText());
		shadowOf(dialog).clickOnItem(0);
		assertEquals("http://127.0.0.1/saved", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void shouldShowAdsRules() throws Exception {
		// The lookup gives US, and the test then puts US on the excluded list.
		MainActivity activity = LocalServer.startMain("{}", "US");
		SharedPreferences config = activity.getSharedPreferences("dataconfig", 0);
		AppConfig.allowedCountries = "MX";
		AppConfig.allowedLocales = "es_pt";
		AppConfig.excludedCountries = "US";
		AppConfig.excludedLanguages = "";
		// Ads stay off both with appVisibility 0 and with 1 while the device locale is missing
		// from allowedLocales and the country is excluded.
		assertFalse(AppConfig.shouldShowAds());
		AppConfig.appVisibility = "1";
		assertFalse(AppConfig.shouldShowAds());
		AppConfig.allowedLocales = "fr_FR," + Locale.getDefault();
		// Adding the device locale to allowedLocales turns ads on, even with the excluded US.
		assertTrue(AppConfig.shouldShowAds());
		AppConfig.allowedLocales = "";
		config.edit().putString("country", "MX").commit();
		// With no locale list, the allowed country MX shows ads, and so does FR, which is on
		// neither list.
		assertTrue(AppConfig.shouldShowAds());
		config.edit().putString("country", "FR").commit();
		assertTrue(AppConfig.shouldShowAds());
		// A failed country lookup leaves no country, in neither list: the language decides.
		config.edit().putString("country", "").commit();
		// /none has no route, so a lookup there gets 404.
		AppConfig.countryUrl = LocalServer.url("/none");
		assertTrue(AppConfig.shouldShowAds());
		AppConfig.excludedLanguages = Locale.getDefault().toString();
		// Excluding the device language then turns ads off.
		assertFalse(AppConfig.shouldShowAds());
	}

	@Test
	public void expiryRules() throws Exception {
		MainActivity activity = LocalServer.startMain("{}", "MX");
		SharedPreferences config = activity.getSharedPreferences("dataconfig", 0);
		// With no stored date, isExpired stores one and reports not expired.
		config.edit().remove("expired_date").commit();
		assertFalse(AppConfig.isExpired(activity));
		assertTrue(config.contains("expired_date"));
		config.edit().putString("expired_date", "01/01/2020 00:00:00").commit();
		// A stored date in the past makes checkExpired true; setExpiryDate replaces it with one
		// that checkExpired treats as not yet passed.
		assertTrue(AppConfig.checkExpired());
		AppConfig.setExpiryDate(activity);
		assertFalse(AppConfig.checkExpired());
	}
}
