/*
 * Shows a back-camera preview inside a Hippy view and scans each analysis frame for barcodes with
 * ML Kit. On the first frame with barcodes lying fully inside the centered scan frame, it freezes
 * a dimmed snapshot and sends their values and geometry to JavaScript as an "onChange" event. The
 * view acts as its own LifecycleOwner. Construction adds the overlay layout; attaching to a window
 * creates the preview views, scanner client and analysis thread; startCamera then obtains the
 * camera provider and binds preview and analysis. A hit unbinds the camera, so scanning resumes
 * only through startCamera or continueAnalysis, and detaching unbinds and releases the thread and
 * scanner.
 */
package com.abc.hippy.view.multipleBarcodeScanView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Vibrator;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.LogUtils;
import com.abc.hippy.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultipleQRCodeScannerView extends FrameLayout implements HippyViewBase, LifecycleOwner {

    /**
     * Receives the camera frames; the analyzer reads back its current content as the bitmap given
     * to ML Kit, rather than using the camera frame itself.
     */
    private TextureView previewView;
    /**
     * Shows the dimmed snapshot after a hit; switchToImageView swaps it in for the preview and
     * switchToPreview hides it again.
     */
    private ImageView capturedImageView;
    /**
     * Set by initCamera once the provider future resolves and null until then, so stopCamera
     * before the first startCamera does nothing.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * Result of the last bind, read only by toggleTorch.
     */
    private Camera camera;
    private BarcodeScanner scanner;
    /**
     * Draws the scan frame; its frame width and height also define the area a barcode must lie in
     * to count as a hit.
     */
    private ScannerOverlayView scannerOverlay;
    /**
     * Single thread that runs the analyzer; initView creates it on each attach and detach shuts it
     * down.
     */
    private ExecutorService cameraExecutor;
    /**
     * Horizontal factor the preview transform stretched the image by. The surface provider writes
     * it on the main thread and the analyzer reads it on the analysis thread to size the captured
     * bitmap; it is 0 until the first surface is provided.
     */
    private float previewScale;
    HippyEngineContext mHippyContext;
    /**
     * Lifecycle handed to CameraX in bindToLifecycle; bound use cases run only while this registry
     * is at least STARTED.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private static final int MIN_LENGTH = 12;
    private static final int MAX_LENGTH = 120;

    /**
     * The context must be a HippyInstanceContext, since the cast throws for any other Context; the
     * engine context it yields is used later to dispatch events to JavaScript.
     */
    public MultipleQRCodeScannerView(@NonNull Context context) {
        super(context);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        HippyInstanceContext instanceContext = (HippyInstanceContext) context;
        mHippyContext = instanceContext.getEngineContext();
        initScannerOverlay();
    }

    /**
     * 获取 ScannerOverlayView
     */
    private void initScannerOverlay() {
        // 加载扫描界面布局
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching and then added explicitly, so this layout becomes child 0.
        View layout = inflater.inflate(R.layout.ml_barcode_camera_scan, this, false);
        scannerOverlay = layout.findViewById(R.id.scanner_overlay);
        addView(layout);
        // The overlay id may be absent from the layout, which is why every overlay setter below
        // checks it for null.
        if (scannerOverlay != null) {
            scannerOverlay.setVisibility(VISIBLE);
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * 初始化视图组件
     */
    private void initView() {
        try {
            // Reuses the layout the constructor added, so the overlay keeps the props set before attach.
            View layout = getChildCount() > 0 ? getChildAt(0) : LayoutInflater.from(getContext()).inflate(R.layout.ml_barcode_camera_scan, null);
            if (layout != null) {
                previewView = layout.findViewById(R.id.ml_previewView);
                capturedImageView = layout.findViewById(R.id.ml_captured_image);
                removeAllViews();
                addView(layout);
            } else {
                createFallbackView();
            }
            // Accepts every barcode format; hits are filtered later by position and size only.
            scanner = BarcodeScanning.getClient(
                    new BarcodeScannerOptions.Builder()
                            .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                            .build()
            );
            // A new executor on each attach, because detaching shuts the previous one down.
            cameraExecutor = Executors.newSingleThreadExecutor();
        } catch (Exception e) {
            // Any failure in the steps above falls back to a bare preview surface.
            LogUtils.e("error", e.getMessage());
            createFallbackView();
        }
    }

    /**
     * 创建备用视图（当XML布局加载失败时使用）
     */
    private void createFallbackView() {
        // Built from the application context with no snapshot image view, so only the live preview
        // is shown.
        previewView = new TextureView(ContextHolder.getAppContext());
        previewView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        addView(previewView);
    }

    /**
     * 初始化相机配置
     */
    private void initCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(getContext());

        // The listener runs on the main thread, where bindToLifecycle has to be called; a failed
        // future is only logged and leaves the camera unbound.
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindPreview();
            } catch (Exception e) {
                LogUtils.e("error", e.getMessage());
            }
        }, ContextCompat.getMainExecutor(ContextHolder.getAppContext()));
    }

    private static boolean isTraceableCode(String code) {
        if (code == null || code.isEmpty()) {
            return false;
        }

        // 1. 特殊商品编码识别（69开头的13位EAN-13）
        if (code.length() == 13 && code.startsWith("69")) {
            return false;
        }

        // 白名单字符集（包含大小写字母、数字和小数点）
        String regex = "^[a-zA-Z0-9]+(?:\\.[a-zA-Z0-9]+)*$";
        if (!code.matches(regex)) {
            return false;
        }

        // 长度校验（12~120位）
        int length = code.length();
        return length >= MIN_LENGTH && length <= MAX_LENGTH;
    }

    /**
     * Accepts a box only if it lies wholly inside the scan frame centered in the preview view and
     * is taller than 100 pixels; null boxes fail. Example: a 1080x1920 preview with a 270x270
     * frame gives left (1080-270)/2 = 405 and top (1920-270)/2 = 825, so the box must fit within
     * 405..675 by 825..1095.
     */
    private boolean isValidate(Rect boundingBox) {
        if (boundingBox == null) {
            return false;
        }
        int screenWidth = previewView.getWidth();
        int screenHeight = previewView.getHeight();
        int frameWidth = scannerOverlay.getFrameWidth();
        int frameHeight = scannerOverlay.getFrameHeight();
        int scanAreaLeft = (screenWidth - frameWidth) / 2;
        int scanAreaTop = (screenHeight - frameHeight) / 2;
        Rect scanRect = new Rect(
                scanAreaLeft,
                scanAreaTop,
                scanAreaLeft + frameWidth,
                scanAreaTop + frameHeight
        );
        return scanRect.contains(boundingBox) && boundingBox.height() > 100;
    }

    /**
     * 绑定相机预览和分析用例
     */
    private void bindPreview() {
        // Returns quietly without a provider; getDisplay is used below, so the view must be
        // attached when this runs.
        if (cameraProvider == null) return;

        // 预览用例
        Preview preview = new Preview.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                .setTargetRotation(getDisplay().getRotation())
                .build();

        // A surface is provided once the TextureView has one. Until then the provider waits, and
        // setting it again when the surface arrives brings a new request while still bound. The
        // one-element array lets the lambda hand itself on.
        final Preview.SurfaceProvider[] surfaceProvider = new Preview.SurfaceProvider[1];
        surfaceProvider[0] = request -> {
            if (previewView.isAvailable()) {
                SurfaceTexture surfaceTexture = previewView.getSurfaceTexture();
                Surface surface = new Surface(surfaceTexture);

                Size resolution = request.getResolution();
                int videoWidth = resolution.getWidth();
                int videoHeight = resolution.getHeight();
                int viewWidth = previewView.getWidth();
                int viewHeight = previewView.getHeight();

                // Sizes the texture buffer to the camera output so frames reach the transform at
                // full resolution.
                surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);

                // Scales the 16:9 frame to fill the view height and overflow its width. Example:
                // 1920x1080 into a 1080x2160 view gives scaleX 1080/1080 = 1 and scaleY
                // (1920/1080)/(2160/1080) ≈ 0.889. Post-scaling both axes by 1.125 yields a final
                // 1.125 by 1.0, so the image is 1.125 view widths wide. A 1080x1920 view leaves
                // both factors at 1.
                Matrix matrix = new Matrix();
                float scaleX = viewWidth / (float) videoHeight;
                float scaleY = videoWidth / (float) videoHeight / (viewHeight / (float) viewWidth);
                matrix.setScale(scaleX, scaleY);
                previewScale = 1 / scaleY;
                matrix.postScale(1 / scaleY, 1 / scaleY, 0, 0);
                previewView.setTransform(matrix);
                // CameraX draws into the surface until it is done with it, and the result callback
                // then releases it.
                request.provideSurface(
                        surface,
                        ContextCompat.getMainExecutor(getContext()),
                        result -> surface.release()
                );
            } else {
                previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                        // Clearing the listener first means later surface callbacks no longer
                        // trigger this handoff.
                        previewView.setSurfaceTextureListener(null);
                        preview.setSurfaceProvider(surfaceProvider[0]);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                        // Returning true lets the TextureView release the texture itself when it
                        // is destroyed.
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
                    }
                });
            }
        };
        preview.setSurfaceProvider(surfaceProvider[0]);

        // 镜头选择
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        // 图像分析用例（扫码）
        ImageAnalysis analysis = new ImageAnalysis.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setTargetRotation(getDisplay().getRotation())
                .build();

        // Taken once per bind and never updated, so the 1.5 second delay restarts each time
        // startCamera rebinds rather than spacing frames apart.
        final long[] lastProcessTime = {System.currentTimeMillis()};
        // Every path below closes the ImageProxy, because with KEEP_ONLY_LATEST the next frame is
        // delivered only after the current one is closed.
        analysis.setAnalyzer(cameraExecutor, imageProxy -> {
            try {
                // 绑定后的前1.5秒内不做识别
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastProcessTime[0] < 1500) {
                    // 不足1.5秒则关闭当前 ImageProxy 并返回
                    imageProxy.close();
                    return;
                }

                // 获取预览视图分辨率
                int previewWidth = previewView.getWidth();
                int previewHeight = previewView.getHeight();

                // 获取预览图片并转换为 Bitmap
                int originalWidth = (int) (previewWidth * previewScale);
                int originalHeight = previewHeight;
                Bitmap bitmap = previewView.getBitmap(originalWidth, originalHeight);

                // 创建输入图像; the display's Surface.ROTATION_* constant (0 to 3) is turned into
                // degrees, each step being 90.
                InputImage image = InputImage.fromBitmap(bitmap, getDisplay().getRotation() * 90);

                // 调用 MLKit 的 process 方法进行条码识别
                scanner.process(image)
                        .addOnSuccessListener(barcodes -> {
                            // With no executor given, this ML Kit listener runs on the main
                            // thread, so the view changes below happen there.
                            if (!barcodes.isEmpty()) {
                                List<Barcode> validCodes = new ArrayList<>();
                                for (Barcode barcode : barcodes) {
                                    // Boxes outside the frame or too small are dropped; if none
                                    // remain, nothing changes and later frames keep being scanned.
                                    if (!isValidate(barcode.getBoundingBox())) continue;
                                    validCodes.add(barcode);
                                }
                                if (!validCodes.isEmpty()) {
                                    // Unbinding comes first so no new frames arrive, giving one
                                    // event per hit until JavaScript calls continueAnalysis or
                                    // startCamera.
                                    stopCamera();
                                    // The bitmap ML Kit scanned is the one dimmed and shown, so
                                    // the reported coordinates refer to that snapshot.
                                    switchToImageView(bitmap);
                                    // Payload shape is {barcodes: [{code, bounds: {x, y, width,
                                    // height}, corners: [{x, y}, ...]}]}, with every number pushed
                                    // as a string.
                                    HippyMap startMap = new HippyMap();
                                    HippyArray array = new HippyArray();
                                    for (Barcode b : validCodes) {
                                        HippyMap map = new HippyMap();
                                        Rect bounds = b.getBoundingBox();
                                        HippyMap rectMap = new HippyMap();
                                        rectMap.pushString("x", String.valueOf(bounds.left));
                                        rectMap.pushString("y", String.valueOf(bounds.top));
                                        rectMap.pushString("width", String.valueOf(bounds.width()));
                                        rectMap.pushString("height", String.valueOf(bounds.height()));
                                        Point[] point = b.getCornerPoints();
                                        HippyArray pointArray = new HippyArray();
                                        for (Point p : point) {
                                            HippyMap pointMap = new HippyMap();
                                            pointMap.pushString("x", String.valueOf(p.x));
                                            pointMap.pushString("y", String.valueOf(p.y));
                                            pointArray.pushMap(pointMap);
                                        }
                                        map.pushString("code", b.getRawValue());
                                        map.pushMap("bounds", rectMap);
                                        map.pushArray("corners", pointArray);
                                        array.pushMap(map);
                                    }
                                    startMap.pushArray("barcodes", array);
                                    // Delivered as a UI component event addressed by this view's
                                    // id.
                                    mHippyContext.getModuleManager().getJavaScriptModule(EventDispatcher.class).receiveUIComponentEvent(
                                            getId(),
                                            "onChange",
                                            startMap);
                                }
                            }
                        }).addOnCompleteListener(task ->
                                imageProxy.close()
                        );

            } catch (Exception e) {
                // Failures before process is called are logged and the frame is closed here
                // instead.
                LogUtils.e("error", e.getMessage());
                imageProxy.close();
            }
        });

        // 绑定到生命周期
        try {
            // Unbinding first keeps repeated startCamera calls from stacking use cases on the
            // camera.
            cameraProvider.unbindAll();
            camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    analysis
            );
        } catch (Exception e) {
            LogUtils.e("error", e.getMessage());
        }
    }

    /**
     * 切换到静态图像显示
     */
    private void switchToImageView(Bitmap resultBitmap) {
        // Dims the given bitmap in place by halving each color channel and keeping alpha. Example:
        // 0xFF80C0FF becomes 0xFF40607F.
        int w = resultBitmap.getWidth(), h = resultBitmap.getHeight();
        int[] pixels = new int[w * h];
        resultBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Shifting and then masking yields alpha as 0..255 even when the sign bit of the pixel
            // is set.
            int a = (pixel >> 24) & 0xFF;
            int r = (pixel >> 16) & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = pixel & 0xFF;

            // 计算蒙层效果（将颜色加深）
            r = r / 2;
            g = g / 2;
            b = b / 2;

            // 确保颜色值在0-255范围内
            r = r < 0 ? 0 : r;
            g = g < 0 ? 0 : g;
            b = b < 0 ? 0 : b;

            // 设置新的像素值（保持Alpha不变）
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }

        resultBitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        // 设置图像并显示
        capturedImageView.setImageBitmap(resultBitmap);
        // Only visibility changes, and switchToPreview reverses exactly these three settings.
        capturedImageView.setVisibility(VISIBLE);
        previewView.setVisibility(INVISIBLE);
        scannerOverlay.setVisibility(INVISIBLE);
    }

    /**
     * 恢复到预览视图
     */
    private void switchToPreview() {
        previewView.setVisibility(VISIBLE);
        capturedImageView.setVisibility(INVISIBLE);
        scannerOverlay.setVisibility(VISIBLE);
    }


    /**
     * 生命周期回调
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Moving to STARTED lets a later bind start the camera; initView only prepares views,
        // scanner and executor, and the camera starts on startCamera.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching unbinds the camera, stops the analysis thread and closes the scanner client;
        // initView makes new ones on the next attach.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        // Unbinding before shutdown stops new frames from being handed to the executor.
        stopCamera();
        if (cameraExecutor != null) {
            cameraExecutor.shutdown();
        }
        if (scanner != null) {
            scanner.close();
        }
    }

    public void toggleTorch() {
        // Flips the torch from its last published state; before any bind, or on cameras without a
        // flash unit, the call does nothing.
        if (camera != null && camera.getCameraInfo().hasFlashUnit()) {
            // requireNonNull throws if no torch state has been published yet.
            boolean isTorchOn = Objects.requireNonNull(camera.getCameraInfo().getTorchState().getValue()) == TorchState.ON;
            camera.getCameraControl().enableTorch(!isTorchOn);
        }
    }

    // 外部调用开启相机及切换预览
    public void startCamera() {
        // 恢复到预览视图
        switchToPreview();
        // Must follow attach, because the analyzer uses the executor and scanner made by initView
        // and bindPreview reads the display. Each call fetches the provider again and rebinds from
        // scratch.
        initCamera(); // 重新初始化并绑定相机
    }

    /**
     * After a hit, this restores the live preview and rebinds, and scanning resumes once the 1.5
     * second delay has passed.
     */
    public void continueAnalysis() {
        // 切换回预览视图并重新绑定相机
        startCamera();
    }

    /**
     * Unbinds preview and analysis but keeps the provider, so startCamera can bind again.
     */
    public void stopCamera() {
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    public void startVibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // 执行震动，持续时间为 50 毫秒
            vibrator.vibrate(50);
        } else {
            LogUtils.e("error", "该设备不支持震动");
        }
    }

    /**
     * 设置扫描框尺寸
     */
    public void setScanFrameSize(int width, int height) {
        if (scannerOverlay != null) {
            // A new frame size also changes which barcodes isValidate accepts, since it reads
            // these dimensions on each check.
            scannerOverlay.setFrameSize(width, height);
        }
    }

    public void setScanFrameHeight(int height) {
        if (scannerOverlay != null) {
            scannerOverlay.setFrameHeight(height);
        }
    }

    public void setScanFrameColor(int color) {
        if (scannerOverlay != null) {
            scannerOverlay.setFrameColor(color);
        }
    }

    public void setScanCornerColor(int color) {
        if (scannerOverlay != null) {
            scannerOverlay.setCornerColor(color);
        }
    }

    public void setScanCornerRadius(int radius) {
        if (scannerOverlay != null) {
            scannerOverlay.setCornerRadius(radius);
        }
    }

    public void setContentText(String text) {
        if (scannerOverlay != null) {
            scannerOverlay.setContentText(text);
        }
    }

    public void setContentTextSize(int size) {
        if (scannerOverlay != null) {
            // The text setters invalidate both the overlay and this view so the change is redrawn
            // at once, while the frame setters above do not.
            scannerOverlay.setContentTextSize(size);
            scannerOverlay.invalidate();
            this.invalidate();
        }
    }

    public void setContentTextColor(int color) {
        if (scannerOverlay != null) {
            scannerOverlay.setContentTextColor(color);
            scannerOverlay.invalidate();
            this.invalidate();
        }
    }

    public void setContentTextMargin(int margin) {
        if (scannerOverlay != null) {
            scannerOverlay.setContentTextMargin(margin);
            scannerOverlay.invalidate();
            this.invalidate();
        }
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher gestureDispatcher) {
        // No-op
    }

    @Nullable
    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return null;
    }
}
