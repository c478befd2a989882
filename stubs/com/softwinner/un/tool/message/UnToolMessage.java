/*
 * Stand-in for the camera SDK (not served): a message to the camera, by type.
 */
package com.softwinner.un.tool.message;

public class UnToolMessage {
    private final int type;

    public UnToolMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
