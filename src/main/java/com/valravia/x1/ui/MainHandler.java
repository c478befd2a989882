/*
 * Runs main-screen work on the handler's thread, chosen by message code: 0 refreshes the UI, 1
 * resets the back-press counter, and 2468 kills the app's own process. Other codes are ignored.
 */
package com.valravia.x1.ui;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

class MainHandler extends Handler {
    final X1MainFragmentActivity mainActivity;

    MainHandler(X1MainFragmentActivity mainfragmentactivity) {
        mainActivity = mainfragmentactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                mainActivity.refreshUi();
                break;

            case 2468: 
                Process.killProcess(Process.myPid());
                break;

            case 1:
                mainActivity.backPressCount = 0;
                break;

            default:
                break;
        }
    }
}
