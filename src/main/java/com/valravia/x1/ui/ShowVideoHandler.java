/*
 * Dispatches the video fragment's message codes to fragment methods on this handler's thread.
 * Codes 4 and 5 carry an UnToolMessage or a CommPackage in obj, and any other code is ignored.
 */
package com.valravia.x1.ui;

import android.os.Handler;
import android.os.Message;

import com.softwinner.un.tool.message.CommPackage;
import com.softwinner.un.tool.message.UnToolMessage;
import com.softwinner.un.tool.util.DeviceClient;
import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.WifiDataStore;

class ShowVideoHandler extends Handler {
	final ShowVideoFragment fragment;
	
	ShowVideoHandler(ShowVideoFragment fragment) {
		this.fragment = fragment;
	}
	
	public void handleMessage(Message msg){
		switch (msg.what) {
		case 0: {
			fragment.refreshView();
			break;
		}
		case 1: {
			fragment.processPhotoDelay();
			break;
		}
		case 2: {
			fragment.processVideoDelay();
			break;
		}
		case 3: {
			Logger.log(1,
					"X1ShowVideoFragment", "test position ............");
			fragment.testPosition();
			break;
		}
		case 4: {
			// msg.obj must be an UnToolMessage here, or the cast throws ClassCastException.
			DeviceClient.getInstance().sendMessage((UnToolMessage)msg.obj);
			break;
		}
		case 5: {
			fragment.handleCommPackage((CommPackage) msg.obj);
			break;
		}
		case 6: {
			fragment.reconnect();
			break;
		}
		case 7: {
			// Once a device is found, message 7 does nothing. Otherwise each one adds 1 to
			// searchDevCount and searches again. If counting starts at 0, the 11th message pushes
			// the count to 11, which is over 10, so message 6 is queued instead of a search. The
			// count is not reset here.
			if(!fragment.deviceFound) {
				fragment.searchDevCount += 1;
				Logger.log(0,
						"X1ShowVideoFragment", "searchDevCount is =="
								+ fragment.searchDevCount);
				if(fragment.searchDevCount > 10) {
					fragment.handler.sendEmptyMessage(6);
					break;
				}
				DeviceClient.getInstance().searchDevice();
			}
			break;
		}
		case 8: {
			fragment.showToolbar();
			break;
		}
		case 9: {
			fragment.onShotCutReady();
			break;
		}
		case 10: {
			fragment.startVideoView();
			break;
		}
		case 11: {
			fragment.sendHeartPackage();
			break;
		}
		case 12: {
			fragment.flashPopWindow();
			break;
		}
		case 13: {
			fragment.startReconnectRunnable();
			break;
		}
		case 14: {
			fragment.refreshLiveState();
			break;
		}
		case 100: {
			// Code 100 sets the shared videoViewShown flag before refreshing, whereas code 14 only
			// refreshes.
			WifiDataStore.videoViewShown = true;
			fragment.refreshLiveState();
			break;
		}
		case 840: {
			Logger.log(3,
					"X1ShowVideoFragment", "lost video package");
			// Code 840 only sets the static lostVideoPackage flag; no fragment method runs.
			ShowVideoFragment.lostVideoPackage = true;
			break;
		}
		default:
			break;
		}
	}
}
