/*
 * Stand-in for the camera SDK (not served): a message from the camera, by type.
 */
package com.softwinner.un.tool.bean;

public class UnToolMessage {
    private final int type;

    public UnToolMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
