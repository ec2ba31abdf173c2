package com.prinono.zego.bean;

/**
 * The answer to sending a room comment. On errno 1636 (speaking too often) waittime is the
 * number of seconds the input stays locked.
 */
public class CommentBean {
    public int waittime;
}
