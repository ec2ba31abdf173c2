package com.bralefen.imchat.ui.chatview;

/**
 * Told of the y of each touch that goes down in a chat layout, before the layout's children get
 * it; answers whether the touch should be taken from them.
 */
public interface InterceptTouchEventListener {
    boolean interceptTouchEvent(int downY);
}
