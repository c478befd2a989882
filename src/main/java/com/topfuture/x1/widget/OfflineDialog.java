package com.topfuture.x1.widget;

import android.content.Context;

/**
 * The two-button dialog that offers a choice while the camera can't be reached or is busy.
 */
public class OfflineDialog extends TwoButtonDialog {

    public OfflineDialog(Context context, int theme) {
        super(context, theme);
    }
}
