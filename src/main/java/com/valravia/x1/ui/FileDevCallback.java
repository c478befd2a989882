package com.valravia.x1.ui;

import android.content.Context;

/**
 * What the files tab tells the screen that holds it.
 */
public interface FileDevCallback {

    void notifySelectionChanged();

    /** all: every listed file is selected. */
    void updateSelectCount(int count, boolean all);

    void updateSelectCount(int count);

    Context getContext();

    void onDownloadSuccess();
}
