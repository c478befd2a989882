/*
 * Keeps the app's process-wide state in static fields: the current device, the screen flags, the
 * connect status and four folders that stay null until initPaths runs. The saved devices live in a
 * properties file of SSID keys and password values. Each read loads the whole file again, and each
 * change rewrites all of it, so callers never hold a stale copy. The class also has small helpers
 * for reading the phone's current SSID, copying files, formatting sizes and stripping extensions.
 */
package com.softwinner.un.tool.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.topfuture.x1.bean.Device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The app's shared state: the current device, the local folders, the saved devices (one plain
 * file of ssid=ssidpwd lines under external storage) and the screen flags.
 */
public class WifiDataStore {

    /**
     * ShowVideoFragment compares connectStatus with this value; its reconnect loop ends once the
     * status equals it.
     */
    public static final int CONNECT_LOST = 1;

    /**
     * Each of the four paths is null until initPaths has run, so code that writes there, such as
     * saving a shot, needs initPaths first.
     */
    public static String mediaPath;
    public static String downloadPath;
    public static String cacheDir;
    public static String thumbDir;

    public static Device device;

    public static boolean isOfflineMode = false;
    public static boolean orientationEnabled = true;
    public static boolean videoViewShown = false;

    /**
     * Starts at 0. ShowVideoFragment.reconnect sets it to CONNECT_LOST.
     */
    private static int connectStatus = 0;

    /**
     * Builds a new File on each call, so every path follows the external storage directory as it
     * is at that moment.
     */
    private static File root() {
        return new File(Environment.getExternalStorageDirectory(), "X1");
    }

    /** Points the folders at external storage and makes them. */
    public static void initPaths() {
        mediaPath = makeDir("media");
        downloadPath = makeDir("download");
        cacheDir = makeDir("cache");
        thumbDir = makeDir("thumb");
    }

    private static String makeDir(String name) {
        File dir = new File(root(), name);
        // The result of mkdirs is ignored, so the path comes back whether the folder was made,
        // already existed or could not be made.
        dir.mkdirs();
        return dir.getPath();
    }

    public static void setConnectStatus(int status) {
        connectStatus = status;
    }

    public static int getConnectStatus() {
        return connectStatus;
    }

    private static File savedFile() {
        return new File(root(), "devices");
    }

    /**
     * A missing file gives an empty Properties. A read error is only logged, and the Properties is
     * returned as it stands.
     */
    private static Properties loadSaved() {
        Properties saved = new Properties();
        File file = savedFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                saved.load(in);
            } catch (IOException e) {
                Logger.log(3, "WifiDataStore", "loadSaved() " + e);
            }
        }
        return saved;
    }

    private static void storeSaved(Properties saved) {
        File file = savedFile();
        // Makes the root folder first, so saving works even before initPaths. A write error is
        // only logged, so callers never learn that the save failed.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            saved.store(out, null);
        } catch (IOException e) {
            Logger.log(3, "WifiDataStore", "storeSaved() " + e);
        }
    }

    public static List<String> getSavedSsidList() {
        // Returns a new list on each call. Its order follows the Properties hash order, not the
        // order in which devices were saved.
        return new ArrayList<>(loadSaved().stringPropertyNames());
    }

    /** The saved device of that SSID, or null. */
    public static Device getDeviceBySsid(String ssid) {
        // For example, a file line Cam=12345678 makes getDeviceBySsid("Cam") return a Device
        // holding that password; an SSID that is not in the file gives null.
        String pwd = loadSaved().getProperty(ssid);
        return pwd == null ? null : new Device(ssid, pwd);
    }

    /** Saves the device's ssidpwd field, adding the device when it is not saved yet. */
    public static void updateDeviceField(String ssid, String field, String value) {
        // Only the field name "ssidpwd" is stored; any other field is ignored silently. Properties
        // rejects a null ssid or value with a NullPointerException.
        if ("ssidpwd".equals(field)) {
            Properties saved = loadSaved();
            saved.setProperty(ssid, value);
            storeSaved(saved);
        }
    }

    public static void forgetNetwork(String ssid) {
        Properties saved = loadSaved();
        // Removing an SSID that is not saved still rewrites the file, unchanged.
        saved.remove(ssid);
        storeSaved(saved);
    }

    /** The SSID the phone is on, without quotes, or "" when none. */
    public static String getCurrentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // WifiManager reports UNKNOWN_SSID when the SSID can't be read, and that case is mapped to
        // "".
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Android wraps SSIDs in double quotes when they decode as text, so "\"Cam\"" becomes
        // "Cam". The length check keeps a lone quote character from reaching substring(1, 0).
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean copyFile(String src, String dst, boolean overwrite) {
        File target = new File(dst);
        // An existing target with overwrite false is left untouched and gives false. Otherwise
        // opening the output empties the target before any byte is copied.
        if (target.exists() && !overwrite) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop. Each chunk writes only
            // the n bytes actually read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.log(3, "WifiDataStore", "copyFile() " + e);
            return false;
        }
    }

    /** Bytes as GB with one decimal, or MB below 1 GB. */
    public static String formatSize(long size) {
        // Uses 1024-based units, and Locale.US keeps the decimal point a dot. For example,
        // 1,572,864 bytes is 1.5 MB and gives "1.5MB"; 2,147,483,648 bytes is 2048 MB and gives
        // "2.0GB". A size just under 1 GB, such as 1023.96 MB, rounds to "1024.0MB".
        double mb = size / 1024.0 / 1024.0;
        if (mb < 1024) {
            return String.format(java.util.Locale.US, "%.1fMB", mb);
        }
        return String.format(java.util.Locale.US, "%.1fGB", mb / 1024.0);
    }

    /** The file name without its extension. */
    public static String getThumbName(String name) {
        int dot = name.lastIndexOf('.');
        // The check is dot > 0, so a name starting with a dot such as ".hidden" stays whole.
        // "clip.mp4" becomes "clip" and "a.b.jpg" becomes "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
