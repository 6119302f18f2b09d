// Stand-in for the unserved MPAndroidChart library: only what the product screens call.
package com.github.mikephil.charting.animation;

public class Easing {
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInOutQuad = input -> input < 0.5f
            ? 2 * input * input : 1 - (-2 * input + 2) * (-2 * input + 2) / 2;
}
