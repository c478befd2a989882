/*
 * Connect-dialog callback for the main screen: confirming stores connect status 0 in the shared
 * WifiDataStore, while cancelling leaves everything unchanged.
 */
package com.valravia.x1.ui;

import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.x1.callback.ConnectCallback;

class MainConnectCallback implements ConnectCallback {
    final X1MainFragmentActivity mainActivity;

    MainConnectCallback(X1MainFragmentActivity mainfragmentactivity) {
        mainActivity = mainfragmentactivity;
    }

    @Override
    public void onConfirm() {
        WifiDataStore.setConnectStatus(0);
    }

    @Override
    public void onCancel() {

    }
}
