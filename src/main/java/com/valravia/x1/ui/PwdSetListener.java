package com.valravia.x1.ui;

import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.x1.callback.ConnectCallback;

/**
 * On confirm the shared status is set to 0. Cancel is ignored.
 */
class PwdSetListener implements ConnectCallback {
	final X1WiFiPwdSetActivity activity;
	
	PwdSetListener(X1WiFiPwdSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		WifiDataStore.setConnectStatus(0);
	}

	@Override
	public void onCancel() {
	}
	
}
