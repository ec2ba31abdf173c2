package com.bralefen.animation.core;

// SKELETON
public class FloatArrayEvaluator {
}
