package com.valravia.x1.ui;

/**
 * Callbacks for something being shown or hidden and for a confirm or cancel choice.
 */
public interface StateCallback
{

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onConfirm();

    public abstract void onCancel();
}
