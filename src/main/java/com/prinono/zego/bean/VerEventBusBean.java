package com.prinono.zego.bean;

/**
 * Posted when the real-name page closes, telling the live room the viewer's verification type
 * (1: verification was started from the room).
 */
public class VerEventBusBean {
    public int verType;
}
