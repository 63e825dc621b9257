/*
 * Checks each outgoing call when call confirmation or fixed-dialing blocking is switched on in
 * Config. onReceive skips missing numbers and star or hash codes, then asks handleFDN whether the
 * call is already settled. handleFDN cancels blocked numbers with a warning toast, and otherwise
 * applies the Bluetooth and bypass settings. If the call is still unsettled and confirmation is
 * on, the dial is cancelled and ConfirmationActivity is started with the number, unless its static
 * isConfirm flag marks a call the user has already confirmed.
 */
package com.mivavan.callconfirm.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mivavan.callconfirm.R;
import com.mivavan.callconfirm.activity.ConfirmationActivity;
import com.mivavan.callconfirm.db.ContactHelperSdk5;
import com.mivavan.callconfirm.db.DbHelper;
import com.mivavan.callconfirm.model.Config;
import com.mivavan.callconfirm.model.ContactDetail;

public class OutgoingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Config config = Config.getInstance(context);

		if ((config.isEnable() || config.isEnableFDN())
				&& intent.getAction().equalsIgnoreCase(
						Intent.ACTION_NEW_OUTGOING_CALL)) {

			final String number = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

			// A null number, or one starting with * or # or ending with #, is left untouched.
			if (number == null || number.endsWith("#")
					|| number.startsWith("*") || number.startsWith("#")) {
				return;
			}

			// True means the call was blocked or needs no prompt; false means the user must
			// confirm it.
			boolean res = handleFDN(context, number);
			if (!res && config.isEnable()) {

				if (ConfirmationActivity.isConfirm) {
					// The flag lets this one call through and is cleared, so the next call is
					// checked again.
					ConfirmationActivity.isConfirm = false;
				} else {
					// Null result data in this ordered broadcast cancels the outgoing call.
					setResultData(null);
					String newNumber = getResultData();
					if (newNumber == null) {
						Intent confirmIntent = new Intent(context,
								ConfirmationActivity.class);
						confirmIntent.putExtra("number", number);
						confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(confirmIntent);
					}
				}
			}
		}
	}

	private boolean handleFDN(Context context, String number) {

		boolean result = true;
		DbHelper db = DbHelper.getInstance(context);
		Config config = Config.getInstance(context);

		ContactDetail cd = null;

		if (config.isEnableFDN()) {
			// Blocking all numbers wins outright; otherwise a number missing from the phonebook is
			// blocked, then one that db.isNumber finds with false.
			boolean isBlocked = config.isAllNumbersAsFDN();
			if (!isBlocked) {
				if (config.isNonPhonebookAsFDN()) {
					cd = new ContactHelperSdk5(context)
							.getContactDetail(number);
					if (cd != null && !cd.mInPhoneBook) {
						isBlocked = true;
					}
				}
			}

			if (!isBlocked) {
				isBlocked = db.isNumber(number, false);
			}

			if (isBlocked) {
				setResultData(null);
				Toast.makeText(
						context,
						context.getString(R.string.blocked_warning, number),
						Toast.LENGTH_LONG).show();
				Toast.makeText(
						context,
						context.getString(R.string.blocked_warning, number),
						Toast.LENGTH_SHORT).show();
				return result;
			}

		}

		// With confirmation off the result is false, but onReceive also checks isEnable, so no
		// prompt follows; with the Bluetooth setting on and the adapter enabled, result stays true
		// and the call proceeds.
		if (!config.isEnable()) {
			result = false;
		} else if (!(config.isBluetoothOn() && bluetoothIsEnable())) {

			if (cd == null) {
				cd = new ContactHelperSdk5(context).getContactDetail(number);
			}
			if (cd.mInPhoneBook || !config.isBypassUnknownNumbers()) {
				boolean isSpecialNumber = db.isNumber(number, true);
				// A number counts as special if db.isNumber finds it with true, or if it is in the
				// phonebook and phonebook entries count as special; the prompt stays unless that
				// class is bypassed, e.g. a listed number with bypass-special on keeps result
				// true.
				if ((!config.isBypassNotSpecial() || isSpecialNumber || (cd.mInPhoneBook && config
						.isPhonebookAsSpecialNumbers()))
						&& (!config.isBypassSpecialNumber() || !isSpecialNumber
								&& (!cd.mInPhoneBook || !config
										.isPhonebookAsSpecialNumbers()))) {
					result = false;
				}
			}
		}

		return result;
	}

	private boolean bluetoothIsEnable() {
		// A null default adapter throws inside the try, so a device without Bluetooth reports
		// false.
		boolean ret = false;
		try {
			final BluetoothAdapter adapter = BluetoothAdapter
					.getDefaultAdapter();
			ret = adapter.isEnabled();
		} catch (Exception e) {

		}
		return ret;
	}

}
