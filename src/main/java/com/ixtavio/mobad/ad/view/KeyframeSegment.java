package com.ixtavio.mobad.ad.view;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;

/**
 * One segment of a keyframe animation: it runs from its own start value to its own end value
 * along the interpolator, whatever values the animator passes in.
 */
public class KeyframeSegment implements TypeEvaluator<Float> {
    private final TimeInterpolator interpolator;
    private final float from;
    private final float to;

    public KeyframeSegment(TimeInterpolator interpolator, float from, float to) {
        this.interpolator = interpolator;
        this.from = from;
        this.to = to;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float progress = interpolator != null ? interpolator.getInterpolation(fraction) : fraction;
        return from + (to - from) * progress;
    }
}
