/*
 * Closes the info screen on click: dismisses its exit dialog, sets result code 1003, then finishes
 * the activity.
 */
package com.valravia.x1.ui;

import android.view.View;

class InfoCloseListener implements View.OnClickListener {
    final X1InfoActivity infoActivity;

    InfoCloseListener(X1InfoActivity infoactivity) {
        infoActivity = infoactivity;
    }

    @Override
    public void onClick(View view) {
        infoActivity.exitDialog.dismiss();
        infoActivity.setResult(1003);
        infoActivity.finish();
    }
}
