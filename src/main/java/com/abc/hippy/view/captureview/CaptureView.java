/*
 * A Hippy view group whose captureToFile renders its current drawing, children included, into a
 * bitmap and writes it as a PNG file.
 */
package com.abc.hippy.view.captureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.abc.common.utils.LogUtils;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A view group that can save what it shows as a PNG.
 */
public class CaptureView extends HippyViewGroup {
    private static final String TAG = "CaptureView";

    public CaptureView(Context context) {
        super(context);
    }

    /**
     * Draws this view at its size into path (missing folders are made); false when that fails.
     */
    public boolean captureToFile(String path) {
        try {
            // A view that has not been laid out yet has zero width or height, and createBitmap
            // then throws; the catch turns that into false.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 is ignored; try-with-resources closes the
                // stream even when returning.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "captureToFile failed: " + e.getMessage());
            return false;
        }
    }
}
