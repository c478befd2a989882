/*
 * Closes the fragment's offline dialog, if it exists and is showing, after setting the shared
 * DownloadState.cancelled flag, then turns down mode off.
 */
package com.valravia.x1.ui;

import android.view.View;

import com.softwinner.un.tool.download.DownloadState;

class CancelClickListener implements View.OnClickListener {
	final FileDevFragment fragment;
	
	CancelClickListener(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// A null or hidden dialog makes the tap do nothing.
		if(fragment.offlineDialog != null && fragment.offlineDialog.isShowing()) {
			DownloadState.cancelled = true;
			fragment.offlineDialog.dismiss();
			fragment.setDownMode(false);
		}
		
	}

}
