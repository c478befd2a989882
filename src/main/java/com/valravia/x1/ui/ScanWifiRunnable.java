/*
 * Runs one round of a repeating Wi-Fi scan: it scans, counts the round in refreshCount, and
 * reposts activity.scanRunnable after scanIntervalMs.
 */
package com.valravia.x1.ui;

import com.softwinner.un.tool.util.Logger;

class ScanWifiRunnable implements Runnable {
	final X1WiFiSelectActivity activity;
	
	ScanWifiRunnable(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Logger.log(0,
				"X1WiFiSelectActivity", "isConnectSuccess ==" + activity.enteringMain);
				// Returning before the repost ends the loop once back is pressed or main is being
				// entered.
				if(activity.backPressed
						|| activity.enteringMain) {
					return;
				}
				Logger.log(0, "X1WiFiSelectActivity", "scanWifiRunnable");
				activity.scanWifiOption();

				activity.refreshCount ++;
				activity.handler.postDelayed(activity.scanRunnable, activity.scanIntervalMs);
	}
	
}
