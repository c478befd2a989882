/*
 * Stand-in for the camera SDK (not served): the camera's answer to a search
 * (type DeviceClient.SEARCH_RESP).
 */
package com.softwinner.un.tool.message;

import com.softwinner.un.tool.bean.UnToolMessage;

public class CommPackage extends UnToolMessage {

    public CommPackage(int type) {
        super(type);
    }
}
