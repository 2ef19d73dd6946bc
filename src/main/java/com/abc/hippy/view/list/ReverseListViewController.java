/*
 * Controls the "ReverseListView" component. It creates ReverseListView instances, maps script
 * props onto view setters, and runs the scrollToTop, scrollToIndex and scrollToContentOffset
 * commands. Rows are never attached as ordinary children: addView does nothing, and child count
 * and lookup go through the HippyListAdapter. After each batch of updates, setListData is called
 * so the view picks up the changes. Deleting a row empties its item view and shifts the recycler's
 * holder positions.
 */
package com.abc.hippy.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.ControllerManager;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.mtt.hippy.uimanager.ListViewRenderNode;
import com.tencent.mtt.hippy.uimanager.RenderNode;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.mtt.hippy.views.list.HippyListAdapter;
import com.tencent.mtt.supportui.views.recyclerview.RecyclerViewBase;
import com.tencent.mtt.supportui.views.recyclerview.RecyclerViewItem;

/**
 * 倒序的listview
 */
@HippyController(name = ReverseListViewController.CLASS_NAME)
public class ReverseListViewController extends HippyViewController<ReverseListView> {
    public final static String CLASS_NAME = "ReverseListView";

    @Override
    public void onViewDestroy(ReverseListView view) {
        // Base cleanup runs first, then the scroll listener list is cleared so the destroyed view
        // holds none of them. A null view or null list is skipped.
        super.onViewDestroy(view);
        if (view != null && view.mListScrollListeners != null) {
            view.mListScrollListeners.clear();
        }
    }

    @Override
    protected void deleteChild(ViewGroup parent, View child, int index) {
        // Only the row's own contents are removed here. When the index is non-negative and the
        // parent is a ReverseListView, holder positions at and after that index are updated.
        if(child instanceof RecyclerViewItem) {
            ((RecyclerViewItem) child).removeAllViews();
        }
        if(index >= 0 && parent instanceof ReverseListView) {
            ((ReverseListView) parent).getRecycler().updateHolderPositionWhenDelete(index);
        }
    }

    @Override
    public int getChildCount(ReverseListView view) {
        // The count comes from the adapter's recycler items, not the ViewGroup's children. The
        // cast requires the adapter to be a HippyListAdapter, or a ClassCastException is thrown.
        return ((HippyListAdapter) view.getAdapter()).getRecyclerItemCount();
    }

    @Override
    public View getChildAt(ReverseListView viewGroup, int index) {
        return ((HippyListAdapter)viewGroup.getAdapter()).getRecyclerItemView(index);
    }

    /**
     * Does nothing, because rows reach the list through the adapter (see getChildAt), not by
     * attaching them to the parent.
     */
    @Override
    protected void addView(ViewGroup parent, View child, int index) {

    }

    @Override
    public void onBatchComplete(ReverseListView view) {
        // Base batch handling runs before setListData, so the list refreshes with the finished
        // batch.
        super.onBatchComplete(view);
        view.setListData();
    }

    @Override
    protected View createViewImpl(Context context) {
        // 1 = vertical
        return new ReverseListView(context, 1);
    }

    @Override
    protected View createViewImpl(Context context, HippyMap iniProps) {
        // With null props the list is vertical and scroll events are off. Props of horizontal true
        // and onScroll true give orientation 0 with scroll events enabled.
        boolean isHorizontal = false;
        int orientation = 1;
        boolean isOnScroll = false;
        if(iniProps != null) {
            isHorizontal = iniProps.getBoolean("horizontal");
            // 0 = horizontal, 1 = vertical
            orientation = isHorizontal ? 0 : 1;
            isOnScroll = iniProps.getBoolean("onScroll");
        }
        ReverseListView hippyListView = new ReverseListView(context, orientation);
        hippyListView.setOnScrollEventEnable(isOnScroll);
        return hippyListView;
    }

    @Override
    public RenderNode createRenderNode(int id, HippyMap props, String className,
                                       HippyRootView hippyRootView, ControllerManager controllerManager, boolean lazy) {
        return new ListViewRenderNode(id, props, className, hippyRootView, controllerManager, lazy);
    }

    @HippyControllerProps(name = "rowShouldSticky")
    public void setRowShouldSticky(ReverseListView hippyListView, boolean sticky) {
        hippyListView.setHasSuspentedItem(sticky);
    }

