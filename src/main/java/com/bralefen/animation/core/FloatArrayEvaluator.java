package com.bralefen.animation.core;

import android.animation.TypeEvaluator;

/** Animates float arrays (such as x, y points) value by value. */
public class FloatArrayEvaluator implements TypeEvaluator<float[]> {
    @Override
    public float[] evaluate(float fraction, float[] start, float[] end) {
        float[] out = new float[Math.min(start.length, end.length)];
        for (int i = 0; i < out.length; i++) {
            out[i] = start[i] + (end[i] - start[i]) * fraction;
        }
        return out;
    }
}
