/*
 * Handles two codes for the password-set activity. Code 0 sends the UnToolMessage in obj through
 * the device client. Code 1 closes the dialog, finishes with result 1002, forgets and removes the
 * device's network, and turns Wi-Fi off.
 */
package com.valravia.x1.ui;

import android.os.Handler;
import android.os.Message;

import com.softwinner.un.tool.message.UnToolMessage;
import com.softwinner.un.tool.util.DeviceClient;
import com.softwinner.un.tool.util.WifiDataStore;

class WiFiPwdSetHandler extends Handler {
	final X1WiFiPwdSetActivity activity;
	
	WiFiPwdSetHandler(X1WiFiPwdSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				DeviceClient.getInstance().sendMessage((UnToolMessage)msg.obj);
				break;
			}
			case 1: {
				activity.closeDialog();
				activity.setResult(1002);
				activity.finish();
				WifiDataStore.forgetNetwork(WifiDataStore.device.getSsid());
				activity.wifiManager.removeNetwork(X1WiFiSelectActivity.netId);
				activity.wifiManager.setWifiEnabled(false);
				break;
			}
		}
	}
	
}
