package com.mivavan.callconfirm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mivavan.callconfirm.R;

public class DialogUtil {

	/** Tells that a feature needs the key app, and offers its store page. */
	public static void showGoProDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.pro_version)
				.setMessage(R.string.pro_alert)
				.setPositiveButton(R.string.purchase, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startMarketAppActivity(activity, activity.getString(R.string.key_package));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** Opens the store page of the package; nothing happens where no store app is installed. */
	public static void startMarketAppActivity(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(
				R.string.common_market_app_pattern, packageName)));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
