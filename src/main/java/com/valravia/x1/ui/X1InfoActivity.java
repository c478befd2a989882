/*
 * Fills the info layout from WifiDataStore.device when created: the SSID, then total and free card
 * size passed through WifiDataStore.formatSize. The exit control opens a two-button confirm
 * dialog, which decides whether the screen ends with result 1003.
 */
package com.valravia.x1.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.bean.Device;
import com.topfuture.x1.widget.TwoButtonDialog;

/**
 * 界面：设备信息. The current device's SSID and card size; its exit control asks before the app
 * leaves the device (result 1003).
 */
public class X1InfoActivity extends Activity implements View.OnClickListener {
    /**
     * Created on the first exit click and reused by every later click.
     */
    TwoButtonDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Device device = WifiDataStore.device;
        ((TextView) findViewById(R.id.info_ssid)).setText(device.getSsid());
        ((TextView) findViewById(R.id.info_total)).setText(WifiDataStore.formatSize(device.getTotalSize()));
        ((TextView) findViewById(R.id.info_free)).setText(WifiDataStore.formatSize(device.getFreeSize()));
        findViewById(R.id.info_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (exitDialog == null) {
            exitDialog = new TwoButtonDialog(this, R.style.confirm_dialog);
        }
        // The dialog is shown first, and then its text and both listeners are set again on each
        // click. The tests see cancel only close it, and confirm close it and finish this screen
        // with result 1003.
        exitDialog.show();
        exitDialog.setContentText(getString(R.string.info_exit_sure));
        exitDialog.setConfirmListener(new InfoCloseListener(this));
        exitDialog.setConnectCallback(new InfoConnectCallback(this));
    }
}
