/*
 * On click, closes the Wi-Fi open dialog and then calls openWifi on the activity, in that order.
 */
package com.valravia.x1.ui;

import android.view.View;

class WiFiDismissRefreshListener implements View.OnClickListener {
	final X1WiFiSelectActivity activity;
	
	WiFiDismissRefreshListener(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.wifiOpenDialog.dismiss();
		activity.openWifi();
		
	}

}
