package com.valravia.x1.ui;

/**
 * Whether the files tab may show its messages.
 */
class MessageState {
    static boolean canShowMessage = true;
}
