/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.uimanager;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.views.view.HippyViewGroupController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Creates views by component name and drives them through their controllers, as script would. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ControllerManager {
    private final Map<String, HippyViewController> mControllers = new HashMap<>();
    private final Map<Integer, View> mViews = new HashMap<>();
    private final Map<Integer, HippyViewController> mViewControllers = new HashMap<>();
    private final Map<Integer, RenderNode> mNodes = new HashMap<>();
    private HippyRootView mRootView;

    public ControllerManager(HippyEngineContext context, List<HippyAPIProvider> providers) {
        mControllers.put("View", new HippyViewGroupController());
        if (providers == null) {
            return;
        }
        for (HippyAPIProvider provider : providers) {
            for (Class<? extends HippyViewController> clazz : provider.getControllers()) {
                try {
                    mControllers.put(clazz.getAnnotation(HippyController.class).name(),
                            clazz.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void addRootView(HippyRootView rootView) {
        mRootView = rootView;
        mViews.put(rootView.getId(), rootView);
        mNodes.put(rootView.getId(), new RenderNode(rootView.getId(), null, null, rootView, this, false));
    }

    public Set<String> getControllerNames() {
        return mControllers.keySet();
    }

    public View findView(int id) {
        return mViews.get(id);
    }

    public RenderNode getRenderNode(int id) {
        return mNodes.get(id);
    }

    public View createView(int id, String className, HippyMap props) {
        HippyViewController controller = mControllers.get(className);
        if (controller == null) {
            throw new IllegalArgumentException("no controller " + className);
        }
        mNodes.put(id, controller.createRenderNode(id, props, className, mRootView, this,
                controller.getClass().getAnnotation(HippyController.class).isLazyLoad()));
        View view = controller.createView(mRootView.getContext(), id, props);
        mViews.put(id, view);
        mViewControllers.put(id, controller);
        return view;
    }

    public void updateView(int id, HippyMap props) {
        mViewControllers.get(id).updateProps(mViews.get(id), props);
    }

    public void addChild(int parentId, int childId, int index) {
        ViewGroup parent = (ViewGroup) mViews.get(parentId);
        mNodes.get(parentId).addChild(mNodes.get(childId), index);
        HippyViewController controller = mViewControllers.get(parentId);
        if (controller == null) {
            parent.addView(mViews.get(childId), index);
        } else {
            controller.addView(parent, mViews.get(childId), index);
        }
    }

    public void deleteChild(int parentId, int childId) {
        ViewGroup parent = (ViewGroup) mViews.get(parentId);
        View child = mViews.get(childId);
        int index = mNodes.get(parentId).removeChild(mNodes.remove(childId));
        HippyViewController controller = mViewControllers.get(parentId);
        if (controller == null) {
            parent.removeView(child);
        } else {
            controller.deleteChild(parent, child, index);
        }
        HippyViewController childController = mViewControllers.remove(childId);
        if (childController != null) {
            childController.onViewDestroy(child);
        }
        mViews.remove(childId);
    }

    public void dispatchUIFunction(int id, String functionName, HippyArray params, Promise promise) {
        mViewControllers.get(id).dispatchFunction(mViews.get(id), functionName, params, promise);
    }

    public void onBatchComplete(int id) {
        mViewControllers.get(id).onBatchComplete(mViews.get(id));
    }
}
