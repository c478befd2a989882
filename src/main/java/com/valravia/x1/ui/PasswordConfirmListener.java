/*
 * Ignores the click unless the password dialog reports a valid password. Then it closes the dialog
 * and registers the Wi-Fi receiver. It stores the password in the shared static pendingPassword,
 * connects to pendingSsid with it, and shows the waiting dialog for that SSID.
 */
package com.valravia.x1.ui;

import android.view.View;

import com.softwinner.un.tool.util.Logger;

class PasswordConfirmListener implements View.OnClickListener {
	final X1WiFiSelectActivity activity;

	PasswordConfirmListener(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		if (activity.passwordDialog.isPasswordValid()) {
			Logger.log(0,
					"X1WiFiSelectActivity", "enter password correct !");
			activity.passwordDialog.dismiss();
			activity.registerWifiReceiver();

			// 连接Wifi
			X1WiFiSelectActivity.pendingPassword = activity.passwordDialog
					.getPassword();
			activity.connectWifi(activity.pendingSsid, X1WiFiSelectActivity.pendingPassword);
			activity.showWaitConnectDialog(activity.pendingSsid);
		} else {
			Logger.log(0,
					"X1WiFiSelectActivity", "enter password error!");
			return;
		}
	}

}