    @HippyControllerProps(name = "onScrollBeginDrag", defaultType = HippyControllerProps.BOOLEAN)
    public void setScrollBeginDragEventEnable(ReverseListView hippyListView, boolean flag) {
        hippyListView.setScrollBeginDragEventEnable(flag);
    }

    @HippyControllerProps(name = "onScrollEndDrag", defaultType = HippyControllerProps.BOOLEAN)
    public void setScrollEndDragEventEnable(ReverseListView hippyListView, boolean flag) {
        hippyListView.setScrollEndDragEventEnable(flag);
    }

    @HippyControllerProps(name = "onMomentumScrollBegin", defaultType = HippyControllerProps.BOOLEAN)
    public void setMomentumScrollBeginEventEnable(ReverseListView hippyListView, boolean flag) {
        hippyListView.setMomentumScrollBeginEventEnable(flag);
    }

    @HippyControllerProps(name = "onMomentumScrollEnd", defaultType = HippyControllerProps.BOOLEAN)
    public void setMomentumScrollEndEventEnable(ReverseListView hippyListView, boolean flag) {
        hippyListView.setMomentumScrollEndEventEnable(flag);
    }


    @HippyControllerProps(name = "exposureEventEnabled",  defaultType = HippyControllerProps.BOOLEAN)
    public void setExposureEventEnable(ReverseListView hippyListView, boolean flag) {
        hippyListView.setExposureEventEnable(flag);
    }

    @HippyControllerProps(name = "scrollEnabled",  defaultType = HippyControllerProps.BOOLEAN, defaultBoolean = true)
    public void setScrollEnable(ReverseListView hippyListView, boolean sticky) {
        hippyListView.setScrollEnable(sticky);
    }

    /**
     * When the prop is unset the throttle is 30.
     */
    @HippyControllerProps(name = "scrollEventThrottle", defaultType = HippyControllerProps.NUMBER, defaultNumber = 30d)
    public void setScrollEventThrottle(ReverseListView hippyListView, int throttle) {
        hippyListView.setScrollEventThrottle(throttle);
    }

    @HippyControllerProps(name = "preloadItemNumber")
    public void setPreloadItemNumber(ReverseListView hippyListView, int preloadItemNumber) {
        // The value is applied only when the adapter is a HippyListAdapter; any other adapter
        // ignores it.
        RecyclerViewBase.Adapter adapter = hippyListView.getAdapter();
        if(adapter instanceof HippyListAdapter) {
            ((HippyListAdapter) adapter).setPreloadItemNumber(preloadItemNumber);
        }
    }

    @HippyControllerProps(defaultType = HippyControllerProps.BOOLEAN, name = "overScrollEnabled", defaultBoolean = true)
    public void setOverScrollEnabled(ReverseListView recyclerView, boolean overScrollEnabled) {
        recyclerView.setOverScrollEnabled(overScrollEnabled);
    }

    @HippyControllerProps(name = "initialContentOffset", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void setInitialContentOffset(ReverseListView reverseListView, int contentOffset) {
        // Script values are in dp and are converted to pixels before use. For example, 10 dp at
        // density 3 becomes 30 px.
        reverseListView.setInitialContentOffset((int) PixelUtil.dp2px(contentOffset));
    }

    @Override
    public void dispatchFunction(ReverseListView view, String functionName, HippyArray params) {
        // The base dispatch runs for every command name first. The names below then add the
        // reverse list's own handling, and any other name does nothing more here.
        super.dispatchFunction(view, functionName, params);
        switch (functionName) {
            case "scrollToTop":
                // scrollToTop is called with null.
                view.scrollToTop(null);
                break;
            case "scrollToIndex":
                // Arguments are read by position: two ints, a boolean, then an int. Script callers
                // must keep this order.
                view.scrollToIndex(params.getInt(0),
                        params.getInt(1),
                        params.getBoolean(2),
                        params.getInt(3));
                break;
            case "scrollToContentOffset":
                // Arguments are read by position: two doubles, a boolean, then an int.
                view.scrollToContentOffset(
                        params.getDouble(0), 
                        params.getDouble(1),
                        params.getBoolean(2),
                        params.getInt(3));
                break;
            default:
                break;
        }
    }


}
