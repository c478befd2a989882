/*
 * Shows a wait dialog. Its bar can be hidden and its text changed after construction.
 */
package com.topfuture.x1.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.topfuture.Nexpro.view.R;

/**
 * A wait dialog: a spinning bar and a text.
 */
public class DeleteLoadingDialog extends Dialog {
    private final View progress;
    private final TextView contentText;

    public DeleteLoadingDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before findViewById; otherwise both views would be null.
        setContentView(R.layout.dialog_loading);
        progress = findViewById(R.id.dialog_progress);
        contentText = (TextView) findViewById(R.id.dialog_content);
    }

    public void setLoadingVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }
}
