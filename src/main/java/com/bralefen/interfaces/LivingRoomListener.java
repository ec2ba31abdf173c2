package com.bralefen.interfaces;

// SKELETON
public class LivingRoomListener {
}
