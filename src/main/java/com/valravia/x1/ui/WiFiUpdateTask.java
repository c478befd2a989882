package com.valravia.x1.ui;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.softwinner.un.tool.util.Logger;

/**
 * The background step only logs the Wi-Fi state and waits 1.5 s. onRefreshComplete() runs on the UI thread once
 * the wait ends.
 */
class WiFiUpdateTask extends AsyncTask<Void, Void, String> {
	final X1WiFiSelectActivity activity;
	
	WiFiUpdateTask(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		Logger.log(0,
				"X1WiFiSelectActivity", "UpdateDataTask doInBackground");
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// 获得当前WIFI的信息
		try {
			Logger.log(0,
					"X1WiFiSelectActivity", "UpdateDataTask the wifi state is" + wifiManager.getWifiState());

			// An interrupt ends the wait early and is otherwise ignored.
			Thread.sleep(1500);
		} catch (InterruptedException e1) {
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		activity.wifiListView.onRefreshComplete();
		super.onPostExecute(result);
	}
}
