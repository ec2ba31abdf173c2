package com.bralefen.main.message.chatlist;

/**
 * What the greetings row (type 10) of the message list shows: its title, the latest greeting and
 * how many are unread.
 */
public class SayHelloUIbean {
    public String title;
    public String content;
    public long counts;
}
