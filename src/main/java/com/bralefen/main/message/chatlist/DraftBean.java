package com.bralefen.main.message.chatlist;

/** Event: A draft of a private conversation was saved or cleared: the message list shows it again. */
public class DraftBean {
}
