/*
 * On click, dismisses the main screen's tips dialog if it exists and is showing, then always hands
 * control to the activity's handleDialogConfirm.
 */
package com.valravia.x1.ui;

import android.view.View;

class MainRefreshClickListener implements View.OnClickListener {
    final X1MainFragmentActivity mainActivity;

    MainRefreshClickListener(X1MainFragmentActivity mainfragmentactivity) {
        mainActivity = mainfragmentactivity;
    }

    @Override
    public void onClick(View view) {
        if (mainActivity.tipsDialog != null && mainActivity.tipsDialog.isShowing()) {
            mainActivity.tipsDialog.dismiss();
        }
        mainActivity.handleDialogConfirm();
    }
}
