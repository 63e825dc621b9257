/*
 * Stores the last license status as an integer preference and exchanges license broadcasts whose
 * action names come from string resources. A check is requested with sendLicenseCheckingRequest;
 * the answer arrives as an accept or reject action, which the receiver built by register forwards
 * to a LicenseStatusCallBack.
 */
package com.mivavan.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivavan.callconfirm.R;
import com.mivavan.common.pref.MCIntegerPreference;

public class LicenseUtil {

	public static interface LicenseStatusCallBack {
		public void onLicenseRejected();

		public void onLicenseAccepted();
	}

	public static int LICENSE_STATUS_NAN = 0;
	public static int LICENSE_STATUS_VALID = 1;
	public static int LICENSE_STATUS_NO = 2;

	public static int getLastLicenseStatus(Context ctx, int keyId) {
		MCIntegerPreference status = new MCIntegerPreference(ctx, keyId);

		// A preference that was never set reads as LICENSE_STATUS_NAN.
		int value = status.getValue(LICENSE_STATUS_NAN);
		return value;
	}

	public static void setLicenseStatus(Context ctx, int keyId, int value) {
		MCIntegerPreference status = new MCIntegerPreference(ctx, keyId);
		status.setValue(value);
	}

	public static boolean isInvalidLicenseStatus(Context ctx, int keyId) {
		// Only an explicit NO counts as invalid; an unchecked (NAN) status does not.
		return getLastLicenseStatus(ctx, keyId) == LICENSE_STATUS_NO;
	}

	public static void sendLicenseCheckingRequest(Context context) {
		Intent intent = new Intent(context.getString(R.string.action_check_license));
		context.sendBroadcast(intent);
	}

	/**
	 * The receiver is returned so the caller can unregister it later; it hears only the accept and
	 * reject actions.
	 */
	public static BroadcastReceiver register(Context context,
			LicenseStatusCallBack callback) {
		BroadcastReceiver receiver = new ResultReceiver(callback);

		IntentFilter filter = new IntentFilter();
		filter.addAction(context.getString(R.string.action_reject_license));
		filter.addAction(context.getString(R.string.action_accept_license));

		context.registerReceiver(receiver, filter);
		return receiver;
	}

	public static class ResultReceiver extends BroadcastReceiver {

		private LicenseStatusCallBack mCallBack;

		public ResultReceiver(LicenseStatusCallBack callBack) {
			mCallBack = callBack;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// A null action, or any action other than the two registered, is ignored without
			// calling the callback.
			String action = intent.getAction();

			if (action != null) {
				if (action.equals(context.getString(R.string.action_reject_license))) {
					mCallBack.onLicenseRejected();
				}
				else if (action.equals(context.getString(R.string.action_accept_license))) {
					mCallBack.onLicenseAccepted();
				}

			}
		}

	}
}
