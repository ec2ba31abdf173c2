package com.bralefen.base;

// SKELETON
public interface WeakTimerTask {
}
