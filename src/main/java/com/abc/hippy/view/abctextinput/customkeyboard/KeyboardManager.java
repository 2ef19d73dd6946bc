/*
 * Shows a custom keyboard view in place of the system keyboard for editors bound to one.
 * bindToEditor turns off the soft input on focus and stores the keyboard in a tag on the editor.
 * onFocusChanged then shows that keyboard on focus by adding a shared container at the bottom of
 * the current activity's decor view and giving the content view a bottom margin equal to the
 * keyboard height. On blur it hides the keyboard after a 100 ms delay, which a new show cancels.
 * The keyboard's layout passes report its real height through onHeightChanged, and the manager
 * resizes only when that keyboard belongs to the focused editor.
 */
package com.abc.hippy.view.abctextinput.customkeyboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.LogUtils;
import com.abc.hippy.R;
import com.abc.hippy.utils.KeyboardUtils;
import com.abc.hippy.view.abctextinput.AbcCustomKeyboardView;
import com.tencent.mtt.hippy.utils.PixelUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class KeyboardManager implements AbcCustomKeyboardView.IAbcCustomKeyboardViewListener {
	protected static final String TAG = "KeyboardManager";
	
	/**
	 * Created lazily by the synchronized getInstance, so every caller gets the same instance.
	 */
	private static KeyboardManager gInstance;
	
	/**
	 * In dp; converted to pixels with PixelUtil before use.
	 */
	private final int kDefaultKeyBoardHeight = 161;
	private KeyboardViewContainer mKeyboardContainer;
	/**
	 * A weak reference, so a detached editor is not kept alive; null while no bound editor has
	 * focus.
	 */
	private WeakReference<EditText> mFocusEditText;
	/**
	 * One object reused for every show, so values set in adjustKeyboardWithHeight carry over to
	 * later shows.
	 */
	private FrameLayout.LayoutParams mKeyboardContainerLayoutParams;
	/**
	 * The pending delayed hide; null when none is scheduled.
	 */
	private Runnable mHideSoftKeyboardRunnable;

	public synchronized static KeyboardManager getInstance() {
        if (gInstance == null) {
            gInstance = new KeyboardManager();
        }

        return gInstance;
    }
	
	private Activity currentActivity() {
		return ContextHolder.getCurrentActivity();
	}

	private KeyboardManager() {
		// The container is built on the application context, so it keeps no activity alive. The
		// root view is always looked up from the activity current at call time.
		this.mKeyboardContainer = new KeyboardViewContainer(ContextHolder.getAppContext());
		this.mKeyboardContainerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		this.mKeyboardContainerLayoutParams.gravity = Gravity.BOTTOM;
	}
	
	/**
	 * Looked up on every call, so it follows the activity that is current at that moment; it needs
	 * a current activity.
	 */
	private ViewGroup getRootView() {
		return (ViewGroup)currentActivity().getWindow().getDecorView();
	}
	
	private View getContentView() {
		return getRootView().findViewById(android.R.id.content);
	}
	
	public void bindToEditor(EditText editText, AbcCustomKeyboardView keyboard) {
		LogUtils.d(TAG, "bindToEditor() called with: editText = [" + editText + "], keyboard = [" + keyboard + "]");
		setShowSoftInputOnFocus(editText, false);
		
		// The keyboard stored here is read back by getBindKeyboard when the editor gains focus.
		editText.setTag(R.id.bind_keyboard_2_editor, keyboard);
	}
	
	public void unbindToEditor(EditText editText) {
		LogUtils.d(TAG, "unbindToEditor() called with: editText = [" + editText + "]");
		setShowSoftInputOnFocus(editText, true);
		
		editText.setTag(R.id.bind_keyboard_2_editor, null);
		
		// The hide is immediate only when the editor being unbound is the one that currently shows
		// the keyboard.
		if (mFocusEditText != null && mFocusEditText.get() == editText) {
			// Cleared so that a later height change from its keyboard is ignored.
			mFocusEditText = null;
			hideSoftKeyboard(true);
		}
	}
	
	public void onFocusChanged(View v, boolean hasFocus) {
		LogUtils.d(TAG, "onFocusChanged() called with: v = [" + v + "], hasFocus = [" + hasFocus + "]");
		// Clears the focus record on blur, so a later height report from that editor's keyboard is
		// ignored.
		if (mFocusEditText != null && mFocusEditText.get() == v && !hasFocus) {
			mFocusEditText = null;
		}
		
		if (v instanceof EditText) {
			if (hasFocus) {
				// Closes any system input method before the custom keyboard is shown.
				KeyboardUtils.hideInputMethod(v);
				showSoftKeyboard((EditText)v);
			} else {
				// Delayed, so if another bound editor gains focus within 100 ms, showSoftKeyboard
				// cancels the hide and the container stays.
				hideSoftKeyboard(false);
			}
		}
	}

	private AbcCustomKeyboardView getBindKeyboard(EditText editText) {
		if (editText != null) {
			return (AbcCustomKeyboardView)editText.getTag(R.id.bind_keyboard_2_editor);
		}
		return null;
	}

	private void initKeyboard(AbcCustomKeyboardView keyboard) {
		mKeyboardContainer.setKeyboard(keyboard);
	}

	private void showSoftKeyboard(EditText editText) {
		LogUtils.d(TAG, "showSoftKeyboard() called with: editText = [" + editText + "]");
		AbcCustomKeyboardView keyboard = getBindKeyboard(editText);
		
		// An editor that was never bound returns here, leaving the focus record and the container
		// unchanged.
		if (keyboard == null) {
			LogUtils.e(TAG, "edit text not bind to keyboard");
			return;
		}
		
		// Registers so that this keyboard's layout passes reach onHeightChanged.
		keyboard.setListener(this);

		this.mFocusEditText = new WeakReference<>(editText);
		setShowSoftInputOnFocus(editText, false);

		stopHideSoftKeyboardTimer();

		initKeyboard(keyboard);
		mKeyboardContainer.setVisibility(View.VISIBLE);
		
		ViewGroup rootView = getRootView();
		
		// A view can have only one parent, so the container is detached, for example from an
		// earlier activity's decor view, before it is added again.
		if (mKeyboardContainer.getParent() != null) {
			((ViewGroup)mKeyboardContainer.getParent()).removeView(mKeyboardContainer);
		}
		rootView.addView(mKeyboardContainer, mKeyboardContainerLayoutParams);
		
		// 使用默认高度，等真实高度更新时，再改变Margin
		int h = keyboard.getKeyboardHeight() > 0 ? keyboard.getKeyboardHeight() : (int)PixelUtil.dp2px(kDefaultKeyBoardHeight);
		adjustKeyboardWithHeight(h);
	}

	private void hideSoftKeyboard(boolean isRightNow) {
		LogUtils.d(TAG, "hideSoftKeyboard() called with: now = [" + isRightNow + "]");

		if (isRightNow) {
			doHideSoftKeyboard();
		} else {
			startHideSoftKeyboardTimer();
		}

	}
	
	private void adjustKeyboardWithHeight(int keyboardHeight) {
		LogUtils.d(TAG, "adjustKeyboardWithHeight() called with: keyboardHeight = [" + keyboardHeight + "]");
		
		// When the navigation bar background is visible, its height becomes the container's bottom
		// margin, so the keyboard sits above the bar.
		View view = getRootView().findViewById(android.R.id.navigationBarBackground);
		if (view != null && view.getVisibility() == View.VISIBLE) {
			this.mKeyboardContainerLayoutParams.bottomMargin =  view.getHeight();
		}

		mKeyboardContainer.setVisibility(View.VISIBLE);

		// The container and the content view's bottom margin both get the keyboard height, so the
		// content is pushed up rather than covered.
		this.mKeyboardContainerLayoutParams.height = keyboardHeight;
		mKeyboardContainer.setLayoutParams(mKeyboardContainerLayoutParams);
		
		View contentView = getContentView();
		// Only content layout params that support margins are changed; any others leave the
		// content in place.
		if (contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)contentView.getLayoutParams();
			params.bottomMargin = keyboardHeight;
			contentView.setLayoutParams(params);
		}
	}
	
	private void startHideSoftKeyboardTimer() {
		stopHideSoftKeyboardTimer();

		this.mHideSoftKeyboardRunnable = new Runnable() {
			@Override
			public void run() {
				doHideSoftKeyboard();
			}
		};

		// Posted on the UI handler, so the hide runs 100 ms later on the UI thread.
		ContextHolder.uiHandler.postDelayed(mHideSoftKeyboardRunnable, 100);
	}

	private void doHideSoftKeyboard() {
		// Cancels any pending timer, so a scheduled run does not hide a second time.
		stopHideSoftKeyboardTimer();

		mKeyboardContainer.removeAllViews();
		ViewGroup rootView = getRootView();
		View contentView = getContentView();
		
		rootView.removeView(mKeyboardContainer);
		// Setting the bottom margin back to 0 gives the content its full height again.
		if (contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentView.getLayoutParams();
			layoutParams.bottomMargin = 0;
			contentView.setLayoutParams(layoutParams);
		}
	}

	private void stopHideSoftKeyboardTimer() {
		if (this.mHideSoftKeyboardRunnable != null) {
			ContextHolder.uiHandler.removeCallbacks(mHideSoftKeyboardRunnable);
		}
		this.mHideSoftKeyboardRunnable = null;
	}
	
	/**
	 * editText 的焦点变化和弹不弹键盘是两个事件，所以应该设置EditText，让他不弹系统键盘
	 */
	private static void setShowSoftInputOnFocus(EditText editText, boolean show) {
		LogUtils.d(TAG, "setShowSoftInputOnFocus() called with: editText = [" + editText + "], show = [" + show + "]");
        try
        {
            // Found through reflection; any failure is only printed, and the editor's setting
            // stays as it was.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, show);
        } catch (SecurityException e)
        {
            e.printStackTrace();
        } catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }

	}
	
	public void destroy() {
		// Schedules a delayed hide, so a showSoftKeyboard within 100 ms cancels it.
		hideSoftKeyboard(false);
	}

	@Override
	public void onHeightChanged(AbcCustomKeyboardView keyboard, int height) {
		LogUtils.d(TAG, "onHeightChanged() called with: view = [" + keyboard + "], height = [" + height + "]");
		// After a blur or an unbind, mFocusEditText is null, so a height report from that keyboard
		// changes nothing.
		if (mFocusEditText != null && mFocusEditText.get() == keyboard.getEditText()) {
			
			adjustKeyboardWithHeight(height);
		}
	}
}
