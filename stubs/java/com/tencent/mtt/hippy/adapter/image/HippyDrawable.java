/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.adapter.image;

import android.graphics.Bitmap;

/** An image handed to the engine: a bitmap, or an animated image's bytes. */
public class HippyDrawable {
    private Bitmap mBitmap;
    private byte[] mRawData;

    public void setData(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setData(byte[] rawData) {
        mRawData = rawData;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public byte[] getRawData() {
        return mRawData;
    }
}
