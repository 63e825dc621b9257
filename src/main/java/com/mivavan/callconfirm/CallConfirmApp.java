/*
 * Marks the license status NO at startup unless this app and the key_package package share a
 * signature; isInvalidLicense reads that status back.
 */
package com.mivavan.callconfirm;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mivavan.common.utils.LicenseUtil;

public class CallConfirmApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		final PackageManager pm = getPackageManager();
		// Negative results cover a mismatch, an unsigned side or a key package that is not
		// installed.
		if (pm.checkSignatures(getPackageName(), getString(R.string.key_package)) < 0) {
			LicenseUtil.setLicenseStatus(this, R.string.license_status_key,
					LicenseUtil.LICENSE_STATUS_NO);
		}
	}

	public static boolean isInvalidLicense(Context context) {
		return LicenseUtil.isInvalidLicenseStatus(context, R.string.license_status_key);
	}
}
