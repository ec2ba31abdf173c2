package com.bralefen.h5;

/**
 * Told when the room's H5 face game is opened or cleared: the action ("open", "clear"), whether
 * the game's state is cleared, and a message for the user (why it can't open here).
 */
public interface PlayGameCallBack {
    void onPlayGame(String action, boolean clear, String message);
}
