/*
 * Routes UnToolListener callbacks to the main activity. Each message is logged, and type -1 is
 * dropped. Type 2468 is sent as a Message through the activity's handler. Any other type goes
 * straight to handleUnToolMessage on whichever thread delivered the callback.
 */
package com.valravia.x1.ui;

import android.os.Message;

import com.softwinner.un.tool.bean.UnToolMessage;
import com.softwinner.un.tool.util.Logger;
import com.softwinner.un.tool.util.UnToolListener;

class MainUnToolCallback implements UnToolListener {
    final X1MainFragmentActivity mainActivity;

    MainUnToolCallback(X1MainFragmentActivity mainfragmentactivity) {
        mainActivity = mainfragmentactivity;
    }

    @Override
    public void onCallback(UnToolMessage untoolmessage) {
        Logger.log(0, "X1MainFragmentActivity","handleUNToolCallback() type = " + untoolmessage.getType());
        Message message = mainActivity.handler.obtainMessage();
        message.obj = untoolmessage;
        message.what = untoolmessage.getType();
        if (message.what != -1) {
            // 2468: 结束进程的消息交给handler处理
            if (untoolmessage.getType() == 2468) {
            	mainActivity.handler.sendMessage(message);
            } else {
            	mainActivity.handleUnToolMessage(untoolmessage);
            }
        }
    }
}
