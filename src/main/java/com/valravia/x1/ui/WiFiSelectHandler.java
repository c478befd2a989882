/*
 * Maps code 1 to checkWifiConnect, code 2 to setWaitDialogContent with the String in obj, and code
 * 3 to finishConnect. Other codes do nothing.
 */
package com.valravia.x1.ui;

import android.os.Handler;
import android.os.Message;

class WiFiSelectHandler extends Handler {
	final X1WiFiSelectActivity activity;
	
	WiFiSelectHandler(X1WiFiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				activity.checkWifiConnect();
				break;
			}
			case 2: {
				activity.setWaitDialogContent((String)msg.obj);
				break;
			}
			case 3 : {
				activity.finishConnect();
				break;
			}
		}
	}
}
