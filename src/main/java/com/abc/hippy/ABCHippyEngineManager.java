/*
 * Extends Hippy's normal engine manager so that registered back-press listeners get the first
 * chance at each back press. It also holds a mounter that shows, resizes and hides an input
 * accessory view. create checks the init params and sets up logging, the app context and the
 * native library before building the manager through the private constructor. Leaving debug mode
 * is turned into two host requests instead of the inherited handling.
 */
package com.abc.hippy;

import android.view.View;

import com.abc.hippy.modules.HostHippyMessageBridge;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyNormalEngineManager;
import com.tencent.mtt.hippy.bridge.bundleloader.HippyBundleLoader;
import com.tencent.mtt.hippy.bridge.libraryloader.LibraryLoader;
import com.tencent.mtt.hippy.utils.ContextHolder;
import com.tencent.mtt.hippy.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ABCHippyEngineManager extends HippyNormalEngineManager {
    /**
     * Returns true when the press was handled; onBackPressed always passes false.
     */
    public interface IBackPressedListener {
        boolean onBackPressed(boolean heldBack);
    }

    public interface IInputAccessoryViewMounter {
        void onShowInputAccessoryView(View inputAccessoryView);

        void onUpdateInputAccessoryView(View inputAccessoryView, int height);

        void onHideInputAccessoryView(View inputAccessoryView);
    }

    /**
     * Kept free of duplicates and called in the order they were added.
     */
    private ArrayList<IBackPressedListener> mBackPressedListeners = new ArrayList<>();
    private IInputAccessoryViewMounter mInputAccessoryViewMounter;

    public IInputAccessoryViewMounter getInputAccessoryViewMounter() {
        return mInputAccessoryViewMounter;
    }

    public void setInputAccessoryViewMounter(IInputAccessoryViewMounter inputAccessoryViewMounter) {
        mInputAccessoryViewMounter = inputAccessoryViewMounter;
    }

    public static ABCHippyEngineManager create(HippyEngine.EngineInitParams params) {
        // Null params fail fast; check() then runs before the app context and library are set up.
        if (params == null) {
            throw new RuntimeException("Hippy: initParams must no be null");
        }
        LogUtils.enableDebugLog(params.enableLog);
        params.check();
        ContextHolder.initAppContext(params.context);
        LibraryLoader.loadLibraryIfNeed(params.soLoader);
        // No bundle loader is passed to the base engine manager.
        return new ABCHippyEngineManager(params, null);
    }

    /**
     * 引擎初始化入口
     */
    private ABCHippyEngineManager(HippyEngine.EngineInitParams initParams, HippyBundleLoader bundleLoader) {
        super(initParams, bundleLoader);
    }

    public void addBackPressedListener(IBackPressedListener listener) {
        // Duplicates are detected with equals, so adding the same listener twice keeps a single
        // entry.
        if (!mBackPressedListeners.contains(listener)) {
            mBackPressedListeners.add(listener);
        }
    }

    public void removeBackPressedListener(IBackPressedListener listener) {
        mBackPressedListeners.remove(listener);
    }

    @Override
    public void onDevBundleLoadReady(InputStream inputStream) {
        super.onDevBundleLoadReady(inputStream);
    }

    /**
     * Sends "setHippyDebug" and then "reload" with the same map, enable = false, and does not call
     * the inherited handler.
     */
    @Override
    public void onExitDebugMode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("enable", false);
        HostHippyMessageBridge.getInstance().onHippyRequestInvokeHostMethod("setHippyDebug", params);
        HostHippyMessageBridge.getInstance().onHippyRequestInvokeHostMethod("reload", params);
    }


    @Override
    public boolean onBackPressed(HippyEngine.BackPressHandler defaultHandler) {
        boolean backHandled = false;
        // Every listener runs even after one has handled the press, because the compound OR does
        // not short-circuit. With listeners returning false, true and false, all three run and the
        // result is true.
        for (IBackPressedListener listener : mBackPressedListeners) {
            backHandled |= listener.onBackPressed(false);
        }
        // The default handling is consulted only when no listener handled the press.
        return backHandled || super.onBackPressed(defaultHandler);
    }
}
