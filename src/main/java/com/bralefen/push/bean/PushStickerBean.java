package com.bralefen.push.bean;

/**
 * Pushes about the stickers of the broadcaster's room: 126, a sticker was forbidden; 350, the stickers are to be
 * checked again. The push's type (mType) alone is the message, which the room's sticker view acts on.
 */
public class PushStickerBean extends BasePushMessage {
}
