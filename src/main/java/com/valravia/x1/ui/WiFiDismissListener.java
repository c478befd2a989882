/*
 * On click, closes the activity's Wi-Fi open dialog and does nothing else.
 */
package com.valravia.x1.ui;

import android.view.View;

class WiFiDismissListener implements View.OnClickListener {
	final X1WiFiSelectActivity activity;
	
	WiFiDismissListener(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.wifiOpenDialog.dismiss();
		
	}

}
