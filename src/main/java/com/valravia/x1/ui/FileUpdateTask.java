/*
 * Runs a pull-to-refresh in the background. In offline mode it only shows the device-offline
 * message and returns null. Otherwise it sends message 0 to the fragment's handler and sleeps 1.5
 * s. Either way, onPostExecute stops the list's refresh indicator on the UI thread.
 */
package com.valravia.x1.ui;

import android.os.AsyncTask;

import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;

class FileUpdateTask extends AsyncTask<Void, Void, String> {
	final FileDevFragment fragment;

	FileUpdateTask(FileDevFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(Void... params) {
		Logger.log(0,
				"X1FileDevFragment", "UpdateDataTask doInBackground");
		// 离线模式下只提示设备离线，不刷新列表
		if (WifiDataStore.isOfflineMode) {
			fragment.showMessage(fragment.getResources().getString(R.string.device_offline), false);
			return null;
		}
		try {
			// Message 0 is handled on the handler's thread. The 1.5 s wait only delays onRefreshComplete() in
			// onPostExecute.
			fragment.handler.sendEmptyMessage(0);
			Thread.sleep(1500);
		} catch (InterruptedException e1) {
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		fragment.pullToRefreshList.onRefreshComplete();
		super.onPostExecute(result);
	}
}
