package com.engine.glide;

// SKELETON
public class GlideApp {
}
