/*
 * Stand-in for the camera SDK (not served): a control command to the camera, with its payload.
 */
package com.softwinner.un.tool.msg;

import com.softwinner.un.tool.message.UnToolMessage;

import java.util.Arrays;

public class CtrlRequest extends UnToolMessage {
    private final byte[] data;

    public CtrlRequest(String deviceId, int type, byte[] data, int length) {
        super(type);
        this.data = Arrays.copyOf(data, length);
    }

    public byte[] getData() {
        return data;
    }
}
