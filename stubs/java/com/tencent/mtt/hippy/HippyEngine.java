/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy;

import android.content.Context;

import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.common.HippyMap;

import java.util.List;

public abstract class HippyEngine {
    public enum EngineInitStatus {
        STATUS_OK, STATUS_WRONG_STATE, STATUS_INIT_EXCEPTION
    }

    public interface EngineListener {
        void onInitialized(EngineInitStatus status, String message);
    }

    public interface BackPressHandler {
        void handleBackPress();
    }

    public static class EngineInitParams {
        public Context context;
        public HippyImageLoader imageLoader;
        public boolean debugMode;
        public boolean enableLog;
        public String coreJSAssetsPath;
        public String coreJSFilePath;
        public HippyExceptionHandlerAdapter exceptionHandler;
        public List<HippyAPIProvider> providers;
        public Object soLoader;

        /**
         * Only these two fields are checked, and exceptionHandler and the other adapters stay
         * null; Hippy's check fills in default adapters for them instead.
         */
        public void check() {
            if (context == null) {
                throw new IllegalArgumentException("context must not be null!");
            }
            if (imageLoader == null) {
                throw new IllegalArgumentException("imageLoader must not be null!");
            }
        }
    }

    public static class ModuleLoadParams {
        public Context context;
        public String componentName;
        public String jsAssetsPath;
        public String jsFilePath;
        public HippyMap jsParams;
    }

    public abstract void initEngine(EngineListener listener);

    public abstract HippyRootView loadModule(ModuleLoadParams loadParams);

    public abstract void sendEvent(String event, Object params);

    public abstract boolean onBackPressed(BackPressHandler handler);

    public abstract void destroyEngine();
}
