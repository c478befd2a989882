/*
 * Holds one scanned network's values, all fixed at construction. Only the SSID, level and security
 * have getters.
 */
package com.topfuture.x1.bean;

/**
 * One scanned network as the list shows it. SECURITY_WEP, SECURITY_WPA and SECURITY_WPA2 are the
 * tokens looked for in ScanResult.capabilities.
 */
public class WifiItem {
    public static final String SECURITY_WEP = "WEP";
    public static final String SECURITY_WPA = "WPA";
    public static final String SECURITY_WPA2 = "WPA2";
    public static final String SECURITY_WPA_WPA2 = "WPA/WPA2";
    public static final String SECURITY_NONE = "NONE";

    private final String ssid;
    private final String password;
    /**
     * Stored exactly as given; WifiListAdapter adds one when it shows the level.
     */
    private final int level;
    private final String security;
    private final boolean lock;

    public WifiItem(String ssid, String password, int level, String security, boolean lock) {
        this.ssid = ssid;
        this.password = password;
        this.level = level;
        this.security = security;
        this.lock = lock;
    }

    public String getSsid() {
        return ssid;
    }

    public int getLevel() {
        return level;
    }

    public String getSecurity() {
        return security;
    }
}
