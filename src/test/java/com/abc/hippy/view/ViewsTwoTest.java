package com.abc.hippy.view;

import static com.abc.hippy.HippyFixture.array;
import static com.abc.hippy.HippyFixture.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.abc.hippy.HippyFixture;
import com.abc.hippy.adapter.MyImageLoader;
import com.abc.hippy.view.charts.linechartview.LineChartView;
import com.abc.hippy.view.charts.piechartview.PieChartView;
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
public class ViewsTwoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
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
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("https://braranex.cn/p/42", new QRCodeReader().decode(binary).getText());
        assertNull(QRView.createQRCodeBitmap("x", 0, 0, "UTF-8", "H", "0", Color.BLACK, Color.TRANSPARENT));
    }

    @Test
    public void theSvgIsRenderedAtTheViewsSize() {
        HippyFixture fx = new HippyFixture();
        View svg = fx.create(null, "SVGView", map("content",
                "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 10 10\"><rect x=\"5\" width=\"5\" height=\"10\" fill=\"#00ff00\"/></svg>"));
        HippyFixture.waitUntil(() -> ((ViewGroup) svg).getChildAt(0).getBackground() != null);
        Bitmap bitmap = render(svg);
        assertColor(Color.GREEN, bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2));
        assertColor(Color.WHITE, bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2));
    }

    @Test
    public void captureWritesAPngOfTheViewAndRejectsAnEmptyPath() throws Exception {
        HippyFixture fx = new HippyFixture();
        View capture = fx.create(null, "CaptureView", map());
        fx.create(capture, "View", map()).setBackgroundColor(Color.BLUE);
        HippyFixture.idleFor(100);
        File file = new File(tmp.getRoot(), "shots/a/capture.png");
        assertEquals(true, fx.function(capture, "captureToFile", file.getPath()).value);
        Bitmap shot = BitmapFactory.decodeFile(file.getPath());
        assertEquals(capture.getWidth(), shot.getWidth());
        assertEquals(capture.getHeight(), shot.getHeight());
        assertColor(Color.BLUE, shot.getPixel(5, 5));
        assertEquals("path不能为空", fx.function(capture, "captureToFile", "").error);
    }

    @Test
    public void theGradientRunsBetweenItsPointsOrAlongItsAngle() {
        HippyFixture fx = new HippyFixture();
        View gradient = fx.create(null, "LinearGradientView", map("colors", array(Color.RED, Color.BLUE)));
        HippyFixture.idleFor(100);
        Bitmap bitmap = render(gradient);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        assertColor(Color.RED, bitmap.getPixel(w / 2, 0));
        assertColor(Color.BLUE, bitmap.getPixel(w / 2, h - 1));

        fx.engineContext.getControllerManager().updateView(gradient.getId(),
                map("startPoint", map("x", 0, "y", 0), "endPoint", map("x", 1, "y", 0), "locations", array(0.0, 1.0)));
        bitmap = render(gradient);
        assertColor(Color.RED, bitmap.getPixel(0, h / 2));
        assertColor(Color.BLUE, bitmap.getPixel(w - 1, h / 2));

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
        float cx = pie.getWidth() / 2f, cy = pie.getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        ViewsTest.touch(pie, MotionEvent.ACTION_DOWN, cx + r * 0.7f, cy - r * 0.7f, 0);
        ViewsTest.touch(pie, MotionEvent.ACTION_UP, cx + r * 0.7f, cy - r * 0.7f, 50);
        ViewsTest.touch(pie, MotionEvent.ACTION_DOWN, cx - r, cy, 100);
        ViewsTest.touch(pie, MotionEvent.ACTION_UP, cx - r, cy, 150);
        List<Object> selected = fx.events("onSelectChanged");
        assertSame(small, selected.get(0));
        assertSame(large, selected.get(1));

        Bitmap bitmap = render(pie);
        assertColor(Color.BLUE, bitmap.getPixel(Math.round(cx - r), Math.round(cy)));
        assertColor(Color.WHITE, bitmap.getPixel(Math.round(cx), Math.round(cy)));

        // A hole of 50 percent: the ring now reaches in to a tap at 0.585 of the radius.
        fx.engineContext.getControllerManager().updateView(pie.getId(), map("pieChartPercent", 50, "drawValuesEnabled", false));
        assertFalse(((PieChartView) pie).getData().isDrawValuesEnabled());
        ViewsTest.touch(pie, MotionEvent.ACTION_DOWN, cx - r * 0.65f, cy, 200);
        ViewsTest.touch(pie, MotionEvent.ACTION_UP, cx - r * 0.65f, cy, 250);
        assertSame(large, fx.events("onSelectChanged").get(2));
    }

    @Test
    public void lineDataAndAxisPropsReachTheChart() {
        HippyFixture fx = new HippyFixture();
        long day = 86400000L;
        HippyMap line = map("label", "visits", "lineColor", Color.GREEN, "lineWidth", 2.0, "values",
                array(map("x", 0.0, "y", 1.0), map("x", (double) day, "y", 3.0)));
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
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        assertEquals(format.format(new java.util.Date(day)), x.getValueFormatter().getFormattedValue(day));
        YAxis left = chart.getAxisLeft();
        assertEquals(YAxis.YAxisLabelPosition.OUTSIDE_CHART, left.getLabelPosition());
        assertEquals(0f, left.getAxisMinimum(), 0);
        assertEquals(10f, left.getAxisMaximum(), 0);
        assertEquals(Typeface.DEFAULT.isBold(), left.getTypeface() != null && left.getTypeface().isBold());
    }

    @Test
    public void thePinchImageLoadsZoomsOnDoubleTapAndResets() throws Exception {
        HippyFixture fx = new HippyFixture();
        File image = png("photo.png", Color.MAGENTA, 40, 20);
        View pinch = fx.create(null, "PinchImageView", map("url", image.getPath(), "doubleClickScale", 3, "maxScale", 5));
        ImageView impl = (ImageView) ((ViewGroup) pinch).getChildAt(0);
        HippyFixture.waitUntil(() -> impl.getDrawable() != null);
        HippyFixture.idleFor(500);
        Matrix fit = new Matrix(impl.getImageMatrix());
        float[] values = new float[9];
        fit.getValues(values);
        float fitScale = values[Matrix.MSCALE_X];
        assertEquals((float) impl.getWidth() / 40, fitScale, 0.01);

        ViewsTest.touch(impl, MotionEvent.ACTION_DOWN, 50, 50, 0);
        ViewsTest.touch(impl, MotionEvent.ACTION_UP, 50, 50, 50);
        ViewsTest.touch(impl, MotionEvent.ACTION_DOWN, 50, 50, 150);
        ViewsTest.touch(impl, MotionEvent.ACTION_UP, 50, 50, 200);
        impl.getImageMatrix().getValues(values);
        assertEquals(fitScale * 3, values[Matrix.MSCALE_X], 0.01);

        fx.function(pinch, "resetToInitialState");
        assertEquals(fit, impl.getImageMatrix());
    }

    @Test
    public void theScannerTakesItsOverlayPropsAndStartsWithoutACamera() {
        HippyFixture fx = new HippyFixture();
        View scanner = fx.create(null, "MultipleScanView", map("frameWidth", 200, "frameHeight", 150,
                "frameColor", "#00FF00", "cornerColor", "#0000FF", "cornerRadius", 4, "content", "Scan the code",
                "contentTextSize", 16, "contentTextColor", "#FFFFFF", "contentTextMargin", 10));
        ScannerOverlayView overlay = (ScannerOverlayView) ((ViewGroup) ((ViewGroup) scanner).getChildAt(0)).getChildAt(2);
        // frameHeight comes last and keeps the width.
        assertEquals(Math.round(com.tencent.mtt.hippy.utils.PixelUtil.dp2px(200)), overlay.getFrameWidth());
        assertEquals(Math.round(com.tencent.mtt.hippy.utils.PixelUtil.dp2px(150)), overlay.getFrameHeight());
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

        HippyMap cropped = (HippyMap) fx.function(recognition, "cropImage", image.getPath(), 10, 5, 20, 100).await().value;
        assertEquals(true, cropped.getBoolean("success"));
        assertEquals(20, cropped.getInt("width"));
        assertEquals(35, cropped.getInt("height"));

        assertTrue(fx.function(recognition, "resumeRecognition").await().done);
        assertEquals(false, ((HippyMap) fx.function(recognition, "setFlashlight", true).await().value).getBoolean("success"));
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
        loader.fetchImage(image.getPath(), callback, null);
        HippyFixture.waitUntil(() -> loaded.size() == 1);
        assertEquals(8, loaded.get(0).getBitmap().getWidth());
        assertColor(Color.CYAN, loaded.get(0).getBitmap().getPixel(1, 1));
        loader.fetchImage(image.getPath(), callback, null);
        assertSame(loaded.get(0), loaded.get(1));
        assertNotNull(fx.activity);
    }
}
