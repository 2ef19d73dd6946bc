/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.hippy.bridge.bundleloader.HippyBundleLoader;

import java.io.File;
import java.io.InputStream;

/**
 * Builds the engine context from the init params, checks that the core bundle exists, and hands
 * script's side of every call to the context's script listener.
 */
public class HippyNormalEngineManager extends HippyEngine {
    private static int sRootId = 1;
    private final EngineInitParams mInitParams;
    private HippyEngineContext mEngineContext;
    private HippyRootView mRootView;

    /**
     * The bundle loader argument is ignored in this stub, unlike Hippy, which loads and runs the
     * core bundle through it when the engine starts. Here, initEngine only checks that the core
     * asset opens or the core file exists, and runs no script.
     */
    public HippyNormalEngineManager(EngineInitParams initParams, HippyBundleLoader bundleLoader) {
        mInitParams = initParams;
    }

    public HippyEngineContext getEngineContext() {
        return mEngineContext;
    }

    @Override
    public void initEngine(final EngineListener listener) {
        mEngineContext = new HippyEngineContext(mInitParams);
        EngineInitStatus status = EngineInitStatus.STATUS_OK;
        String message = null;
        try {
            if (mInitParams.coreJSAssetsPath != null) {
                mInitParams.context.getAssets().open(mInitParams.coreJSAssetsPath).close();
            } else if (mInitParams.coreJSFilePath == null || !new File(mInitParams.coreJSFilePath).isFile()) {
                throw new IllegalStateException("core bundle not found: " + mInitParams.coreJSFilePath);
            }
        } catch (Exception e) {
            status = EngineInitStatus.STATUS_INIT_EXCEPTION;
            message = e.getMessage();
        }
        final EngineInitStatus result = status;
        final String resultMessage = message;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(result, resultMessage));
    }

    @Override
    public HippyRootView loadModule(ModuleLoadParams loadParams) {
        mRootView = new HippyRootView(new HippyInstanceContext(loadParams.context, mEngineContext, this), loadParams.jsParams);
        mRootView.setId(sRootId++);
        mEngineContext.getControllerManager().addRootView(mRootView);
        for (HippyInstanceLifecycleEventListener listener : mEngineContext.getInstanceLifecycleEventListeners()) {
            listener.onInstanceLoad(mRootView.getId());
        }
        return mRootView;
    }

    @Override
    public void sendEvent(String event, Object params) {
        mEngineContext.sendToScript(-1, event, params);
    }

    /** No script handles the press here: a given handler does, and nothing else. */
    @Override
    public boolean onBackPressed(BackPressHandler handler) {
        if (handler != null) {
            handler.handleBackPress();
            return true;
        }
        return false;
    }

    /**
     * The host's resume and pause of the engine reach the instance-lifecycle listeners once a root
     * view is loaded.
     */
    public void onEngineResume() {
        if (mRootView == null) {
            return;
        }
        for (HippyInstanceLifecycleEventListener listener : mEngineContext.getInstanceLifecycleEventListeners()) {
            listener.onInstanceResume(mRootView.getId());
        }
    }

    public void onEnginePause() {
        if (mRootView == null) {
            return;
        }
        for (HippyInstanceLifecycleEventListener listener : mEngineContext.getInstanceLifecycleEventListeners()) {
            listener.onInstancePause(mRootView.getId());
        }
    }

    @Override
    public void destroyEngine() {
        if (mEngineContext != null && mRootView != null) {
            for (HippyInstanceLifecycleEventListener listener : mEngineContext.getInstanceLifecycleEventListeners()) {
                listener.onInstanceDestroy(mRootView.getId());
            }
            mEngineContext.getModuleManager().destroy();
        }
        mRootView = null;
    }

    public void onDevBundleLoadReady(InputStream inputStream) {
    }

    public void onExitDebugMode() {
    }
}
