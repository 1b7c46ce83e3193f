package me.samlss.broccoli;

import android.graphics.drawable.GradientDrawable;
import android.view.animation.Interpolator;

/**
 * Stands in for Broccoli's BroccoliGradientDrawable: a placeholder background in the start colour
 * with the given corner radius. The shimmer towards the end colour is not animated.
 */
public class BroccoliGradientDrawable extends GradientDrawable {

    public BroccoliGradientDrawable(int startColor, int endColor, float radius, int duration,
                                    Interpolator interpolator) {
        setColor(startColor);
        setCornerRadius(radius);
    }
}
