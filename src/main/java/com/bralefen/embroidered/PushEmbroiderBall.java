package com.bralefen.embroidered;

// SKELETON
public class PushEmbroiderBall {
}
