package com.bralefen.h5;

import org.json.JSONObject;

/**
 * Told when the room's H5 face game is opened or cleared: the action ("open", "clear"), whether
 * the game's state is cleared, and a message for the user (why it can't open here).
 */
public interface PlayGameCallBack {
    void onPlayGame(String action, boolean clear, String message);

    /** The room's push stream as the game page asks for it (its camera size); null when there is none. */
    default JSONObject getPushStreamInfo() {
        return null;
    }

    /** The game page draws an image onto the room's stream. */
    default void drawImage(JSONObject params) {
    }
}
