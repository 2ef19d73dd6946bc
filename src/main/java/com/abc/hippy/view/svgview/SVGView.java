/*
 * Shows an SVG string as the background of a child ImageView that fills this Hippy view. It asks
 * SVGManager to render it again whenever the content or the view's size changes.
 */
package com.abc.hippy.view.svgview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.abc.common.utils.ContextHolder;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

public class SVGView extends FrameLayout implements HippyViewBase {

	private static final String TAG = "SVGView";

	private final ImageView mImageView;
	private NativeGestureDispatcher mGestureDispatcher;
	private String mContent;

	public SVGView(Context context) {
		super(context);
		mImageView = new ImageView(context);
		addView(mImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public NativeGestureDispatcher getGestureDispatcher() {
		return mGestureDispatcher;
	}

	@Override
	public void setGestureDispatcher(NativeGestureDispatcher gestureDispatcher) {
		mGestureDispatcher = gestureDispatcher;
	}

	public void setContent(String content) {
		// An unchanged string skips the render. A repeated null still falls through and reloads.
		if(mContent != null && mContent.equals(content)){
			return;
		}

		mContent = content;
		reloadImage();
	}

	private void reloadImage() {
		// Before layout the width and height are 0, so the manager returns null; onSizeChanged
		// later requests a render at the real size.
		SVGManager.instance().getSVGDrawable(mContent, getWidth(), getHeight(), (drawable) -> {
			// The manager calls back on its worker thread, so the drawable is applied through the
			// UI handler.
			ContextHolder.uiHandler.post(() -> {
				mImageView.setBackgroundDrawable(drawable);
			});
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reloadImage();
	}
}
