package com.engine.glide;

// SKELETON
public interface GlideRequest<T> {
}
