/* Replacement for ML Kit barcode scanning (needs Play services, not here): decodes the bitmap with ZXing. */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class InputImage {
    private final Bitmap mBitmap;

    private InputImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /** The bitmap turned upright by rotationDegrees (0, 90, 180 or 270). */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees % 360 == 0) {
            return new InputImage(bitmap);
        }
        // A rotated copy is made here, where ML Kit keeps the bitmap and its rotation apart.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return new InputImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public Bitmap getBitmapInternal() {
        return mBitmap;
    }
}
