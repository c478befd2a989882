package com.valravia.x1.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's Wi-Fi for tests and the start: Wi-Fi state, scan results, the joined network. */
final class Host {
    static final String CURRENT = "SDV_X1_0001";

    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    static void setUp(int wifiState) {
        shadowOf(wifi()).setWifiState(wifiState);
        List<ScanResult> results = new ArrayList<>();
        results.add(scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", -50));
        results.add(scan(CURRENT, "[WPA2-PSK-CCMP][ESS]", -40));
        results.add(scan("Cafe", "[ESS]", -80));
        results.add(scan("SDV_X1_0002", "[ESS]", -60));
        results.add(scan("OldRouter", "[WEP][ESS]", -70));
        shadowOf(wifi()).setScanResults(results);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(CURRENT);
        shadowOf(wifi()).setConnectionInfo(info);
        setConnected(true);
    }

    static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    private static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Pulls a list down and lets go, as a user does. */
    static void pull(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = {10, 60, 70, 90, 400, 900};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 900, 0));
    }

    /** Taps a child of an expandable list as a user does. */
    static void clickChild(ExpandableListView list, int group, int child) {
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
