/*
 * A damped bounce easing curve: it returns 1 minus a cosine wave that shrinks exponentially with
 * x, so it starts at 0 and settles around 1.
 */
package com.zalrilia.pacp;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }
    public float getInterpolation(float x) {
        // At x = 0 the exponential and the cosine are both 1, so the result is -1 + 1 = 0. A
        // larger mAmplitude slows the decay, and a larger mFrequency adds more bounces.
        return (float) (-1 * Math.pow(Math.E, -x/ mAmplitude) *
                Math.cos(mFrequency * x) + 1);
    }
}
