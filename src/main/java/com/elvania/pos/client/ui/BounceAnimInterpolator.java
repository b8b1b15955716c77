/*
 * Animation interpolator that starts at 0 and bounces toward 1.
 */
package com.elvania.pos.client.ui;

import android.view.animation.Interpolator;

public class BounceAnimInterpolator implements Interpolator 
{
	double mAmplitude;
    double mFrequency;

    public BounceAnimInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    // Damped cosine: oscillates around 1 with decaying amplitude
    public float getInterpolation(float time) {
        // At time 0 this gives -1·1·1 + 1 = 0; a larger mAmplitude slows the decay.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }

}
