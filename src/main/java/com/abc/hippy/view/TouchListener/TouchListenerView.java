/*
 * Forwards the touch stream seen while intercepting to script through the gesture dispatcher:
 * down, move, up and cancel become onTouchDown, onTouchMove, onTouchEnd and onTouchCancel events
 * carrying the event coordinates. It never changes whether the group intercepts, so children keep
 * receiving the touches.
 */
package com.abc.hippy.view.TouchListener;

import android.content.Context;
import android.view.MotionEvent;

import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;

public class TouchListenerView extends HippyViewGroup {

    public TouchListenerView(Context context) {
        super(context);
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        super.setGestureDispatcher(dispatcher);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mGestureDispatcher == null) {
            return super.onInterceptTouchEvent(event);
        }
        // Masking drops the pointer-index bits, so a down from any pointer still reads as
        // ACTION_DOWN; other actions, such as secondary pointers going down or up, are ignored.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // The base decision is taken first and returned unchanged after the event is reported.
        boolean intercepted = super.onInterceptTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mGestureDispatcher.handle("onTouchDown", event.getX(), event.getY(), event);
                break;

            case MotionEvent.ACTION_MOVE:
                mGestureDispatcher.handle("onTouchMove", event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_UP:
                mGestureDispatcher.handle("onTouchEnd", event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mGestureDispatcher.handle("onTouchCancel", event.getX(), event.getY(), event);
                break;
            default:
                break;
        }

        return intercepted;
    }
}
