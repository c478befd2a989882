package com.topfuture.x1.bean;

/**
 * A camera the app knows: its SSID (which is also its id), the password saved for it and the
 * size of its card.
 */
public class Device {
    private final String ssid;
    private final String password;
    private long totalSize;
    private long freeSize;

    public Device(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getDeviceId() {
        return ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getFreeSize() {
        return freeSize;
    }

    public void setFreeSize(long freeSize) {
        this.freeSize = freeSize;
    }
}
