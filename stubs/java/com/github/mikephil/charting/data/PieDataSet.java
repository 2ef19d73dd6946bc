/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float mSliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** In dp. */
    public float getSliceSpace() {
        return mSliceSpace;
    }

    /**
     * Kept as given, where MPAndroidChart clamps it to 0 to 20 dp.
     */
    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    /** A selected slice is not moved out here. */
    public void setSelectionShift(float shift) {
    }
}
