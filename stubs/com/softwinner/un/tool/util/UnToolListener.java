/*
 * Stand-in for the camera SDK (not served): what the camera says reaches the app through this.
 */
package com.softwinner.un.tool.util;

import com.softwinner.un.tool.bean.UnToolMessage;

public interface UnToolListener {
    void onCallback(UnToolMessage message);
}
