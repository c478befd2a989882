/*
 * Stand-in for the camera SDK's codec (not served): one int, 4 bytes little-endian.
 */
package com.softwinner.un.tool.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntCtrlParam {

    public static byte[] toBytes(int value) {
        return ByteBuffer.allocate(length()).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    public static int length() {
        return 4;
    }
}
