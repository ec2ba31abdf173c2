package com.prinono.zego.bean;

/**
 * The server's answer to the take-tag request of a watched room: result true means the viewer
 * already holds the tag, so no dialog is offered and nothing is left to finish.
 */
public class RequestTakeTag {
    public boolean result;
}
