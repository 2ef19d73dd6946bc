/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.modules;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.ArgumentConverter;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Calls a native module's method by its script names, creating the module through its provider. */
public class HippyModuleManager {
    private final HippyEngineContext mContext;
    private final EventDispatcher mEventDispatcher;
    private final Map<String, Provider<? extends HippyNativeModuleBase>> mProviders = new HashMap<>();
    private final Map<String, HippyNativeModuleBase> mModules = new HashMap<>();

    public HippyModuleManager(HippyEngineContext context, List<HippyAPIProvider> providers) {
        mContext = context;
        mEventDispatcher = new EventDispatcher(context);
        if (providers == null) {
            return;
        }
        for (HippyAPIProvider provider : providers) {
            for (Map.Entry<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> entry
                    : provider.getNativeModules(context).entrySet()) {
                mProviders.put(entry.getKey().getAnnotation(HippyNativeModule.class).name(), entry.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends HippyJavaScriptModule> T getJavaScriptModule(Class<T> clazz) {
        return (T) mEventDispatcher;
    }

    public Set<String> getModuleNames() {
        return mProviders.keySet();
    }

    public HippyNativeModuleBase getNativeModule(String moduleName) {
        HippyNativeModuleBase module = mModules.get(moduleName);
        if (module == null && mProviders.containsKey(moduleName)) {
            module = mProviders.get(moduleName).get();
            mModules.put(moduleName, module);
        }
        return module;
    }

    /**
     * Script's call: the arguments fill the method's parameters in order, the promise its Promise
     * one. What the method throws goes to the engine's exception handler.
     */
    public void callNativeMethod(String moduleName, String methodName, HippyArray args, Promise promise) {
        HippyNativeModuleBase module = getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            HippyMethod annotation = method.getAnnotation(HippyMethod.class);
            if (annotation == null || !annotation.name().equals(methodName)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = promise;
                } else {
                    values[i] = ArgumentConverter.convert(types[i], args != null && next < args.size() ? args.get(next) : null);
                    next++;
                }
            }
            try {
                method.invoke(module, values);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                mContext.handleException(e.getCause());
            }
            return;
        }
        throw new IllegalArgumentException("no method " + moduleName + "." + methodName);
    }

    public void destroy() {
        for (HippyNativeModuleBase module : mModules.values()) {
            module.destroy();
        }
        mModules.clear();
    }
}
