package com.valravia.x1.ui;

import android.support.v4.view.ViewPager;

import com.softwinner.un.tool.util.Logger;

/**
 * Only onPageSelected does work: it forwards the selected page position to selectPage. The other two are left empty.
 */
public class VideoPageChangeListener implements ViewPager.OnPageChangeListener {
	final ShowVideoFragment fragment;
	public VideoPageChangeListener(ShowVideoFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void onPageSelected(int position) {
		Logger.log(0,
				"X1ShowVideoFragment", "onPageSelected() arg0 = " + position);
		fragment.selectPage(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
