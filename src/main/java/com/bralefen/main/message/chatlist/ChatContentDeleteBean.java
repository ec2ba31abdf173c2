package com.bralefen.main.message.chatlist;

/** Event: Messages of a conversation were deleted: the message list shows it again. */
public class ChatContentDeleteBean {
}
