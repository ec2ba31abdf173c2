package com.bralefen.face.facehelper;

import com.bralefen.face.model.EmojiModel;

/**
 * Hears the emoji panel: an emoji picked, or the delete key.
 */
public interface EmojiOnSendListener {
    void addEmoji(EmojiModel model);

    void deleteEmoji(EmojiModel model);
}
