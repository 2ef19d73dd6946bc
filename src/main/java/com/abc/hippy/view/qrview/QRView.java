/*
 * Shows text as a QR code in a child ImageView that fills the view. Content, color and size
 * changes all call reloadQRImage, which drops any pending render and posts a new one 100 ms later
 * on ContextHolder.uiHandler. A burst of changes therefore builds one bitmap from the latest
 * values and the current size. The static createQRCodeBitmap does the ZXing encoding.
 */
package com.abc.hippy.view.qrview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.abc.common.utils.ContextHolder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import java.util.Hashtable;

public class QRView extends FrameLayout implements HippyViewBase {

    private NativeGestureDispatcher mGestureDispatcher;
    private ImageView mImageView;

    private String mContent;
    private int mColor;


    public QRView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher gestureDispatcher) {
        mGestureDispatcher = gestureDispatcher;
    }

    public void setColor(int color) {
        // mColor starts at 0, so setColor(0) before any other change renders nothing by itself.
        if (mColor == color) {
            return;
        }
        mColor = color;
        reloadQRImage();
    }

    public void setContent(String content) {
        if (mContent != null && mContent.equals(content)) {
            return;
        }
        mContent = content;
        reloadQRImage();
    }

    private void reloadQRImage() {
        ContextHolder.uiHandler.removeCallbacks(mCreateQRImageRunnable);
        // Null or empty content cancels a pending render but leaves any image already set in
        // place.
        if (TextUtils.isEmpty(mContent)) {
            return;    
        }
        // Example: setContent, setColor and a size change within 100 ms each remove the previous
        // post, so the runnable runs once.
        ContextHolder.uiHandler.postDelayed(mCreateQRImageRunnable, 100);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reloadQRImage();
    }
    
    private Runnable mCreateQRImageRunnable = new Runnable() {
        @Override
        public void run() {
            // Content, color and size are read when this runs, not when it was posted.
            if (TextUtils.isEmpty(mContent)) {
                return;    
            }
            // The bitmap is built at the view's exact pixel size, with transparent background
            // cells so whatever lies behind the view shows through; before layout the size is zero
            // and the result is null.
            Bitmap bitmap = createQRCodeBitmap(
                    mContent, getWidth(), getHeight(), "UTF-8", "H", "0",
                    mColor, Color.TRANSPARENT);
            mImageView.setBackgroundDrawable(new BitmapDrawable(
                    ContextHolder.getAppContext().getResources(), bitmap));
        }
    };

    /**
     * Returns null for empty content, a size of zero or less, or a WriterException from ZXing.
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix,
            String characterSet, String errorCorrectionLevel, String margin, int colorBlack, int colorWhite) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if(widthPix<=0||heightPix<=0){
            return null;
        }
        try {
            // Hints with empty values are left out so ZXing uses its own defaults for them.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            if(!TextUtils.isEmpty(characterSet)){
                //字符转码格式设置
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if(!TextUtils.isEmpty(errorCorrectionLevel)){
                //容错级别设置
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if(!TextUtils.isEmpty(margin)){
                //空白边距设置
                hints.put(EncodeHintType.MARGIN,margin);
            }

            //生成矩阵
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major: cell (x, y) goes to index y * widthPix + x, e.g. (3, 2) in a 200-wide
            // image is 403; set cells get colorBlack and clear ones colorWhite.
            int[] pixels = new int[widthPix * heightPix];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = colorBlack;
                    } else {
                        pixels[y * widthPix + x] = colorWhite;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            // The failure is only logged, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
