/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.highlight;

/** A selected value: for a pie, x is the slice's index. */
public class Highlight {
    private final float mX;

    public Highlight(float x) {
        mX = x;
    }

    public float getX() {
        return mX;
    }
}
