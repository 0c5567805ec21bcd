/*
 * Robolectric tests of where RemoveAdsActivity sends the user, judged only by whether MainActivity
 * is started next and the activity is finishing. Before each test, the shared "dataconfig"
 * preferences get a past expiry date and a 20-day period. Each test then either runs the activity
 * lifecycle or calls its survey callbacks directly. With the PollFish stub, any survey request is
 * answered at once with "not available", so showScreen turns surveys off to keep the screen open.
 */
package com.selvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.selvibex.config.AppConfig;
import com.selvibex.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

	@Before
	public void expirePeriod() {
		AppConfig.trackingEnabled = true;
		AppConfig.expiryDays = 20;
		// The stored date uses the same MM/dd/yyyy HH:mm:ss pattern that the completion test
		// parses back. commit() writes it synchronously, before any activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("dataconfig", 0).edit()
				.putString("expired_date", "01/01/2020 00:00:00").commit();
	}

	/**
	 * Both checks are needed: starting MainActivity without finishing would leave this screen on
	 * the back stack.
	 */
	private static void assertStartedMain(RemoveAdsActivity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Shows the screen with no survey loaded, as with showAdsFlag off. */
	private static RemoveAdsActivity showScreen() {
		AppConfig.showAdsFlag = false;
		return Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
	}

	@Test
	public void firstLaunchGoesStraightToMain() {
		// With no stored expiry date, create() alone must already hand off to MainActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("dataconfig", 0).edit().clear().commit();
		assertStartedMain(Robolectric.buildActivity(RemoveAdsActivity.class).create().get());
	}

	@Test
	public void expiredPeriodShowsScreenAndContinueGoesToMain() {
		RemoveAdsActivity activity = showScreen();
		assertNotNull(activity.findViewById(R.id.progress_bar));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The Continue button follows the progress bar.
		((ViewGroup) activity.findViewById(R.id.progress_bar).getParent()).getChildAt(1).performClick();
		assertStartedMain(activity);
	}

	@Test
	public void noSurveyAvailableGoesToMain() {
		AppConfig.showAdsFlag = true;
		// setup() reaches PollFish.show(), whose stub calls onPollfishSurveyNotAvailable before
		// setup() returns.
		assertStartedMain(Robolectric.buildActivity(RemoveAdsActivity.class).setup().get());
	}

	@Test
	public void receivedSurveyAsksAndNoGoesToMainWhileYesStays() {
		RemoveAdsActivity activity = showScreen();
		activity.onPollfishSurveyReceived(false, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Remove Ads", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs queued main-thread work, such as dialog dismissal, before the asserts.
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A second prompt can be shown because Yes left the activity open.
		activity.onPollfishSurveyReceived(false, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertStartedMain(activity);
	}

	@Test
	public void completedSurveySetsExpiryAheadAndGoesToMain() throws Exception {
		RemoveAdsActivity activity = showScreen();
		activity.onPollfishSurveyCompleted(false, 0);
		assertStartedMain(activity);

		String expiry = activity.getSharedPreferences("dataconfig", Context.MODE_PRIVATE)
				.getString("expired_date", null);
		long ahead = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(expiry).getTime()
				- System.currentTimeMillis();
		// Twenty days is 20 × 24 × 3600 = 1,728,000 seconds, matching expiryDays from the setup.
		// The 5-second tolerance covers the time between completion and the clock read.
		assertEquals(20 * 24 * 3600, ahead / 1000, 5);
		assertFalse(AppConfig.isExpired(activity));
	}
}
