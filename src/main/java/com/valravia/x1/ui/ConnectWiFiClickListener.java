/*
 * Dismisses the activity's offline dialog, then enters offline mode for the SSID captured when
 * this listener was built.
 */
package com.valravia.x1.ui;

import android.view.View;

class ConnectWiFiClickListener implements View.OnClickListener {

	private final String ssid;
	final X1WiFiSelectActivity activity;

	ConnectWiFiClickListener(X1WiFiSelectActivity activity, String ssid) {
		this.activity= activity;
        this.ssid = ssid;
	}

	@Override
	public void onClick(View view) {
		activity.offlineDialog.dismiss();
		activity.enterOfflineMode(ssid);

	}

}
