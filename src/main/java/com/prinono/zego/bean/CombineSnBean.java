package com.prinono.zego.bean;

/**
 * The combined stream of a linked room as the "compat" sync key carries it: the stream name,
 * its signature and channel, and the lowest android client version that can play it.
 */
public class CombineSnBean {
    public String android;
    public String sn;
    public String usign;
    public String channel;
}
