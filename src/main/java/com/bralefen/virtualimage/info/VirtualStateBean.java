package com.bralefen.virtualimage.info;

/**
 * Posted on the EventBus when a room screen starts: the virtual image state of an earlier room is
 * over. The event's type alone is the message, so it carries no fields.
 */
public class VirtualStateBean {
}
