/*
 * Checks whether the Alipay payment plugin app is installed and, if it is not, copies its package
 * from the assets into private file storage and offers to install it. Only a true result from
 * detectMobile_sp means payment can go ahead.
 */
package com.alipay.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.daltaria.king.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class MobileSecurePayHelper {
	static final String PLUGIN_PACKAGE = "com.alipay.android.app";

	Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		try {
			// Throws NameNotFoundException when the plugin package is absent, which falls through
			// to the install path below.
			mContext.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// getFileStreamPath names the same file that openFileOutput writes, so the install intent
		// points at the copy.
		File file = mContext.getFileStreamPath(PartnerConfig.ALIPAY_PLUGIN_NAME);
		try (InputStream in = mContext.getAssets().open(PartnerConfig.ALIPAY_PLUGIN_NAME);
				OutputStream out = mContext.openFileOutput(PartnerConfig.ALIPAY_PLUGIN_NAME, Context.MODE_WORLD_READABLE)) {
			in.transferTo(out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		new AlertDialog.Builder(mContext).setTitle(R.string.confirm_install_hint).setMessage(R.string.confirm_install)
				.setPositiveButton(R.string.Ensure, (dialog, which) -> {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
				}).setNegativeButton(R.string.Cancel, null).show();
		return false;
	}
}
