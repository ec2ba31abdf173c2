package com.bralefen.utils;

/**
 * The device fields sent with a signed request: app version, network kind, a random number and
 * the time in seconds.
 */
public class ExtraInfo {
    public String version;
    public String network;
    public String rand;
    public String time;
}
