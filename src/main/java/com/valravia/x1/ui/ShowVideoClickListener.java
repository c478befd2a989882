/*
 * Each click calls toggle on the fragment's menuPopup.
 */
package com.valravia.x1.ui;

import android.view.View;

class ShowVideoClickListener implements View.OnClickListener {
	final ShowVideoFragment fragment;
	
	ShowVideoClickListener(ShowVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
        fragment.menuPopup.toggle();
	}

}
