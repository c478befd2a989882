/*
 * Stand-in for the camera SDK's downloader (not served): what DownloadManager tells, on the main
 * thread.
 */
package com.softwinner.un.tool.download;

public interface DownloadListener {
    void downloadStartRtn(String filename);

    void downloadProgressRtn(String filename, float progress);

    void downloadSuccessRtn(String filename);

    void downloadFailRtn(String filename);

    void downloadCancelRtn(String filename);

    /** The queue is empty after this file. */
    void downloadAllRtn(String filename);
}
