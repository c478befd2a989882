package com.topfuture.x1.callback;

/**
 * Told of the choice made in a TwoButtonDialog it is handed to.
 */
public interface ConnectCallback {
    void onConfirm();

    void onCancel();
}
