/*
 * Stand-in for the camera SDK's downloader (not served): set cancelled to stop the running
 * download and drop the queue; DownloadManager clears it again.
 */
package com.softwinner.un.tool.download;

public class DownloadState {
    public static volatile boolean cancelled = false;
}
