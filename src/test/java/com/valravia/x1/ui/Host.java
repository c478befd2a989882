/*
 * Builds a fake Wi-Fi and storage environment in Robolectric's shadows and drives the UI the way a
 * finger would, for the screen tests in this package. setUp fills the shadow WifiManager with five
 * scans, joins CURRENT and marks the network connected. card writes media files and points system
 * properties at them. await, idle, pull and clickChild move time forward or send input through the
 * main looper. All of these change process-wide shadow state, so each test calls setUp or card
 * before building the activity that reads it.
 */
package com.valravia.x1.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's Wi-Fi for tests and the start: Wi-Fi state, scan results, the joined network. */
final class Host {
    /**
     * The SSID that setUp reports as joined; it is also the strongest scan, at -40.
     */
    static final String CURRENT = "SDV_X1_0001";

    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Each call replaces the scan list and connection info, so calling it again restores the five
     * networks and the joined CURRENT.
     */
    static void setUp(int wifiState) {
        shadowOf(wifi()).setWifiState(wifiState);
        List<ScanResult> results = new ArrayList<>();
        // The capability strings use the bracketed form that ScanResult.capabilities holds, and
        // the levels are dBm, so a less negative number is a stronger signal.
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

    /**
     * Writes a sample card (videos and photos, oldest first) into dir, makes dir the camera
     * stand-in's card and its files' base URL, and gives the phone 1 GiB free.
     */
    static File card(File dir) throws IOException {
        // The index i sets the content and the timestamp of each file: videos at i=0 and i=2 get
        // 100000 and 300000 zero bytes, and photo i=1 is blue while photo i=3 is red, so every
        // file can be told apart.
        String[] names = {"video/20261216_090000.mp4", "photo/20261216_093000.jpg",
                "video/20261216_100000.mp4", "photo/20261216_103000.jpg"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, "mnt/extsd/" + names[i]);
            // Each name has its own subfolder under mnt/extsd, so the folders are made before the
            // stream opens.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (names[i].endsWith(".jpg")) {
                    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(i == 1 ? Color.BLUE : Color.RED);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    out.write(new byte[(i + 1) * 100000]);
                }
            }
            // Times are one minute apart in array order, so file i=3 is the newest and is modified
            // 180000 ms after file i=0.
            file.setLastModified(1700000000000L + i * 60000L);
        }
        System.setProperty("x1.camera.card", dir.getPath());
        System.setProperty("x1.camera.url", "file:" + dir.getAbsolutePath());
        // The arguments are the block count and the free and available blocks. With StatFs's
        // 4096-byte blocks, 262144 blocks give the 1 GiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        return dir;
    }

    /** Runs the main looper until done holds, while other threads work; false on a timeout. */
    static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 200 times, each with 20 ms of real sleep and 100 ms of looper
        // time, so it waits up to about 4 s of wall time and 20 s of main-looper time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        // The condition is checked again here, so it can still come true during the last round.
        return done.getAsBoolean();
    }

    static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. When connected, the network is reported as a
        // connected Wi-Fi network.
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
        // Time passes only on the main looper's clock: posted and delayed messages that fall
        // within ms run, and background threads are not waited for.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Pulls a list down and lets go, as a user does. */
    static void pull(View list) {
        // All events share one down time, as one gesture needs.
        long t = android.os.SystemClock.uptimeMillis();
        // The finger moves from y=10 to y=900 at x=50, in steps 20 ms apart. The drag is 890 px,
        // far enough for the list to start refreshing.
        float[] ys = {10, 60, 70, 90, 400, 900};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
        }
        // Lifting at the last y, 100 ms after the down, releases the pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 900, 0));
    }

    /** Taps a child of an expandable list as a user does. */
    static void clickChild(ExpandableListView list, int group, int child) {
        // Children are counted across expanded groups, so the packed position becomes a flat
        // position first. The row is then found among the views on screen, so the child must be
        // laid out and visible.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
