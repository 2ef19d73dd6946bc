/* Replacement for ML Kit barcode scanning (needs Play services, not here): decodes the bitmap with ZXing. */
package com.google.mlkit.vision.barcode.common;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_ALL_FORMATS = 0xFFFF;

    private final String mRawValue;
    private final Rect mBoundingBox;
    private final Point[] mCornerPoints;

    public Barcode(String rawValue, Rect boundingBox, Point[] cornerPoints) {
        mRawValue = rawValue;
        mBoundingBox = boundingBox;
        mCornerPoints = cornerPoints;
    }

    public String getRawValue() {
        return mRawValue;
    }

    public Rect getBoundingBox() {
        return mBoundingBox;
    }

    public Point[] getCornerPoints() {
        return mCornerPoints;
    }
}
