/*
 * Stand-in for the key app, another app that unlocks the pro features and that this machine does
 * not have. It answers every licence check request with the reject action; it never accepts.
 */
package com.mivavan.callconfirm.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivavan.callconfirm.R;

public class KeyAppStandIn extends BroadcastReceiver {

	/** Listens for the check request, as the key app's manifest receiver would. */
	public static void register(Context context) {
		context.registerReceiver(new KeyAppStandIn(),
				new IntentFilter(context.getString(R.string.action_check_license)));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent(context.getString(R.string.action_reject_license)));
	}
}
