/*
 * Stand-in for the camera SDK (not served): the camera's answer to a control command, with its
 * payload.
 */
package com.softwinner.un.tool.msg;

import com.softwinner.un.tool.bean.UnToolMessage;

public class CtrlResponse extends UnToolMessage {
    private final byte[] data;

    public CtrlResponse(int type, byte[] data) {
        super(type);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
