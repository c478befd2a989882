/*
 * Stand-in for the camera SDK's codec (not served): one part of the card's file list, its index
 * and the count of parts (two ints little-endian), then "path:size;" entries zero-padded to a
 * fixed size.
 */
package com.softwinner.un.tool.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FileListPart {
    public static final int DATA_LENGTH = 1024;

    public final int currentIndex;
    public final int totalCnt;
    public final byte[] data;

    public FileListPart(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        currentIndex = buffer.getInt();
        totalCnt = buffer.getInt();
        data = Arrays.copyOfRange(bytes, 8, 8 + DATA_LENGTH);
    }

    public static byte[] toBytes(int currentIndex, int totalCnt, byte[] data) {
        return ByteBuffer.allocate(8 + DATA_LENGTH).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(currentIndex).putInt(totalCnt).put(data).array();
    }

    @Override
    public String toString() {
        return "part " + currentIndex + "/" + totalCnt;
    }
}
