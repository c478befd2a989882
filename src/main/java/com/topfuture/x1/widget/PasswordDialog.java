/*
 * Shows a network's SSID and reads the typed password. Cancel dismisses by itself; confirm does
 * nothing until the caller sets a listener. The caller checks isPasswordValid inside that
 * listener.
 */
package com.topfuture.x1.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.topfuture.Nexpro.view.R;

/**
 * Asks for the password of a network. A valid password has 8 to 63 characters.
 */
public class PasswordDialog extends Dialog {
    private final TextView ssidText;
    private final EditText passwordEdit;

    public PasswordDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_password);
        ssidText = (TextView) findViewById(R.id.dialog_title);
        passwordEdit = (EditText) findViewById(R.id.dialog_password);
        // Cancel only closes the dialog; the typed text is left as it was.
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setSsid(String ssid) {
        ssidText.setText(ssid);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // The dialog neither checks validity nor dismisses on confirm; the listener given here
        // must do both.
        findViewById(R.id.dialog_confirm).setOnClickListener(listener);
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public boolean isPasswordValid() {
        int length = getPassword().length();
        // Both bounds are inclusive: "abc" (3) fails, 8 or 63 characters pass, and 64 fail.
        return length >= 8 && length <= 63;
    }
}
