/*
 * Draws a barcode-scanner overlay: a translucent mask with a rounded-rectangle cutout, corner
 * marks at the cutout's corners, a gradient line that sweeps down inside it, and an optional
 * caption below. The cutout and a 106dp reserve beneath it are centered together vertically.
 * onDraw and the animator's update listener each compute the cutout top with that same formula, so
 * change both together or the line leaves the frame. Setters take sizes in dp, store them in
 * pixels and call invalidate; the animator runs from construction and follows window attachment.
 */
package com.abc.hippy.view.multipleBarcodeScanView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 多二维码扫描器覆盖视图，用于绘制遮罩层和扫描框
 */
public class ScannerOverlayView extends View {
    /**
     * Caption drawn under the cutout; when it is null or empty, no caption is drawn.
     */
    private String contentText = "";

    // 默认样式配置
    private int frameColor = 0xFFFFFFFF;  // 默认白色边框
    private int maskColor = Color.parseColor("#80000000");    // 默认黑色半透明遮罩
    private int cornerColor = Color.parseColor("#FFFFFF");     // 默认白色角标
    private int scanLineColor = Color.parseColor("#2196F3");   // 默认蓝色扫描线

    /**
     * dpToPx works in these initializers because field initializers run after the View super
     * constructor has stored the Context; from here on, every size field holds pixels.
     */
    private int frameWidth = dpToPx(270);
    private int frameHeight = dpToPx(270);
    private int frameThickness = dpToPx(0);    // 默认边框厚度

    // 角标样式配置
    private int cornerLength = dpToPx(16);    // 角标长度
    private int cornerThickness = dpToPx(2);  // 角标厚度
    /**
     * Shared by the cutout's rounded corners and the corner marks, so the marks follow the
     * cutout's curve; the marks assume it is no larger than cornerLength.
     */
    private int cornerRadius = dpToPx(8);    // 圆角半径 8dp

    // 内容文本样式配置
    private int contentTextSize = dpToPx(14) ;  // 设置文字大小为 14dp
    private int contentTextMargin = dpToPx(16);  // 文字与方框的间距
    private int contentTextColor = 0xFFFFFFFF;  // 默认白色文字

    // 绘制工具
    private Paint framePaint;
    private Paint maskPaint;  // 用于绘制背景遮罩
    private Paint cornerPaint;
    private Paint scanLinePaint;
    private Paint textPaint;  // 文本画笔

    // 扫描线动画相关
    private float scanLineY = 0;
    private ValueAnimator scanAnimator;

    public ScannerOverlayView(Context context) {
        super(context);
        init();
    }

    public ScannerOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScannerOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化扫描框边框画笔
        framePaint = new Paint();
        framePaint.setColor(frameColor);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(frameThickness);
        framePaint.setAntiAlias(true);

