/*
 * Shows a two-button confirm dialog that cannot be cancelled. The buttons run whatever is in the
 * static positiveAction and negativeAction fields when they are clicked, so those fields are
 * shared by every dialog this class opens.
 */
package com.selvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogHelper {

	/**
	 * This is read at click time, so a later call replaces the action run by an earlier dialog
	 * that is still open.
	 */
	public static Runnable positiveAction = null;
	public static Runnable negativeAction = null;

	public static boolean showConfirmDialog(final Activity context,
			String title, final String message, final String negativeButton,
			final String positiveButton, final Runnable ok) {
		positiveAction = ok;
		// This is cleared on every call, so the negative button only closes the dialog unless
		// negativeAction is set after this method returns.
		negativeAction = null;

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (positiveAction != null)
							positiveAction.run();
					}
				});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (negativeAction != null)
							negativeAction.run();
					}
				});

		dialog.show();

		// Always true, whatever the user later chooses.
		return true;
	}
}
