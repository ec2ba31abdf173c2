package com.bralefen.push.service;

import com.bralefen.comm.im.packet.Packet;

/** One packet from the long connection as the message hub service handles it: a local id, the packet, when it came (ms). */
public class SdkBean {
    public long _id;
    public Packet packet;
    public long createtime;
}
