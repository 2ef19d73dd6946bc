/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = input -> {
        float t = input * 2;
        return t < 1 ? t * t / 2 : -((t - 1) * (t - 3) - 1) / 2;
    };
}
