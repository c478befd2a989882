/*
 * Stand-in for the camera SDK's client (not served): it carries messages to the camera, here
 * CameraStandIn in this process, and hands its answers to the listener on the main thread.
 */
package com.softwinner.un.tool.util;

import android.os.Handler;
import android.os.Looper;

import com.softwinner.un.tool.bean.UnToolMessage;
import com.softwinner.un.tool.message.CommPackage;

import java.util.List;

public class DeviceClient {
    /** The type of the camera's answer to a search. */
    public static final int SEARCH_RESP = 9001;
    /** The type of the heartbeat sent while the camera is found. */
    public static final int HEARTBEAT = 9002;
    /** The type of the message that sets the camera's Wi-Fi password. */
    public static final int SET_WIFI_PWD = 9003;

    private static DeviceClient instance;

    private UnToolListener listener;

    public static synchronized DeviceClient getInstance() {
        if (instance == null) {
            instance = new DeviceClient();
        }
        return instance;
    }

    public void setUnToolListener(UnToolListener listener) {
        this.listener = listener;
    }

    public void sendMessage(com.softwinner.un.tool.message.UnToolMessage message) {
        deliver(CameraStandIn.answer(message));
    }

    public void searchDevice() {
        if (CameraStandIn.present()) {
            deliver(List.of(new CommPackage(SEARCH_RESP)));
        }
    }

    private void deliver(List<? extends UnToolMessage> answers) {
        for (UnToolMessage answer : answers) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onCallback(answer);
                }
            });
        }
    }
}
