package com.bralefen.subchannel;

// SKELETON
public class SubChannel {
}
