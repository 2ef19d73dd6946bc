/*
 * Builds the app's native views by component name through the fixture, drives them with synthetic
 * touches, UI functions and prop updates, and checks both the events sent to script and what the
 * views draw. Native graphics mode gives real Bitmap and Canvas pixels, so render, png and
 * assertColor compare actual colours. Timing rests on the main looper's clock: idleFor advances it
 * so animations and delayed posts complete, while work on other threads is waited for with
 * waitUntil or await.
 */
package com.abc.hippy.view;

import static com.abc.hippy.HippyFixture.array;
import static com.abc.hippy.HippyFixture.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.abc.hippy.HippyFixture;
import com.abc.hippy.adapter.MyImageLoader;
import com.abc.hippy.view.abctextinput.AbcCustomKeyboardView;
import com.abc.hippy.view.abctextinput.AbcTextInputImpl;
import com.abc.hippy.view.abctextinput.customkeyboard.KeyboardViewContainer;
import com.abc.hippy.view.charts.linechartview.LineChartView;
import com.abc.hippy.view.charts.piechartview.PieChartView;
import com.abc.hippy.view.list.ReverseListView;
import com.abc.hippy.view.multipleBarcodeScanView.ScannerOverlayView;
import com.abc.hippy.view.qrview.QRView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.ControllerManager;
import com.tencent.mtt.hippy.utils.PixelUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * One down time shared by every synthetic gesture; touch adds the offset t to it for each
     * event.
     */
    private static long sTime = SystemClock.uptimeMillis();

    /** A touch at time t (ms) after the gesture's start. */
    private static void touch(View view, int action, float x, float y, long t) {
        // Positions are pixels relative to the view, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(sTime, sTime + t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Pushes a navigator page whose only child is a plain View; tests use that child as the page
     * content.
     */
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
        // Lets the page animations finish before back is pressed.
        HippyFixture.idleFor(400);

        // With a WillPopListener in the top page, back is consumed and script is asked through
        // onWillPop, marked as not from the edge gesture; nothing is popped.
        assertTrue(fx.hippyView.onBackPressed());
        assertEquals(false, ((HippyMap) fx.events("onWillPop").get(0)).getBoolean("fromEdgeGesture"));
        ControllerManager views = fx.engineContext.getControllerManager();
        // Removing the listener leaves back to the navigator's onKeyBack prop.
        views.deleteChild(((ViewGroup) top).getChildAt(0).getId(), willPop.getId());

        // With onKeyBack on, back is still consumed but only reported to script.
        views.updateView(navigator.getId(), map("onKeyBack", true));
        assertTrue(fx.hippyView.onBackPressed());
        assertEquals(1, fx.events("onKeyBack").size());

        // With neither, back pops the top page itself.
        views.updateView(navigator.getId(), map("onKeyBack", false));
        assertTrue(fx.hippyView.onBackPressed());
        // The pop event is sent only once the 400 ms slide has run, and no second onWillPop is
        // sent.
        assertTrue(fx.events("onPopFromEdgeGesture").isEmpty());
        HippyFixture.idleFor(400);
        assertEquals(1, fx.events("onPopFromEdgeGesture").size());
        assertEquals(1, fx.events("onWillPop").size());

        // Script removes the popped page; with only the root page left, back is not consumed and
        // onKeyBack stays at one.
        views.deleteChild(navigator.getId(), top.getId());
        assertFalse(fx.hippyView.onBackPressed());
        assertEquals(1, fx.events("onKeyBack").size());

        // The looper pass inside function has already resolved the promise, so value is read
        // without await.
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
        // The width is needed to place each swipe against the 40 percent threshold.
        int width = navigator.getWidth();
        assertTrue(width > 0);

        // The gesture starts 2 px from the left edge and its moves are a second apart, so the
        // release position decides rather than speed.
        touch(top, MotionEvent.ACTION_DOWN, 2, 100, 0);
        touch(top, MotionEvent.ACTION_MOVE, 40, 100, 1000);
        // 30 percent of the width is short of the threshold, so the page slides back to left 0 and
        // no pop is reported.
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
        // Past the threshold, but the listener makes the navigator ask script instead of popping.
        touch(top, MotionEvent.ACTION_MOVE, width * 0.6f, 100, 6000);
        System.out.println("DBG before up " + content.getLeft() + " " + content.getTranslationX() + " lr " + content.isLayoutRequested());
        touch(top, MotionEvent.ACTION_UP, width * 0.6f, 100, 7000);
        System.out.println("DBG after up " + content.getLeft() + " " + content.getTranslationX());
        HippyFixture.idleFor(50);
        System.out.println("DBG 50 " + content.getLeft() + " " + content.getTranslationX());
        HippyFixture.idleFor(450);
        System.out.println("DBG 500 " + content.getLeft() + " " + content.getTranslationX());
        // The swipe is reported as from the edge gesture, and the page has slid back.
        assertEquals(true, ((HippyMap) fx.events("onWillPop").get(0)).getBoolean("fromEdgeGesture"));
        assertEquals(0, content.getLeft());
        // Without the listener the same 60 percent swipe pops the page.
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
        // The clickable child takes the touches, so the counts show the listener reports touches
        // that go on to its children.
        child.setClickable(true);
        HippyFixture.idleFor(100);
        touch(listener, MotionEvent.ACTION_DOWN, 10, 20, 0);
        touch(listener, MotionEvent.ACTION_MOVE, 15, 25, 10);
        touch(listener, MotionEvent.ACTION_UP, 15, 25, 20);
        // A second gesture ends in cancel, giving two downs but only one end.
        touch(listener, MotionEvent.ACTION_DOWN, 10, 20, 30);
        touch(listener, MotionEvent.ACTION_CANCEL, 10, 20, 40);
        assertEquals(2, fx.events("onTouchDown").size());
        assertEquals(1, fx.events("onTouchMove").size());
        assertEquals(1, fx.events("onTouchEnd").size());
        assertEquals(1, fx.events("onTouchCancel").size());
        HippyMap down = (HippyMap) fx.events("onTouchDown").get(0);
        // Coordinates reach script in dp, hence px2dp of the 10 px touch.
        assertEquals(PixelUtil.px2dp(10), down.getDouble("x"), 0.01);
        // Touch events carry the listener's id, not the child's.
        assertEquals(listener.getId(), fx.events.get(0).viewId);
    }

    /**
     * Returns the keyboard container attached to the decor view, or null when none is shown.
     */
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
        // The keyboard sits beside the edit inside the input view, and getEditText finds that
        // sibling.
        AbcCustomKeyboardView keyboard = fx.create(input, "AbcCustomKeyboardView", map());
        View key = fx.create(keyboard, "View", map());
        View other = fx.create(null, "View", map());
        // Gives focus a place to move to later, which is what hides the keyboard.
        other.setFocusableInTouchMode(true);
        assertSame(edit, keyboard.getEditText());
        View content = fx.activity.findViewById(android.R.id.content);

        edit.requestFocus();
        // Types "3" after the existing "12" through the input connection, as a soft keyboard
        // would.
        edit.onCreateInputConnection(new EditorInfo()).commitText("3", 1);
        List<Object> changes = fx.events("onChangeText");
        assertEquals("123", ((HippyMap) changes.get(changes.size() - 1)).getString("text"));
        assertEquals(edit.getId(), fx.events.get(fx.events.size() - 1).viewId);
        KeyboardViewContainer container = keyboardShown(fx);
        // The container is built on a context that is not an Activity.
        assertFalse(container.getContext() instanceof Activity);
        assertSame(keyboard.getContentView(), container.getChildAt(0));
        assertSame(key, ((ViewGroup) keyboard.getContentView()).getChildAt(0));
        // The content is pushed up by the keyboard's height, 161 dp before any layout params are
        // set.
        assertEquals(Math.round(PixelUtil.dp2px(161)), ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);

        // After a new 200 px height and a layout pass, the content margin and the container follow
        // it.
        keyboard.setLayoutParams(new FrameLayout.LayoutParams(300, 200));
        HippyFixture.idleFor(20);
        assertEquals(200, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);
        assertEquals(200, container.getLayoutParams().height);
        assertEquals(true, ((HippyMap) fx.events("keyboardVisibleChanged").get(0)).getBoolean("visible"));

        // Losing focus hides the keyboard on a delay: it is still attached at 50 ms and gone by
        // 110 ms, when the margin is back to 0.
        other.requestFocus();
        HippyFixture.idleFor(50);
        assertSame(container, keyboardShown(fx));
        HippyFixture.idleFor(60);
        assertNull(keyboardShown(fx));
        assertEquals(0, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);

        // Once the keyboard view is removed from the input, focus shows nothing.
        fx.engineContext.getControllerManager().deleteChild(input.getId(), keyboard.getId());
        edit.requestFocus();
        assertNull(keyboardShown(fx));
    }

    @Test
    public void theWheelTellsScriptWhereItSettlesAfterADragOrAFling() {
        HippyFixture fx = new HippyFixture();
        View wheel = fx.create(null, "Wheel", map("items", array("a", "b", "c", "d", "e", "f"), "initialIndex", 1));
        HippyFixture.idleFor(100);
        // Row height of the wheel in pixels, used to size the drag.
        float item = PixelUtil.dp2px(36);

        touch(wheel, MotionEvent.ACTION_DOWN, 50, 200, 0);
        touch(wheel, MotionEvent.ACTION_MOVE, 50, 200 - item, 1000);
        // A slow drag of 2.2 rows up from index 1 settles on the nearest row, 1 + 2 = 3, and
        // reports a single change.
        touch(wheel, MotionEvent.ACTION_MOVE, 50, 200 - item * 2.2f, 2000);
        touch(wheel, MotionEvent.ACTION_UP, 50, 200 - item * 2.2f, 3000);
        HippyFixture.idleFor(500);
        List<Object> changes = fx.events("onSelectChanged");
        assertEquals(1, changes.size());
        assertEquals(3, ((HippyMap) changes.get(0)).getInt("index"));

        touch(wheel, MotionEvent.ACTION_DOWN, 50, 300, 4000);
        // Moves 10 ms apart make a fast upward fling of 200 px; once it runs out the wheel rests
        // on the last of the six items, index 5.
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
            // Five items of 150 px each, 750 px of content.
            fx.create(list, "ReverseListViewItem", map()).setMinimumHeight(itemHeight);
        }
        // Ends the batch so the list lays out its new children.
        fx.engineContext.getControllerManager().onBatchComplete(list.getId());
        HippyFixture.idleFor(100);

        List<Object> sizes = fx.events("onContentSizeChanged");
        HippyMap size = (HippyMap) sizes.get(sizes.size() - 1);
        assertEquals(PixelUtil.px2dp(itemHeight * 5), size.getDouble("height"), 0.01);
        assertEquals(PixelUtil.px2dp(list.getWidth()), size.getDouble("width"), 0.01);
        // Item 0 lies against the bottom edge, and item 1 sits above it.
        assertEquals(list.getHeight(), list.getChildAt(0).getBottom());
        assertTrue(list.getChildAt(1).getBottom() <= list.getChildAt(0).getTop());

        // Brings item 4, the one farthest from the bottom, to the top edge.
        fx.function(list, "scrollToIndex", 0, 4, false, 0);
        assertEquals(0, list.getChildAt(4).getTop());
        HippyMap scroll = (HippyMap) fx.events("onScroll").get(fx.events("onScroll").size() - 1);
        // The scroll event reports the 750 px content height in dp.
        assertEquals(PixelUtil.px2dp(itemHeight * 5), scroll.getMap("contentSize").getDouble("height"), 0.01);

        // An offset of one item height puts item 3, which lies 150 px below item 4, at the top.
        fx.function(list, "scrollToContentOffset", 0, PixelUtil.px2dp(itemHeight), false, 0);
        assertEquals(0, list.getChildAt(3).getTop());
        // scrollToTop returns item 4 to the top edge.
        fx.function(list, "scrollToTop");
        assertEquals(0, list.getChildAt(4).getTop());
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap render(View view) {
        // Draws the view at its laid-out size over white, so transparent parts read as white.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        // Red, green and blue must each be within 19 of the expected value; alpha is ignored, and
        // a failure shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 20
                && Math.abs(Color.green(expected) - Color.green(actual)) < 20
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 20);
    }

    private File png(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theQrViewShowsACodeThatReadsBack() throws Exception {
        HippyFixture fx = new HippyFixture();
        View qr = fx.create(null, "QRView", map("content", "https://braranex.cn/p/42", "color", Color.BLACK));
        HippyFixture.idleFor(300);
        Bitmap bitmap = render(qr);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Reads the rendered pixels back with the ZXing QR reader, so the check covers the drawn
        // code and not just the props.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("https://braranex.cn/p/42", new QRCodeReader().decode(binary).getText());
        // A zero size gives null.
        assertNull(QRView.createQRCodeBitmap("x", 0, 0, "UTF-8", "H", "0", Color.BLACK, Color.TRANSPARENT));
    }

    @Test
    public void theSvgIsRenderedAtTheViewsSize() {
        HippyFixture fx = new HippyFixture();
        View svg = fx.create(null, "SVGView", map("content",
                "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 10 10\"><rect x=\"5\" width=\"5\" height=\"10\" fill=\"#00ff00\"/></svg>"));
        // Rendering finishes off the main thread, so the test waits until the child's background
        // is set.
        HippyFixture.waitUntil(() -> ((ViewGroup) svg).getChildAt(0).getBackground() != null);
        Bitmap bitmap = render(svg);
        // The rect covers x 5 to 10 of a 10-wide viewBox, the right half, so three quarters across
        // is green and one quarter across is white.
        assertColor(Color.GREEN, bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2));
        assertColor(Color.WHITE, bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2));
    }

    @Test
    public void captureWritesAPngOfTheViewAndRejectsAnEmptyPath() throws Exception {
        HippyFixture fx = new HippyFixture();
        View capture = fx.create(null, "CaptureView", map());
        fx.create(capture, "View", map()).setBackgroundColor(Color.BLUE);
        HippyFixture.idleFor(100);
        // The folders shots/a do not exist yet, so the capture must create them.
        File file = new File(tmp.getRoot(), "shots/a/capture.png");
        assertEquals(true, fx.function(capture, "captureToFile", file.getPath()).value);
        Bitmap shot = BitmapFactory.decodeFile(file.getPath());
        assertEquals(capture.getWidth(), shot.getWidth());
        assertEquals(capture.getHeight(), shot.getHeight());
        assertColor(Color.BLUE, shot.getPixel(5, 5));
        // An empty path is rejected with the module's message.
        assertEquals("path不能为空", fx.function(capture, "captureToFile", "").error);
    }

    @Test
    public void theGradientRunsBetweenItsPointsOrAlongItsAngle() {
        HippyFixture fx = new HippyFixture();
        View gradient = fx.create(null, "LinearGradientView", map("colors", array(Color.RED, Color.BLUE)));
        HippyFixture.idleFor(100);
        Bitmap bitmap = render(gradient);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Without points or an angle, red is at the top and blue at the bottom.
        assertColor(Color.RED, bitmap.getPixel(w / 2, 0));
        assertColor(Color.BLUE, bitmap.getPixel(w / 2, h - 1));

        // Points are fractions of the view: (0,0) to (1,0) runs the gradient left to right.
        fx.engineContext.getControllerManager().updateView(gradient.getId(),
                map("startPoint", map("x", 0, "y", 0), "endPoint", map("x", 1, "y", 0), "locations", array(0.0, 1.0)));
        bitmap = render(gradient);
        assertColor(Color.RED, bitmap.getPixel(0, h / 2));
        assertColor(Color.BLUE, bitmap.getPixel(w - 1, h / 2));

        // With useAngle, angle 0 runs from the first colour at the bottom to the last at the top.
        fx.engineContext.getControllerManager().updateView(gradient.getId(), map("useAngle", true, "angle", 0));
        bitmap = render(gradient);
        assertColor(Color.RED, bitmap.getPixel(w / 2, h - 1));
        assertColor(Color.BLUE, bitmap.getPixel(w / 2, 0));
    }

    @Test
    public void aTapOnAPieSliceSendsThatSlicesMap() {
        HippyFixture fx = new HippyFixture();
        HippyMap small = map("label", "a", "value", 25, "color", Color.RED);
        HippyMap large = map("label", "b", "value", 75, "color", Color.BLUE);
        View pie = fx.create(null, "PieChartView", map("drawValuesEnabled", true, "pieChartPercent", 0,
                "rotationEnabled", true, "data", array(small, large)));
        HippyFixture.idleFor(1000);
        // r is 90 percent of the half-size, so each tap stays inside the chart.
        float cx = pie.getWidth() / 2f, cy = pie.getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        // 0.7 r along each axis is about 0.99 r from the centre, in the upper-right quarter, which
        // is the share of the first slice, 25.
        touch(pie, MotionEvent.ACTION_DOWN, cx + r * 0.7f, cy - r * 0.7f, 0);
        touch(pie, MotionEvent.ACTION_UP, cx + r * 0.7f, cy - r * 0.7f, 50);
        // A point on the left at r falls in the 75 share.
        touch(pie, MotionEvent.ACTION_DOWN, cx - r, cy, 100);
        touch(pie, MotionEvent.ACTION_UP, cx - r, cy, 150);
        List<Object> selected = fx.events("onSelectChanged");
        // onSelectChanged carries the very map given as slice data.
        assertSame(small, selected.get(0));
        assertSame(large, selected.get(1));

        Bitmap bitmap = render(pie);
        assertColor(Color.BLUE, bitmap.getPixel(Math.round(cx - r), Math.round(cy)));
        assertColor(Color.WHITE, bitmap.getPixel(Math.round(cx), Math.round(cy)));

        // A hole of 50 percent: the ring now reaches in to a tap at 0.585 of the radius.
        fx.engineContext.getControllerManager().updateView(pie.getId(), map("pieChartPercent", 50, "drawValuesEnabled", false));
        assertFalse(((PieChartView) pie).getData().isDrawValuesEnabled());
        touch(pie, MotionEvent.ACTION_DOWN, cx - r * 0.65f, cy, 200);
        touch(pie, MotionEvent.ACTION_UP, cx - r * 0.65f, cy, 250);
        assertSame(large, fx.events("onSelectChanged").get(2));
    }

    @Test
    public void lineDataAndAxisPropsReachTheChart() {
        HippyFixture fx = new HippyFixture();
        long day = 86400000L;
        // X values are milliseconds as doubles; the second point is one day after the first.
        HippyMap line = map("label", "visits", "lineColor", Color.GREEN, "lineWidth", 2.0, "values",
                array(map("x", 0.0, "y", 1.0), map("x", (double) day, "y", 3.0)));
        // An empty map as the second set gives a data set with no entries.
        LineChartView chart = fx.create(null, "LineChartView", map("data", array(line, map()),
                "xAxis", map("labelPosition", "bottom", "granularity", 2, "valueFormatter", map("type", "time", "format", "yyyy-MM-dd"),
                        "labelFontStyle", map("fontSize", 12, "fontWeight", "bold", "color", Color.RED)),
                "leftAxis", map("labelPosition", "outside", "axisMinimum", 0, "axisMaximum", 10)));
        assertEquals(2, chart.getData().getDataSetCount());
        ILineDataSet set = chart.getData().getDataSets().get(0);
        Entry second = set.getEntryForIndex(1);
        assertEquals((float) day, second.getX(), 0);
        assertEquals(3f, second.getY(), 0);
        assertEquals(Color.GREEN, set.getColor());
        assertEquals(2f, set.getLineWidth(), 0);
        assertEquals(0, chart.getData().getDataSets().get(1).getEntryCount());

        XAxis x = chart.getXAxis();
        assertEquals(XAxis.XAxisPosition.BOTTOM, x.getPosition());
        assertEquals(2f, x.getGranularity(), 0);
        assertEquals(12f, x.getTextSize(), 0);
        assertEquals(Color.RED, x.getTextColor());
        assertTrue(x.getTypeface().isBold());
        // The formatter's output is compared with the same pattern in the CHINA locale and the
        // default time zone.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        assertEquals(format.format(new java.util.Date(day)), x.getValueFormatter().getFormattedValue(day));
        YAxis left = chart.getAxisLeft();
        assertEquals(YAxis.YAxisLabelPosition.OUTSIDE_CHART, left.getLabelPosition());
        assertEquals(0f, left.getAxisMinimum(), 0);
        assertEquals(10f, left.getAxisMaximum(), 0);
        // No font style was given for the left axis, so its typeface is bold only if the default
        // is.
        assertEquals(Typeface.DEFAULT.isBold(), left.getTypeface() != null && left.getTypeface().isBold());
    }

    @Test
    public void thePinchImageLoadsZoomsOnDoubleTapAndResets() throws Exception {
        HippyFixture fx = new HippyFixture();
        File image = png("photo.png", Color.MAGENTA, 40, 20);
        View pinch = fx.create(null, "PinchImageView", map("url", image.getPath(), "doubleClickScale", 3, "maxScale", 5));
        ImageView impl = (ImageView) ((ViewGroup) pinch).getChildAt(0);
        // The image loads off the main thread; the wait ends once the drawable is set.
        HippyFixture.waitUntil(() -> impl.getDrawable() != null);
        HippyFixture.idleFor(500);
        Matrix fit = new Matrix(impl.getImageMatrix());
        float[] values = new float[9];
        fit.getValues(values);
        float fitScale = values[Matrix.MSCALE_X];
        // The 40 px wide image is fitted to the view's width.
        assertEquals((float) impl.getWidth() / 40, fitScale, 0.01);

        // Two taps 150 ms apart make a double tap, which scales by doubleClickScale, 3.
        touch(impl, MotionEvent.ACTION_DOWN, 50, 50, 0);
        touch(impl, MotionEvent.ACTION_UP, 50, 50, 50);
        touch(impl, MotionEvent.ACTION_DOWN, 50, 50, 150);
        touch(impl, MotionEvent.ACTION_UP, 50, 50, 200);
        impl.getImageMatrix().getValues(values);
        assertEquals(fitScale * 3, values[Matrix.MSCALE_X], 0.01);

        // Reset restores the fitted matrix exactly.
        fx.function(pinch, "resetToInitialState");
        assertEquals(fit, impl.getImageMatrix());
    }

    @Test
    public void theScannerTakesItsOverlayPropsAndStartsWithoutACamera() {
        HippyFixture fx = new HippyFixture();
        View scanner = fx.create(null, "MultipleScanView", map("frameWidth", 200, "frameHeight", 150,
                "frameColor", "#00FF00", "cornerColor", "#0000FF", "cornerRadius", 4, "content", "Scan the code",
                "contentTextSize", 16, "contentTextColor", "#FFFFFF", "contentTextMargin", 10));
        // The overlay is the third child of the scanner's first child.
        ScannerOverlayView overlay = (ScannerOverlayView) ((ViewGroup) ((ViewGroup) scanner).getChildAt(0)).getChildAt(2);
        // frameHeight comes last and keeps the width.
        assertEquals(Math.round(PixelUtil.dp2px(200)), overlay.getFrameWidth());
        assertEquals(Math.round(PixelUtil.dp2px(150)), overlay.getFrameHeight());
        // With no camera available these calls must still complete without sending onChange.
        fx.function(scanner, "startCamera");
        HippyFixture.idleFor(1000);
        fx.function(scanner, "toggleTorch");
        fx.function(scanner, "startVibrate");
        fx.function(scanner, "continueAnalysis");
        fx.function(scanner, "stopCamera");
        assertTrue(fx.events("onChange").isEmpty());
    }

    @Test
    public void imageRecognitionLoadsSavesAndCropsImages() throws Exception {
        HippyFixture fx = new HippyFixture();
        View recognition = fx.create(null, "ImageRecognition", map());
        // A 60 by 40 image.
        File image = png("page.png", Color.YELLOW, 60, 40);

        HippyMap loaded = (HippyMap) fx.function(recognition, "finishRecognition", image.getPath()).await().value;
        assertEquals(true, loaded.getBoolean("success"));
        assertEquals(60, loaded.getInt("originalImageWidth"));
        assertTrue(new File(loaded.getString("originalImagePath")).isFile());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BitmapFactory.decodeFile(image.getPath()).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String base64 = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        HippyMap saved = (HippyMap) fx.function(recognition, "saveBase64Img", base64).await().value;
        assertEquals(40, saved.getInt("height"));

        // A crop of 20 by 100 from (10, 5) is cut to what the image holds: height 40 - 5 = 35.
        HippyMap cropped = (HippyMap) fx.function(recognition, "cropImage", image.getPath(), 10, 5, 20, 100).await().value;
        assertEquals(true, cropped.getBoolean("success"));
        assertEquals(20, cropped.getInt("width"));
        assertEquals(35, cropped.getInt("height"));

        assertTrue(fx.function(recognition, "resumeRecognition").await().done);
        // With no camera the flashlight call reports failure.
        assertEquals(false, ((HippyMap) fx.function(recognition, "setFlashlight", true).await().value).getBoolean("success"));
        // A null path means no captured frame and is answered with this message.
        HippyMap noFrame = (HippyMap) fx.function(recognition, "finishRecognition", (Object) null).await().value;
        assertEquals("Failed to capture image", noFrame.getString("message"));
    }

    @Test
    public void theImageLoaderFetchesAFileAndReusesALiveDrawable() throws Exception {
        HippyFixture fx = new HippyFixture();
        File image = png("icon.png", Color.CYAN, 8, 6);
        MyImageLoader loader = new MyImageLoader();
        List<HippyDrawable> loaded = new ArrayList<>();
        HippyImageLoader.Callback callback = new HippyImageLoader.Callback() {
            @Override
            public void onRequestSuccess(HippyDrawable drawable) {
                loaded.add(drawable);
            }

            @Override
            public void onRequestFail(Throwable throwable, String source) {
                throw new AssertionError(throwable);
            }
        };
        // The first fetch decodes the file off the main thread.
        loader.fetchImage(image.getPath(), callback, null);
        HippyFixture.waitUntil(() -> loaded.size() == 1);
        assertEquals(8, loaded.get(0).getBitmap().getWidth());
        assertColor(Color.CYAN, loaded.get(0).getBitmap().getPixel(1, 1));
        // A second fetch of the same path answers at once with the same drawable object.
        loader.fetchImage(image.getPath(), callback, null);
        assertSame(loaded.get(0), loaded.get(1));
        assertNotNull(fx.activity);
    }
}
