package com.prinono.zego.bean;

/**
 * The value of the "compat" sync key of a room: what older clients need to watch a link, today
 * the combined stream (data.combineSn).
 */
public class LinkCompatBean {
    public CompatData data;

    public static class CompatData {
        public CombineSnBean combineSn;
    }
}
