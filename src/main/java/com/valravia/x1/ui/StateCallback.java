/*
 * Listener contract with four hooks: shown, hidden, confirmed and cancelled.
 */
package com.valravia.x1.ui;

public interface StateCallback
{

    void onShow();

    void onHide();

    void onConfirm();

    void onCancel();
}
