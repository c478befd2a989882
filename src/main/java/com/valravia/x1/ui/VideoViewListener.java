/*
 * Forwards video view events to the fragment. On show it posts message 100, sets videoShowing and
 * clears videoLoading. On end it clears videoShowing and videoPlaying. Update is ignored.
 */
package com.valravia.x1.ui;

import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.video.VideoViewCallback;

class VideoViewListener implements VideoViewCallback {
	final ShowVideoFragment fragment;
	
	VideoViewListener(ShowVideoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onVideoViewShow() {
		Logger.log(0,
				"X1ShowVideoFragment", "videoViewShow()");
		fragment.handler.sendEmptyMessage(100);
		ShowVideoFragment.videoShowing = true;
		fragment.videoLoading = false;
	}

	@Override
	public void onVideoViewUpdate() {
	}

	@Override
	public void onVideoViewEnd() {
		Logger.log(0,
				"X1ShowVideoFragment", "videoViewEnd()");
		ShowVideoFragment.videoShowing = false;
		fragment.videoPlaying = false;
	}

	@Override
	public void onShotCut() {
		// The shot is stored before message 9 is sent, so the handler's onShotCutReady can find
		// it.
		fragment.shotCut = fragment.videoView.getShotCut();
		fragment.handler.sendEmptyMessage(9);
	}

}
