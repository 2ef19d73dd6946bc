/*
 * Hosts a PinchImageViewImpl that fills this FrameLayout and passes setUrl, setDoubleClickScale,
 * setMaxScale and resetToInitialState straight through to it. The gesture dispatcher is only
 * stored and returned for Hippy.
 */
package com.abc.hippy.view.pinchimage;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

public class PinchImageView extends FrameLayout implements HippyViewBase {

    private NativeGestureDispatcher mGestureDispatcher;

    private PinchImageViewImpl mImageViewImpl;

    public PinchImageView(Context context) {
        super(context);
        // Created in the constructor and never reassigned, so every forwarding method has a
        // target.
        mImageViewImpl = new PinchImageViewImpl(context);
        // The inner view fills this container.
        addView(mImageViewImpl, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mImageViewImpl.setUrl(url);
    }

    public void setDoubleClickScale(float scale) {
        mImageViewImpl.setDoubleClickScale(scale);
    }

    public void setMaxScale(float scale) {
        mImageViewImpl.setMaxScale(scale);
    }

    public void resetToInitialState() {
        mImageViewImpl.reset();
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        mGestureDispatcher = dispatcher;
    }
}