        // 初始化遮罩画笔
        maskPaint = new Paint();
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);

        // 初始化角标画笔
        cornerPaint = new Paint();
        cornerPaint.setColor(cornerColor);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(cornerThickness);
        cornerPaint.setAntiAlias(true);
        // 设置更好的描边效果
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);
        cornerPaint.setStrokeJoin(Paint.Join.ROUND);

        // 初始化文本画笔
        textPaint = new Paint();
        textPaint.setColor(contentTextColor);
        textPaint.setTextSize(contentTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化扫描线画笔
        scanLinePaint = new Paint();
        // No color is set here because onDraw installs a newly built gradient shader on every
        // draw.
        scanLinePaint.setAntiAlias(true);

        // 初始化动画
        initScanAnimation();
    }

    private void initScanAnimation() {
        // 创建从0到1的动画
        scanAnimator = ValueAnimator.ofFloat(0, 1);
        // The value goes linearly from 0 to 1 over 3 seconds and then restarts, so the line moves
        // at constant speed from the cutout top to its bottom and jumps back.
        scanAnimator.setDuration(3000);  // 设置动画时长为3秒
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);  // 无限循环
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);    // 重复模式为重新开始
        scanAnimator.setInterpolator(new LinearInterpolator());  // 使用线性插值器

        // 设置更新监听器
        scanAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            int contentTextHeight = dpToPx(106);
            // Same integer centering as onDraw: the cutout plus the 106dp reserve are centered in
            // the view height.
            int frameTop = (getHeight() - frameHeight - contentTextHeight) / 2;
            float frameBottom = frameTop + frameHeight;
            
            // 计算Y坐标，只在扫描框范围内移动
            scanLineY = frameTop + (frameBottom - frameTop) * progress;
            invalidate();  // 重绘
        });

        // 启动动画
        scanAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        
        // 计算考虑内容文本后的垂直居中位置
        int contentTextHeight = dpToPx(106); // 为扫描框下方文本预留的空间
        int totalHeight = frameHeight + contentTextHeight;
        int left = (viewWidth - frameWidth) / 2;
        int top = (viewHeight - totalHeight) / 2;
        int right = left + frameWidth;
        int bottom = top + frameHeight;

        // 创建扫描框矩形
        RectF frameRect = new RectF(left, top, right, bottom);

        // 使用 Path 绘制镂空遮罩
        Path path = new Path();
        // EVEN_ODD leaves the area covered by both the full-view rectangle and the rounded
        // rectangle unfilled, so the cutout stays clear while the rest is dimmed.
        path.setFillType(Path.FillType.EVEN_ODD);
        // 添加整个视图的矩形
        path.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
        // 添加中间的圆角矩形（作为镂空区域）
        path.addRoundRect(frameRect, cornerRadius, cornerRadius, Path.Direction.CW);

        // 绘制遮罩
        canvas.drawPath(path, maskPaint);

        // 绘制扫描线
        if (scanLineY > 0) {
            // 创建梯度
            int gradientHeight = dpToPx(32);  // 梯度渐变区域的高度
            // This draw is skipped while scanLineY is not positive, as before the first update.
            // The 32dp trail is clamped to the cutout top: in the example above, 694 gives
            // max(424, 694 - 64) = 630, and at progress 0 the trail has zero height. The shader is
            // rebuilt each frame, so scanLineColor changes show on the next draw.
            int gradientTop = (int) Math.max(top, scanLineY - gradientHeight);

            // 创建线性梯度从上到下的渐变效果
            LinearGradient gradient = new LinearGradient(
                    0, gradientTop, 0, scanLineY,
                    new int[]{
                            Color.TRANSPARENT,      // 顶部透明
                            Color.parseColor("#802196F3"),   // 中间蓝色半透明
                            scanLineColor         // 底部蓝色
                    },
                    new float[]{0f, 0.7f, 1f},  // 颜色分段位置
                    Shader.TileMode.CLAMP
            );

            // 应用扫描线条
            scanLinePaint.setShader(gradient);
            
            // 绘制扫描线
            canvas.drawRect(left, gradientTop, right, scanLineY, scanLinePaint);
        }

        // 使用 Path 绘制四个角的圆角线
        // 左上角
        Path topLeft = new Path();
        // Each mark starts cornerLength along one edge, runs straight to cornerRadius from the
        // corner, curves with the corner point as the quadratic control point, and ends
        // cornerLength along the other edge.
        topLeft.moveTo(left, top + cornerLength);
        topLeft.lineTo(left, top + cornerRadius);
        topLeft.quadTo(left, top, left + cornerRadius, top);
        topLeft.lineTo(left + cornerLength, top);
        canvas.drawPath(topLeft, cornerPaint);

        // 右上角
        Path topRight = new Path();
        topRight.moveTo(right - cornerLength, top);
        topRight.lineTo(right - cornerRadius, top);
        topRight.quadTo(right, top, right, top + cornerRadius);
        topRight.lineTo(right, top + cornerLength);
        canvas.drawPath(topRight, cornerPaint);

        // 右下角
        Path bottomRight = new Path();
        bottomRight.moveTo(right, bottom - cornerLength);
        bottomRight.lineTo(right, bottom - cornerRadius);
        bottomRight.quadTo(right, bottom, right - cornerRadius, bottom);
        bottomRight.lineTo(right - cornerLength, bottom);
        canvas.drawPath(bottomRight, cornerPaint);

        // 左下角
        Path bottomLeft = new Path();
        bottomLeft.moveTo(left, bottom - cornerLength);
        bottomLeft.lineTo(left, bottom - cornerRadius);
        bottomLeft.quadTo(left, bottom, left + cornerRadius, bottom);
        bottomLeft.lineTo(left + cornerLength, bottom);
        canvas.drawPath(bottomLeft, cornerPaint);

        // 绘制扫描提示文字
        if (contentText != null && !contentText.isEmpty()) {
            // The baseline sits contentTextMargin plus one text size below the cutout, so the top
            // of the glyphs lands about contentTextMargin under the frame; the caption is a single
            // unwrapped line centered on the view's middle.
            float textY = bottom + contentTextMargin + textPaint.getTextSize();
            canvas.drawText(contentText, viewWidth / 2f, textY, textPaint);
        }
    }

    // 当View附加到窗口时，启动动画
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isRunning keeps the animator started in init from being reset to the top; after a detach
        // it starts again from progress 0.
        if (scanAnimator != null && !scanAnimator.isRunning()) {
            scanAnimator.start();
        }
    }

    // 当View从窗口分离时，停止动画
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
    }

    // 设置扫描框大小
    public void setFrameSize(int width, int height) {
        // Takes dp, but getFrameWidth and getFrameHeight return pixels, so passing a getter result
        // back in scales it twice.
        this.frameWidth = dpToPx(width);
        this.frameHeight = dpToPx(height);
        invalidate();
    }

    // 设置扫描框高度，宽度不变 (dp)
    public void setFrameHeight(int height) {
        this.frameHeight = dpToPx(height);
        invalidate();
    }

    // 设置扫描框边框颜色
    public void setFrameColor(int color) {
        this.frameColor = color;
        framePaint.setColor(color);
        invalidate();
    }

    // 设置角标颜色
    public void setCornerColor(int color) {
        this.cornerColor = color;
        cornerPaint.setColor(color);
        invalidate();
    }

    // 设置遮罩颜色
    public void setMaskColor(int color) {
        this.maskColor = color;
        maskPaint.setColor(color);
        invalidate();
    }

    // 设置扫描线颜色
    public void setScanLineColor(int color) {
        // Only stored, because onDraw reads it when building each frame's gradient.
        this.scanLineColor = color;
        invalidate();
    }

    // 设置圆角半径
    public void setCornerRadius(int radiusDp) {
        this.cornerRadius = dpToPx(radiusDp);
        invalidate();
    }

    // 设置文本内容
    public void setContentText(String text) {
        this.contentText = text;
        invalidate();
    }

    // 设置文本大小
    public void setContentTextSize(int size) {
        // Pushed to textPaint, whose size onDraw also uses to place the caption baseline.
        this.contentTextSize = dpToPx(size);
        textPaint.setTextSize(contentTextSize);
        invalidate();
    }

    // 设置文本颜色
    public void setContentTextColor(int color) {
        this.contentTextColor = color;
        textPaint.setColor(color);
        invalidate();
    }

    // 设置文本与方框的间距
    public void setContentTextMargin(int marginDp) {
        this.contentTextMargin = dpToPx(marginDp);
        invalidate();
    }

    // 获取扫描框宽度
    public int getFrameWidth() {
        return frameWidth;
    }

    // 获取扫描框高度
    public int getFrameHeight() {
        return frameHeight;
    }

    // dp 转 px 的工具方法
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 270dp at density 2.75 is 742.5, which becomes 743.
        return Math.round(dp * density);
    }
}
