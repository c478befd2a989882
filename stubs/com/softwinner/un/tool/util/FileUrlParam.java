/*
 * Stand-in for the camera SDK's codec (not served): a file's path or URL, zero-padded to a fixed
 * size.
 */
package com.softwinner.un.tool.util;

import java.util.Arrays;

public class FileUrlParam {
    private static final int LENGTH = 256;

    public final byte[] url;

    public FileUrlParam(byte[] data) {
        url = Arrays.copyOf(data, LENGTH);
    }

    public static byte[] toBytes(byte[] path) {
        return Arrays.copyOf(path, LENGTH);
    }

    public static int length() {
        return LENGTH;
    }
}
