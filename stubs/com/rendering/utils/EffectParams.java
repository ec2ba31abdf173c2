// Stand-in for the rendering SDK's EffectParams: the beauty strengths (smooth, whiten, face shape, ...) by
// index, and the makeup mode, that a beauty renderer applies.
package com.rendering.utils;

public class EffectParams {
    private static final int COUNT = 32;
    private final float[] params = new float[COUNT];
    private int makeupMode;

    public float get_effect_param(int index) {
        return index >= 0 && index < COUNT ? params[index] : 0f;
    }

    public void set_effect_param(int index, float value) {
        if (index >= 0 && index < COUNT) {
            params[index] = value;
        }
    }

    public void set_makeup_mode(int mode) {
        makeupMode = mode;
    }
}
