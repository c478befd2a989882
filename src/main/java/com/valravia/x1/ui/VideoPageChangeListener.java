package com.valravia.x1.ui;

import com.softwinner.un.tool.util.Logger;

/**
 * Only the callback taking one int does work: it forwards the selected page position to
 * selectPage. The other two are left empty.
 */
public class VideoPageChangeListener implements android.support.v4.view.bn {
	final ShowVideoFragment fragment;
	public VideoPageChangeListener(ShowVideoFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void a(int position) {
		Logger.log(0,
				"X1ShowVideoFragment", "onPageSelected() arg0 = " + position);
		fragment.selectPage(position);
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
	}

	@Override
	public void b(int state) {

	}

}
