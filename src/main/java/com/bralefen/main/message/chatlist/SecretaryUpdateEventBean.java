package com.bralefen.main.message.chatlist;

/** Event: The secretary's messages changed: the message list shows them again. */
public class SecretaryUpdateEventBean {
}
