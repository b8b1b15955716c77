/*
 * Animates a view's height and/or width between two pixel sizes by rewriting its layout params on
 * each animation frame. The constructor starts the animation itself, so creating an instance is
 * enough to run it.
 */
package com.elvania.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    private float mToHeight;
    private float mFromHeight;
    private float mToWidth;
    private float mFromWidth;
    private View view;


    public ResizeAnimation( View v, int duration, int fromHeight, int toHeight, int fromWidth, int toWidth) {
        this.view = v;
        this.mFromHeight = fromHeight;
        this.mToHeight = toHeight;
        this.mFromWidth = fromWidth;
        this.mToWidth = toWidth;
        this.setDuration(duration);
        this.view.startAnimation(this);
    }

    /**
     * Interpolates each dimension linearly; for example, 100 to 300 at interpolatedTime 0.5 gives
     * 200. A dimension whose start and end are both zero or less is left untouched, so passing 0,
     * 0 animates only the other one. requestLayout makes each new size take effect.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        float height =
                (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
        float width =
                (mToWidth - mFromWidth) * interpolatedTime + mFromWidth;


        if(mFromHeight>0 || mToHeight>0)
            view.getLayoutParams().height = (int) height;
        if(mFromWidth>0 || mToWidth>0)
            view.getLayoutParams().width = (int) width;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

}
