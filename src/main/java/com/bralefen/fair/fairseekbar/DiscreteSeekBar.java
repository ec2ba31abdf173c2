package com.bralefen.fair.fairseekbar;

// SKELETON
public interface DiscreteSeekBar {
}
