/*
 * Connect-dialog callback for the info screen: confirming sets the shared WifiDataStore connect
 * status to 0, while cancelling does nothing.
 */
package com.valravia.x1.ui;

import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.x1.callback.ConnectCallback;

class InfoConnectCallback implements ConnectCallback {
    final X1InfoActivity infoActivity;

    InfoConnectCallback(X1InfoActivity infoactivity) {
        infoActivity = infoactivity;
    }

    @Override
    public void onConfirm() {
        WifiDataStore.setConnectStatus(0);
    }

    @Override
    public void onCancel() {

    }
}
