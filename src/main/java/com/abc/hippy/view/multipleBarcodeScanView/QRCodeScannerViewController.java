/*
 * Registers MultipleQRCodeScannerView with Hippy under the name "MultipleScanView". It turns
 * JavaScript props into calls on the view's overlay setters and JavaScript function calls into
 * camera, torch and vibration actions. Color props go through Color.parseColor and fall back to a
 * fixed color when the string does not parse, while numeric props pass through unchanged.
 */
package com.abc.hippy.view.multipleBarcodeScanView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyGroupController;

@HippyController(name = "MultipleScanView")
public class QRCodeScannerViewController extends HippyGroupController<MultipleQRCodeScannerView> {

    /**
     * Compared exactly in dispatchFunction; any other name is handed to the base controller.
     */
    private static final String ACTION_TOGGLE_TORCH = "toggleTorch";
    private static final String ACTION_START_VIBRATE = "startVibrate";
    private static final String ACTION_CONTINUE_ANALYSIS = "continueAnalysis";
    private static final String ACTION_CAMERA_START = "startCamera";
    private static final String ACTION_CAMERA_STOP = "stopCamera";

    @Override
    protected View createViewImpl(Context context) {
        // The context given here must be a HippyInstanceContext, because the view's constructor
        // casts it.
        return new MultipleQRCodeScannerView(context);
    }

    @HippyControllerProps(name = "content")
    public void setContent(@NonNull MultipleQRCodeScannerView view, String text) {
        view.setContentText(text);
    }

    @HippyControllerProps(name = "contentTextSize", defaultType = HippyControllerProps.NUMBER, defaultNumber = 14)
    public void setContentTextSize(@NonNull MultipleQRCodeScannerView view, int size) {
        view.setContentTextSize(size);
    }

    @HippyControllerProps(name = "contentTextColor", defaultType = HippyControllerProps.STRING, defaultString = "#FFFFFF")
    public void setContentTextColor(@NonNull MultipleQRCodeScannerView view, String color) {
        // An unparseable string makes parseColor throw, and the catch applies white, the same as
        // the default "#FFFFFF".
        try {
            int parsedColor = Color.parseColor(color);
            view.setContentTextColor(parsedColor);
        } catch (Exception e) {
            view.setContentTextColor(Color.WHITE);
        }
    }

    @HippyControllerProps(name = "contentTextMargin", defaultType = HippyControllerProps.NUMBER, defaultNumber = 16)
    public void setContentTextMargin(@NonNull MultipleQRCodeScannerView view, int margin) {
        view.setContentTextMargin(margin);
    }

    @HippyControllerProps(name = "frameWidth", defaultType = HippyControllerProps.NUMBER, defaultNumber = 270)
    public void setFrameWidth(@NonNull MultipleQRCodeScannerView view, int width) {
        // Sets both dimensions to the same value, so when frameHeight is applied after it only the
        // height changes. Example: frameWidth 300 then frameHeight 200 gives 300x200, while the
        // reverse order gives 300x300.
        view.setScanFrameSize(width, width);
    }

    /**
     * Applies the height and keeps the frame's current width.
     */
    @HippyControllerProps(name = "frameHeight", defaultType = HippyControllerProps.NUMBER, defaultNumber = 270)
    public void setFrameHeight(@NonNull MultipleQRCodeScannerView view, int height) {
        view.setScanFrameHeight(height);
    }

    @HippyControllerProps(name = "frameColor", defaultType = HippyControllerProps.STRING, defaultString = "#FFFFFF")
    public void setFrameColor(@NonNull MultipleQRCodeScannerView view, String color) {
        try {
            int parsedColor = Color.parseColor(color);
            view.setScanFrameColor(parsedColor);
        } catch (Exception e) {
            view.setScanFrameColor(Color.WHITE);
        }
    }

    @HippyControllerProps(name = "cornerColor", defaultType = HippyControllerProps.STRING, defaultString = "#FF0000")
    public void setCornerColor(@NonNull MultipleQRCodeScannerView view, String color) {
        try {
            int parsedColor = Color.parseColor(color);
            view.setScanCornerColor(parsedColor);
        } catch (Exception e) {
            // This fallback is red, matching the default "#FF0000", unlike the white fallbacks of
            // the other color props.
            view.setScanCornerColor(Color.RED);
        }
    }

    @HippyControllerProps(name = "cornerRadius", defaultType = HippyControllerProps.NUMBER, defaultNumber = 8)
    public void setCornerRadius(@NonNull MultipleQRCodeScannerView view, int radius) {
        // Passed to the overlay unchanged.
        view.setScanCornerRadius(radius);
    }

    @Override
    public void dispatchFunction(MultipleQRCodeScannerView view, String functionName, HippyArray dispatchFunctionParams) {
        // Parameters are ignored for all five actions; continueAnalysis and startCamera both
        // restore the preview and rebind the camera.
        switch (functionName) {
            case ACTION_TOGGLE_TORCH:
                view.toggleTorch();
                break;
            case ACTION_START_VIBRATE:
                view.startVibrate();
                break;
            case ACTION_CONTINUE_ANALYSIS:
                view.continueAnalysis();
                break;
            case ACTION_CAMERA_START:
                view.startCamera();
                break;
            case ACTION_CAMERA_STOP:
                view.stopCamera();
                break;
            default:
                // Names this controller doesn't handle go to HippyGroupController's default
                // handling.
                super.dispatchFunction(view, functionName, dispatchFunctionParams);
                break;
        }
    }

}
