package com.bralefen.imchat.ui.bean;

/**
 * Posted when the chat dialog over a live room opens (mode 1) and closes (mode 2), so the room
 * can switch its own input.
 */
public class ChangeInputMode {
    public int mode;
}
