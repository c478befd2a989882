/*
 * Stand-in for the camera SDK (not served): what the live video view tells.
 */
package com.softwinner.un.tool.video;

public interface VideoViewCallback {
    void onVideoViewShow();

    void onVideoViewUpdate();

    void onVideoViewEnd();

    /** A shot was asked for; getShotCut() holds it. */
    void onShotCut();
}
