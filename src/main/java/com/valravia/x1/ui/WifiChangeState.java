package com.valravia.x1.ui;

/**
 * Whether a Wi-Fi change dialog is up, so that no other dialog is stacked on it.
 */
class WifiChangeState {
    static boolean dialogShowing = false;
}
