package com.abc.hippy.view;

import static com.abc.hippy.HippyFixture.array;
import static com.abc.hippy.HippyFixture.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.abc.hippy.HippyFixture;
import com.abc.hippy.view.abctextinput.AbcCustomKeyboardView;
import com.abc.hippy.view.abctextinput.AbcTextInputImpl;
import com.abc.hippy.view.abctextinput.customkeyboard.KeyboardViewContainer;
import com.abc.hippy.view.list.ReverseListView;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.ControllerManager;
import com.tencent.mtt.hippy.utils.PixelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private static long sTime = SystemClock.uptimeMillis();

    /** A touch at time t (ms) after the gesture's start. */
    static void touch(View view, int action, float x, float y, long t) {
        MotionEvent event = MotionEvent.obtain(sTime, sTime + t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static View page(HippyFixture fx, View navigator) {
        View page = fx.create(navigator, "ABCNavigatorItemView", map());
        fx.create(page, "View", map());
        return page;
    }

    @Test
    public void backPressAsksWillPopThenOnKeyBackThenPopsUntilTheRoot() {
        HippyFixture fx = new HippyFixture();
        View navigator = fx.create(null, "ABCNavigatorView", map());
        page(fx, navigator);
        View top = page(fx, navigator);
        View willPop = fx.create(((ViewGroup) top).getChildAt(0), "WillPopListener", map());
        HippyFixture.idleFor(400);

        assertTrue(fx.hippyView.onBackPressed());
        assertEquals(false, ((HippyMap) fx.events("onWillPop").get(0)).getBoolean("fromEdgeGesture"));
        ControllerManager views = fx.engineContext.getControllerManager();
        views.deleteChild(((ViewGroup) top).getChildAt(0).getId(), willPop.getId());

        views.updateView(navigator.getId(), map("onKeyBack", true));
        assertTrue(fx.hippyView.onBackPressed());
        assertEquals(1, fx.events("onKeyBack").size());

        views.updateView(navigator.getId(), map("onKeyBack", false));
        assertTrue(fx.hippyView.onBackPressed());
        assertTrue(fx.events("onPopFromEdgeGesture").isEmpty());
        HippyFixture.idleFor(400);
        assertEquals(1, fx.events("onPopFromEdgeGesture").size());
        assertEquals(1, fx.events("onWillPop").size());

        views.deleteChild(navigator.getId(), top.getId());
        assertFalse(fx.hippyView.onBackPressed());
        assertEquals(1, fx.events("onKeyBack").size());

        HippyFixture.TestPromise pop = fx.function(navigator, "pop", false);
        assertEquals(true, pop.value);
    }

    @Test
    public void anEdgeSwipePastFortyPercentPopsAndAShorterOneSlidesBack() {
        HippyFixture fx = new HippyFixture();
        View navigator = fx.create(null, "ABCNavigatorView", map());
        page(fx, navigator);
        View top = page(fx, navigator);
        HippyFixture.idleFor(400);
        View content = ((ViewGroup) top).getChildAt(0);
        int width = navigator.getWidth();
        assertTrue(width > 0);

        touch(top, MotionEvent.ACTION_DOWN, 2, 100, 0);
        touch(top, MotionEvent.ACTION_MOVE, 40, 100, 1000);
        touch(top, MotionEvent.ACTION_MOVE, width * 0.3f, 100, 2000);
        touch(top, MotionEvent.ACTION_UP, width * 0.3f, 100, 3000);
        HippyFixture.idleFor(400);
        assertEquals(0, content.getLeft());
        assertTrue(fx.events("onPopFromEdgeGesture").isEmpty());

        // Script is asked through a will-pop listener and keeps the page: it slides back.
        View willPop = fx.create(content, "WillPopListener", map());
        HippyFixture.idleFor(100);
        touch(top, MotionEvent.ACTION_DOWN, 2, 100, 4000);
        touch(top, MotionEvent.ACTION_MOVE, 40, 100, 5000);
        touch(top, MotionEvent.ACTION_MOVE, width * 0.6f, 100, 6000);
        System.out.println("DBG before up " + content.getLeft() + " " + content.getTranslationX() + " lr " + content.isLayoutRequested());
        touch(top, MotionEvent.ACTION_UP, width * 0.6f, 100, 7000);
        System.out.println("DBG after up " + content.getLeft() + " " + content.getTranslationX());
        HippyFixture.idleFor(50);
        System.out.println("DBG 50 " + content.getLeft() + " " + content.getTranslationX());
        HippyFixture.idleFor(450);
        System.out.println("DBG 500 " + content.getLeft() + " " + content.getTranslationX());
        assertEquals(true, ((HippyMap) fx.events("onWillPop").get(0)).getBoolean("fromEdgeGesture"));
        assertEquals(0, content.getLeft());
        fx.engineContext.getControllerManager().deleteChild(content.getId(), willPop.getId());

        touch(top, MotionEvent.ACTION_DOWN, 2, 100, 8000);
        touch(top, MotionEvent.ACTION_MOVE, 40, 100, 9000);
        touch(top, MotionEvent.ACTION_MOVE, width * 0.6f, 100, 10000);
        touch(top, MotionEvent.ACTION_UP, width * 0.6f, 100, 11000);
        HippyFixture.idleFor(400);
        assertEquals(1, fx.events("onPopFromEdgeGesture").size());
    }

    @Test
    public void touchesInsideATouchListenerReachScript() {
        HippyFixture fx = new HippyFixture();
        View listener = fx.create(null, "TouchListenerView", map());
        View child = fx.create(listener, "View", map());
        child.setClickable(true);
        HippyFixture.idleFor(100);
        touch(listener, MotionEvent.ACTION_DOWN, 10, 20, 0);
        touch(listener, MotionEvent.ACTION_MOVE, 15, 25, 10);
        touch(listener, MotionEvent.ACTION_UP, 15, 25, 20);
        touch(listener, MotionEvent.ACTION_DOWN, 10, 20, 30);
        touch(listener, MotionEvent.ACTION_CANCEL, 10, 20, 40);
        assertEquals(2, fx.events("onTouchDown").size());
        assertEquals(1, fx.events("onTouchMove").size());
        assertEquals(1, fx.events("onTouchEnd").size());
        assertEquals(1, fx.events("onTouchCancel").size());
        HippyMap down = (HippyMap) fx.events("onTouchDown").get(0);
        assertEquals(PixelUtil.px2dp(10), down.getDouble("x"), 0.01);
        assertEquals(listener.getId(), fx.events.get(0).viewId);
    }

    private static KeyboardViewContainer keyboardShown(HippyFixture fx) {
        ViewGroup decor = (ViewGroup) fx.activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof KeyboardViewContainer) {
                return (KeyboardViewContainer) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void focusShowsTheCustomKeyboardAndLosingItHidesItLater() {
        HippyFixture fx = new HippyFixture();
        View input = fx.create(null, "AbcTextInputView", map());
        AbcTextInputImpl edit = fx.create(input, "AbcTextInputImpl", map("value", "12"));
        AbcCustomKeyboardView keyboard = fx.create(input, "AbcCustomKeyboardView", map());
        View key = fx.create(keyboard, "View", map());
        View other = fx.create(null, "View", map());
        other.setFocusable(true);
        assertSame(edit, keyboard.getEditText());
        View content = fx.activity.findViewById(android.R.id.content);

        edit.requestFocus();
        edit.onCreateInputConnection(new EditorInfo()).commitText("3", 1);
        List<Object> changes = fx.events("onChangeText");
        assertEquals("123", ((HippyMap) changes.get(changes.size() - 1)).getString("text"));
        assertEquals(edit.getId(), fx.events.get(fx.events.size() - 1).viewId);
        KeyboardViewContainer container = keyboardShown(fx);
        assertFalse(container.getContext() instanceof Activity);
        assertSame(keyboard.getContentView(), container.getChildAt(0));
        assertSame(key, ((ViewGroup) keyboard.getContentView()).getChildAt(0));
        assertEquals(Math.round(PixelUtil.dp2px(161)), ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);

        keyboard.setLayoutParams(new FrameLayout.LayoutParams(300, 200));
        HippyFixture.idleFor(20);
        assertEquals(200, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);
        assertEquals(200, container.getLayoutParams().height);
        assertEquals(true, ((HippyMap) fx.events("keyboardVisibleChanged").get(0)).getBoolean("visible"));

        other.requestFocus();
        HippyFixture.idleFor(50);
        assertSame(container, keyboardShown(fx));
        HippyFixture.idleFor(60);
        assertNull(keyboardShown(fx));
        assertEquals(0, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);

        fx.engineContext.getControllerManager().deleteChild(input.getId(), keyboard.getId());
        edit.requestFocus();
        assertNull(keyboardShown(fx));
    }

    @Test
    public void theWheelTellsScriptWhereItSettlesAfterADragOrAFling() {
        HippyFixture fx = new HippyFixture();
        View wheel = fx.create(null, "Wheel", map("items", array("a", "b", "c", "d", "e", "f"), "initialIndex", 1));
        HippyFixture.idleFor(100);
        float item = PixelUtil.dp2px(36);

        touch(wheel, MotionEvent.ACTION_DOWN, 50, 200, 0);
        touch(wheel, MotionEvent.ACTION_MOVE, 50, 200 - item, 1000);
        touch(wheel, MotionEvent.ACTION_MOVE, 50, 200 - item * 2.2f, 2000);
        touch(wheel, MotionEvent.ACTION_UP, 50, 200 - item * 2.2f, 3000);
        HippyFixture.idleFor(500);
        List<Object> changes = fx.events("onSelectChanged");
        assertEquals(1, changes.size());
        assertEquals(3, ((HippyMap) changes.get(0)).getInt("index"));

        touch(wheel, MotionEvent.ACTION_DOWN, 50, 300, 4000);
        touch(wheel, MotionEvent.ACTION_MOVE, 50, 250, 4010);
        touch(wheel, MotionEvent.ACTION_MOVE, 50, 150, 4020);
        touch(wheel, MotionEvent.ACTION_UP, 50, 100, 4030);
        HippyFixture.idleFor(5000);
        changes = fx.events("onSelectChanged");
        assertEquals(2, changes.size());
        assertEquals(5, ((HippyMap) changes.get(1)).getInt("index"));
    }

    @Test
    public void theReverseListShowsItsFirstItemAtTheBottomAndScrolls() {
        HippyFixture fx = new HippyFixture();
        ReverseListView list = fx.create(null, "ReverseListView", map("onScroll", true));
        int itemHeight = 150;
        for (int i = 0; i < 5; i++) {
            fx.create(list, "ReverseListViewItem", map()).setMinimumHeight(itemHeight);
        }
        fx.engineContext.getControllerManager().onBatchComplete(list.getId());
        HippyFixture.idleFor(100);

        List<Object> sizes = fx.events("onContentSizeChanged");
        HippyMap size = (HippyMap) sizes.get(sizes.size() - 1);
        assertEquals(PixelUtil.px2dp(itemHeight * 5), size.getDouble("height"), 0.01);
        assertEquals(PixelUtil.px2dp(list.getWidth()), size.getDouble("width"), 0.01);
        assertEquals(list.getHeight(), list.getChildAt(0).getBottom());
        assertTrue(list.getChildAt(1).getBottom() <= list.getChildAt(0).getTop());

        fx.function(list, "scrollToIndex", 0, 4, false, 0);
        assertEquals(0, list.getChildAt(4).getTop());
        HippyMap scroll = (HippyMap) fx.events("onScroll").get(fx.events("onScroll").size() - 1);
        assertEquals(PixelUtil.px2dp(itemHeight * 5), scroll.getMap("contentSize").getDouble("height"), 0.01);

        fx.function(list, "scrollToContentOffset", 0, PixelUtil.px2dp(itemHeight), false, 0);
        assertEquals(0, list.getChildAt(3).getTop());
        fx.function(list, "scrollToTop");
        assertEquals(0, list.getChildAt(4).getTop());
    }
}
