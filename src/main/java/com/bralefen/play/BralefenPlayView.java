package com.bralefen.play;

// SKELETON
public interface BralefenPlayView {
}
