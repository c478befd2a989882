/*
 * Stand-in for the camera SDK's codec (not served): the card's total and free bytes, two longs
 * little-endian.
 */
package com.softwinner.un.tool.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TfCardCapacity {
    public final long total;
    public final long free;

    public TfCardCapacity(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        total = buffer.getLong();
        free = buffer.getLong();
    }

    public static byte[] toBytes(long total, long free) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(total).putLong(free).array();
    }

    @Override
    public String toString() {
        return "total=" + total + " free=" + free;
    }
}
