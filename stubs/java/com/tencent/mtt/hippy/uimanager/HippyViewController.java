/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.uimanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.common.ArgumentConverter;
import com.tencent.mtt.hippy.modules.Promise;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class HippyViewController<T extends View & HippyViewBase> {
    protected abstract View createViewImpl(Context context);

    protected View createViewImpl(Context context, HippyMap iniProps) {
        return createViewImpl(context);
    }

    @SuppressWarnings("unchecked")
    public View createView(Context context, int id, HippyMap props) {
        View view = createViewImpl(context, props);
        view.setId(id);
        if (view instanceof HippyViewBase) {
            ((HippyViewBase) view).setGestureDispatcher(new NativeGestureDispatcher(view));
        }
        updateProps((T) view, props);
        return view;
    }

    /** Applies each prop, in the map's order, through the @HippyControllerProps setter of its name. */
    public void updateProps(T view, HippyMap props) {
        if (props == null) {
            return;
        }
        Map<String, Method> setters = new HashMap<>();
        for (Method method : getClass().getMethods()) {
            HippyControllerProps prop = method.getAnnotation(HippyControllerProps.class);
            if (prop != null) {
                setters.put(prop.name(), method);
            }
        }
        for (String name : props.keySet()) {
            Method method = setters.get(name);
            if (method == null) {
                continue;
            }
            Object value = props.get(name);
            if (value == null) {
                value = defaultValue(method.getAnnotation(HippyControllerProps.class));
            }
            try {
                method.invoke(this, view, ArgumentConverter.convert(method.getParameterTypes()[1], value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    private static Object defaultValue(HippyControllerProps prop) {
        switch (prop.defaultType()) {
            case HippyControllerProps.NUMBER:
                return prop.defaultNumber();
            case HippyControllerProps.STRING:
                return prop.defaultString();
            case HippyControllerProps.BOOLEAN:
                return prop.defaultBoolean();
            default:
                return null;
        }
    }

    public RenderNode createRenderNode(int id, HippyMap props, String className, HippyRootView rootView,
                                       ControllerManager controllerManager, boolean lazy) {
        return new RenderNode(id, props, className, rootView, controllerManager, lazy);
    }

    protected void addView(ViewGroup parent, View child, int index) {
        parent.addView(child, index);
    }

    protected void deleteChild(ViewGroup parent, View child, int index) {
        parent.removeView(child);
    }

    public int getChildCount(T view) {
        return view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0;
    }

    public View getChildAt(T view, int index) {
        return view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(index) : null;
    }

    public void dispatchFunction(T view, String functionName, HippyArray params) {
    }

    public void dispatchFunction(T view, String functionName, HippyArray params, Promise promise) {
        dispatchFunction(view, functionName, params);
    }

    public void onBatchComplete(T view) {
    }

    public void onViewDestroy(T view) {
    }
}
