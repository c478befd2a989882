/*
 * Shows its content below the anchor view, sized to fit.
 */
package com.valravia.x1.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The live tab's menu, dropped down below its control.
 */
class MenuPopup extends PopupWindow {
    private final View anchor;

    MenuPopup(View content, View anchor) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
    }

    void toggle() {
        // The same control both opens and closes the menu.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }
}
