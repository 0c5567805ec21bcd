/*
 * Follows the chain of started activities, beginning with RemoveAdsActivity. Each activity is
 * created with the intent that started it. If it didn't finish in onCreate, it is started, resumed
 * and made visible, and its visible texts, plus those of any showing dialog, are printed. The next
 * intent comes from the shadow's record of started activities, and the loop ends when an activity
 * starts none. The last activity shown is drawn into a bitmap the size of its decor view.
 */
package com.selvibex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvibex.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app from its launcher as Android would, under Robolectric: each activity that the
 * current one starts is started in turn. Prints each screen and saves the last one to
 * target/screen.png. Run by `mvn -q test -Dtest=Launcher`; -Dconfig.url and -Dcountry.url point
 * the config fetch and the country lookup at a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		// A system property replaces the url when it is set; otherwise the built-in url stays.
		AppConfig.configUrl = System.getProperty("config.url", AppConfig.configUrl);
		AppConfig.countryUrl = System.getProperty("country.url", AppConfig.countryUrl);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoveAdsActivity.class);
		Activity shown = null;
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
			Activity activity = controller.get();
			// Waits for config loading and main-thread work, so the texts and any activity the
			// loaded config starts are seen.
			if (activity instanceof MainActivity)
				LocalServer.awaitConfig();
			// An activity that finished during onCreate is never started, so it is never recorded
			// as shown.
			if (activity.isFinishing()) {
				System.out.println("== " + type.getSimpleName() + ": finished at once");
			} else {
				controller.start().resume().visible();
				shown = activity;
				StringBuilder texts = new StringBuilder();
				collectTexts(activity.getWindow().getDecorView(), texts);
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing())
					collectTexts(dialog.getWindow().getDecorView(), texts.append(" | dialog:"));
				System.out.println("== " + type.getSimpleName() + ":" + texts);
			}
			// Returns null when no activity was started, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}

		// At least one activity must have stayed open, or shown is still null here.
		View root = shown.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is hidden or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Each TextView with text adds "[text]"; buttons and edit fields count, being TextView
		// subclasses.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
