/*
 * Closes the fragment's offline dialog if it exists and is showing; otherwise the tap does
 * nothing.
 */
package com.valravia.x1.ui;

import android.view.View;

class DismissListener implements View.OnClickListener {
	final FileDevFragment fragment;
	
	DismissListener(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if(fragment.offlineDialog != null && fragment.offlineDialog.isShowing()) {
			fragment.offlineDialog.dismiss();
		}

	}

}
