package com.bralefen.views.interpolator;

import android.view.animation.Interpolator;

/**
 * Elastic easing: the value swings past its end and settles like a spring. amplitude is how far
 * it swings (at least 1 of the distance), period the length of one swing as a part of the whole
 * animation.
 */
public class ElasticInterpolator implements Interpolator {
    private final EasingType.Type type;
    private final float amplitude;
    private final float period;

    public ElasticInterpolator(EasingType.Type type, float amplitude, float period) {
        this.type = type;
        this.amplitude = amplitude;
        this.period = period;
    }

    @Override
    public float getInterpolation(float t) {
        if (type == EasingType.Type.IN) {
            return in(t);
        } else if (type == EasingType.Type.OUT) {
            return out(t);
        }
        return inOut(t);
    }

    private float in(float t) {
        if (t == 0 || t == 1) {
            return t;
        }
        float a = amplitude;
        float s;
        if (a < 1) {
            a = 1;
            s = period / 4;
        } else {
            s = (float) (period / (2 * Math.PI) * Math.asin(1 / a));
        }
        t -= 1;
        return (float) -(a * Math.pow(2, 10 * t) * Math.sin((t - s) * (2 * Math.PI) / period));
    }

    private float out(float t) {
        if (t == 0 || t == 1) {
            return t;
        }
        float a = amplitude;
        float s;
        if (a < 1) {
            a = 1;
            s = period / 4;
        } else {
            s = (float) (period / (2 * Math.PI) * Math.asin(1 / a));
        }
        return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / period) + 1);
    }

    private float inOut(float t) {
        if (t < 0.5f) {
            return in(t * 2) / 2;
        }
        return out(t * 2 - 1) / 2 + 0.5f;
    }
}
