/*
 * Routes both buttons through one onClick. There the caller's listener for that button runs, or
 * the dialog dismisses if there is none, and then a ConnectCallback, if set, hears the choice.
 * OfflineDialog reuses this behaviour unchanged.
 */
package com.topfuture.x1.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.topfuture.Nexpro.view.R;
import com.topfuture.x1.callback.ConnectCallback;

/**
 * A dialog with a title, a text and two buttons. A button with no listener closes the dialog; a
 * ConnectCallback handed to it is told of either choice after the listener.
 */
public class TwoButtonDialog extends Dialog implements View.OnClickListener {
    private final TextView titleText;
    private final TextView contentText;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private ConnectCallback connectCallback;

    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_two_button);
        titleText = (TextView) findViewById(R.id.dialog_title);
        contentText = (TextView) findViewById(R.id.dialog_content);
        // Both buttons route to this dialog's onClick, so the setters only store listeners and
        // never touch the views.
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setConnectCallback(ConnectCallback callback) {
        connectCallback = callback;
    }

    @Override
    public void onClick(View view) {
        // Any click whose id is not the confirm button is treated as cancel.
        boolean confirm = view.getId() == R.id.dialog_confirm;
        View.OnClickListener listener = confirm ? confirmListener : cancelListener;
        // A listener replaces the default dismiss. If the dialog should close, the listener has to
        // call dismiss itself.
        if (listener != null) {
            listener.onClick(view);
        } else {
            dismiss();
        }
        // The callback runs after the listener or after the dismiss, so it sees the dialog already
        // handled.
        if (connectCallback != null) {
            if (confirm) {
                connectCallback.onConfirm();
            } else {
                connectCallback.onCancel();
            }
        }
    }
}
