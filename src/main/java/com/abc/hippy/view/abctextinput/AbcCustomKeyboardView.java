/*
 * A Hippy view group that reports its own laid-out height as a keyboard height and keeps its
 * children in a separate host view rather than in itself. The constructor registers it for
 * instance lifecycle events on the engine context, and onInstanceDestroy unregisters it. Load,
 * resume and pause call showOrUpdate or hide, which are empty here, so those events change nothing
 * on screen. Each layout pass stores the height b - t and passes it to the listener;
 * KeyboardManager sets itself as that listener when it shows this keyboard.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.abc.hippy.ABCHippyEngineManager;
import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.HippyInstanceLifecycleEventListener;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;

import java.util.ArrayList;

public class AbcCustomKeyboardView extends HippyViewGroup implements HippyInstanceLifecycleEventListener {
	private static final String TAG = "AbcCustomKeyboardView";
	
	public interface IAbcCustomKeyboardViewListener {
		void onHeightChanged(AbcCustomKeyboardView keyboard, int height);
	}
	
	private EditText mEditText;
	/**
	 * -1 means no layout pass has run yet; KeyboardManager treats any value not above 0 as unknown
	 * and uses its default height instead.
	 */
	private int mKeyboardHeight = -1;
	private IAbcCustomKeyboardViewListener mListener;
	/**
	 * Every child added through addView ends up here; getContentView exposes it.
	 */
	private final AbcCustomKeyboardViewHostView mContentView;

	public AbcCustomKeyboardView(Context context) {
		super(context);
		((HippyInstanceContext)context).getEngineContext().addInstanceLifecycleEventListener(this);
		
		mContentView = new AbcCustomKeyboardViewHostView(context);
	}
	
	public View getContentView() {
		return mContentView;
	}
	
	public void setListener(IAbcCustomKeyboardViewListener listener) {
		this.mListener = listener;
	}
	
	public int getKeyboardHeight() {
		return mKeyboardHeight;
	}

	@Override
	public void setGestureDispatcher(NativeGestureDispatcher gestureDispatcher) {
		super.setGestureDispatcher(gestureDispatcher);
	}

	/**
	 * Empty, so the lifecycle callbacks that call this or hide have no visible effect.
	 */
	public void showOrUpdate() {
	}
	
	public void hide() {
	}

	@Override
	public void onInstanceLoad(int id) {
		showOrUpdate();
	}

	@Override
	public void onInstanceResume(int id) {
		showOrUpdate();
	}

	@Override
	public void onInstancePause(int id) {
		hide();
	}

	/**
	 * Removes this view from the engine context's listeners, undoing the registration made in the
	 * constructor.
	 */
	@Override
	public void onInstanceDestroy(int id) {
        ((HippyInstanceContext)getContext()).getEngineContext().removeInstanceLifecycleEventListener(this);
        hide();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
        Log.d(TAG, "onLayout() called with: changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]");
		// The host view is given the same height as this view; if the host has no layout params
		// yet, only the stored height and the listener are updated.
		ViewGroup.LayoutParams p = mContentView.getLayoutParams();
		if (p != null) {
			p.height = b - t;
		}
		
		// Example: t = 100 and b = 700 store 600 px.
		this.mKeyboardHeight = b - t;
		
		// Called on every layout pass, even when the height has not changed.
		if (mListener != null) {
			mListener.onHeightChanged(this, mKeyboardHeight);
		}
	}

	@Override
	public void addView(View child, int index) {
		// Children are redirected to the host view, so this view itself holds none.
		mContentView.addView(child, index);
	}

	public int getChildCount() {
		return mContentView.getChildCount();
	}

	public View getChildAt(int index) {
		return mContentView.getChildAt(index);
	}

	@Override
	public void removeView(View child) {
		mContentView.removeView(child);
	}

	/**
	 * The index counts the host view's children, because getChildAt reads from the host.
	 */
	public void removeViewAt(int index) {
		View childAt = getChildAt(index);
		mContentView.removeView(childAt);
	}
	
	/**
	 * Left empty so accessibility services see no children through this view.
	 */
	@Override
	public void addChildrenForAccessibility(ArrayList<View> outChildren) {
	}
	
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return false;
	}
	
	private ABCHippyEngineManager.IInputAccessoryViewMounter viewMounter() {
		HippyInstanceContext ctx = (HippyInstanceContext)getContext();
		if (ctx.getEngineManager() instanceof ABCHippyEngineManager) {
			return ((ABCHippyEngineManager)ctx.getEngineManager()).getInputAccessoryViewMounter();
		}
		return null;
	}
	
	/**
	 * KeyboardManager.onHeightChanged compares this editor with its focused editor before it
	 * resizes anything.
	 */
	public void setEditText(EditText editText) {
		this.mEditText = editText;
	}
	
	public EditText getEditText() {
		return mEditText;
	}
}
