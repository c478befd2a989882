/*
 * Stand-in for the camera SDK's downloader (not served): one file to fetch from a URL into a
 * folder under its name; size is what is expected, 0 when unknown.
 */
package com.softwinner.un.tool.download;

public class DownloadTask {
    final String name;
    final String url;
    final String dir;
    final long size;

    public DownloadTask(String name, String url, String dir, long size) {
        this.name = name;
        this.url = url;
        this.dir = dir;
        this.size = size;
    }
}
