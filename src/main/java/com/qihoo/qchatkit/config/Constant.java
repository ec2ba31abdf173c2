package com.qihoo.qchatkit.config;

/**
 * The kit's screen constants.
 */
public class Constant {

    /**
     * How a group chat is shown: its own portrait screen, full screen over a landscape room, or a
     * portrait panel inside a room.
     */
    public enum ChatViewType {
        PORTRAIT, LANDSCAPE, PORTRAIT_VIEW
    }
}
