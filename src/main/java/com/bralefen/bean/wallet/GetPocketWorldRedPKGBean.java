package com.bralefen.bean.wallet;

/**
 * A room's world red packet state ("world_redpacket"): whether a red packet waits in the room, and
 * whether grabbing it needs a verify code (verify_code 1) checked by the server (request_server 1)
 * from verify_url.
 */
public class GetPocketWorldRedPKGBean {
    public long has_redpacket;
    public int verify_code;
    public int request_server;
    public String verify_url;
}
