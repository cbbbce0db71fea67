/*
 * Dialog helpers: a blocking spinner built from string resources, a null-tolerant dismiss, and a
 * one-button alert.
 */
package com.zenranex.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtils {

	public static ProgressDialog show(Activity act, ProgressDialog pd, int titleRes, int messageRes) {
		// The spinner is indeterminate and not cancelable, so only dismiss closes it.
		return ProgressDialog.show(act, act.getString(titleRes), act.getString(messageRes), true, false);
	}

	public static void dismiss(ProgressDialog pd) {
		// Null dialogs and dialogs already hidden are left alone.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	public static void alertDialog(Context ctx, String title, String message) {
		// With a null listener, the button still closes the dialog.
		alertDialog(ctx, title, message, null);
	}

	public static void alertDialog(Context ctx, String title, String message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).show();
	}
}
