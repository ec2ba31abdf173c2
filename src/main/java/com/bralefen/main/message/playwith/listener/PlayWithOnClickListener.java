package com.bralefen.main.message.playwith.listener;

/**
 * What a private chat asks of the screen that hosts it about "play with" (inviting the partner to
 * play together) and the room it is opened from. A chat opened in a live room answers with the
 * room (ImChatDialog); a chat page of its own answers for the partner it plays with
 * (AIExplainDreamChatView). What a host doesn't answer reads as no room and no partner.
 */
public interface PlayWithOnClickListener {

    /** The play-with entry of the chat was tapped. */
    void onPlayWithClick();

    default boolean isPlayWithEnabled() {
        return false;
    }

    default String getPlayWithUid() {
        return null;
    }

    default String getPlayWithName() {
        return null;
    }

    /** The play-with panel was closed. */
    default void onPlayWithDismiss() {
    }

    /** The live of the room the chat is shown in, or null outside a room. */
    default String getLiveId() {
        return null;
    }

    /** The party room the chat is shown in, or null. */
    default String getProomId() {
        return null;
    }

    /** A room watched in landscape turns back to portrait before the chat opens something. */
    default void switchToPortrait() {
    }

    default boolean isJiaoyouRoom() {
        return false;
    }
}
