/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy;

import com.tencent.mtt.hippy.common.HippyJsException;
import com.tencent.mtt.hippy.modules.HippyModuleManager;
import com.tencent.mtt.hippy.uimanager.ControllerManager;
import com.tencent.mtt.hippy.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/** What the engine holds for one start: the module and controller managers and script's listener. */
public class HippyEngineContext {
    /** Script's side: every event the engine would hand to script. viewId is -1 for engine events. */
    public interface ScriptListener {
        void onScriptEvent(int viewId, String eventName, Object params);
    }

    private final HippyEngine.EngineInitParams mInitParams;
    private final HippyModuleManager mModuleManager;
    private final ControllerManager mControllerManager;
    private final List<HippyInstanceLifecycleEventListener> mLifecycleListeners = new ArrayList<>();
    private ScriptListener mScriptListener;

    public HippyEngineContext(HippyEngine.EngineInitParams params) {
        mInitParams = params;
        mModuleManager = new HippyModuleManager(this, params.providers);
        mControllerManager = new ControllerManager(this, params.providers);
    }

    public HippyModuleManager getModuleManager() {
        return mModuleManager;
    }

    public ControllerManager getControllerManager() {
        return mControllerManager;
    }

    public void addInstanceLifecycleEventListener(HippyInstanceLifecycleEventListener listener) {
        mLifecycleListeners.add(listener);
    }

    public void removeInstanceLifecycleEventListener(HippyInstanceLifecycleEventListener listener) {
        mLifecycleListeners.remove(listener);
    }

    List<HippyInstanceLifecycleEventListener> getInstanceLifecycleEventListeners() {
        return new ArrayList<>(mLifecycleListeners);
    }

    /** Hands a script error, or a native one thrown in a call from script, to the app's handler. */
    public void handleException(Throwable throwable) {
        if (mInitParams.exceptionHandler == null) {
            LogUtils.e("HippyEngineContext", String.valueOf(throwable));
        } else if (throwable instanceof HippyJsException) {
            mInitParams.exceptionHandler.handleJsException((HippyJsException) throwable);
        } else {
            mInitParams.exceptionHandler.handleNativeException(
                    throwable instanceof Exception ? (Exception) throwable : new RuntimeException(throwable), true);
        }
    }

    public void setScriptListener(ScriptListener listener) {
        mScriptListener = listener;
    }

    public void sendToScript(int viewId, String eventName, Object params) {
        if (mScriptListener != null) {
            mScriptListener.onScriptEvent(viewId, eventName, params);
        } else {
            LogUtils.d("HippyEngineContext", "to script: " + viewId + " " + eventName + " " + params);
        }
    }
}
