/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String mLabel;

    public PieEntry(float value, String label, Object data) {
        super(0, value, data);
        mLabel = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return mLabel;
    }
}
