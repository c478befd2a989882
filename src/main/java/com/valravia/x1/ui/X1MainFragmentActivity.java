package com.valravia.x1.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.bean.Device;

/**
 * 界面：主界面
 */
public class X1MainFragmentActivity extends FragmentActivity {

    /**
     * 初始化设备：the "ssid" extra's saved device, or a new one saved with the password just used
     * to join it.
     */
    private void initDevice() {
        String ssid = getIntent().getStringExtra("ssid");
        Logger.log(0, "X1MainFragmentActivity", "initDevice() ssid = " + ssid);
        WifiDataStore.initPaths();
        Device device = WifiDataStore.getDeviceBySsid(ssid);
        if (device == null) {
            WifiDataStore.updateDeviceField(ssid, "ssidpwd", X1WiFiSelectActivity.pendingPassword);
            device = WifiDataStore.getDeviceBySsid(ssid);
        }
        WifiDataStore.device = device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initDevice();
    }
}
