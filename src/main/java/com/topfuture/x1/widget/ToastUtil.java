package com.topfuture.x1.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a toast: a success briefly, anything else for longer.
 */
public class ToastUtil {

    public static void show(Context context, String text, boolean success) {
        Toast.makeText(context, text, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
