/*
 * Stand-in for the camera SDK's logger: the SDK is not served, so this hands each line on to
 * android.util.Log.
 */
package com.softwinner.un.tool.util;

import android.util.Log;

public class Logger {

    /** level: 0 debug, 1 info, 2 warning, 3 error. */
    public static void log(int level, String tag, String msg) {
        int priority = level <= 0 ? Log.DEBUG : level == 1 ? Log.INFO : level == 2 ? Log.WARN : Log.ERROR;
        Log.println(priority, tag, String.valueOf(msg));
    }
}
