package com.bralefen.interfaces;

/** Tells a chat opened over a room whether it is inside a live room. */
public interface LivingRoomListener {
    boolean isInLivingRoom();
}
