package com.bralefen.redpacket;

/**
 * The world red packet's send page; what its item views (ui.WorldRedPacketItemView) show of it is
 * one choice of packet, WorldPacketConfig.
 */
public class WorldRedPacketFrament {

    /** One choice of world red packet: the coins it holds and the number of its shares. */
    public static class WorldPacketConfig {
        public long amount;
        public int count;
    }
}
