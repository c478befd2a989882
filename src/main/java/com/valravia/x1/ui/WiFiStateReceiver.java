/*
 * Reacts only to Wi-Fi state-change broadcasts. Each one resets the activity's connectCount and
 * posts message 1 to its handler 2 s later; other actions are ignored.
 */
package com.valravia.x1.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.softwinner.un.tool.util.Logger;

/*
 *监听获取连接wifi的状态
 */
public class WiFiStateReceiver extends BroadcastReceiver {
	final X1WiFiSelectActivity activity;

	public WiFiStateReceiver(X1WiFiSelectActivity activity) {
		this.activity= activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Logger.log(3,
					"X1WiFiSelectActivity", " WifiManager.WIFI_STATE_CHANGED_ACTION ");
			// The count restarts at 0 on every state change, before the delayed message runs.
			activity.connectCount = 0;
			activity.handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

}
