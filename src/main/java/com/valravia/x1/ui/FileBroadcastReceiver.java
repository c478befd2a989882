/*
 * Every received broadcast, whatever its action, posts message 0 to the fragment's handler 2 s
 * later. Repeated broadcasts queue repeated messages.
 */
package com.valravia.x1.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FileBroadcastReceiver extends BroadcastReceiver {
	final FileDevFragment fragment;
	
	FileBroadcastReceiver(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.handler.sendEmptyMessageDelayed(0, 2000);
	}

}
