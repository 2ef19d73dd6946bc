package com.abc.hippy.view.imagerecognitionv2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CaptureRequest;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCamera2View;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Camera preview that is also its own frame listener. Besides returning each frame for display, it
 * keeps a private copy of the latest one for captureFrameAsBase64.
 */
public class ImageRecognitionCore extends JavaCamera2View implements CameraBridgeViewBase.CvCameraViewListener2 {
    private static final String TAG = "ImageRecognition";

    // Current camera frame as Mat - for single frame capture
    private final AtomicReference<Mat> mCurrentFrame = new AtomicReference<>();
    
    // Blur configuration
    private boolean mBlurEnabled = false;
    /**
     * Used only while blur is on. Each channel becomes value * contrast + brightness, e.g. 255 *
     * 0.6 - 40 = 113.
     */
    private double mBrightnessFactor = -40;
    private double mContrastFactor = 0.6;

    // Shutter flash callback
    private ShutterFlashCallback mShutterFlashCallback;

    public interface ShutterFlashCallback {
        void onFlashRequested();
    }

    public ImageRecognitionCore(Context context) {
        super(context, CameraBridgeViewBase.CAMERA_ID_BACK);
        initializeOpenCV();
        initializeCamera();
    }

    private void initializeOpenCV() {
        if (!OpenCVLoader.initLocal()) {
            Log.e(TAG, "OpenCV initialization failed!");
        } else {
            Log.i(TAG, "OpenCV loaded successfully");
        }
    }

    private void initializeCamera() {
        Log.i(TAG, "Initializing camera view");
        setVisibility(VISIBLE);
        setCvCameraViewListener(this);
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        Log.i(TAG, "Camera view started: " + width + "x" + height);
    }

    @Override
    public void onCameraViewStopped() {
        Log.i(TAG, "Camera view stopped");
        // Release any stored Mat; the lock keeps a capture from converting it meanwhile.
        synchronized (mCurrentFrame) {
            Mat frame = mCurrentFrame.getAndSet(null);
            if (frame != null) {
                frame.release();
            }
        }
    }

    @Override
    public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        Mat rgba = inputFrame.rgba();
        Mat processedFrame = rgba;
        if(mBlurEnabled){
            // Apply gaussian blur to the Mat
            Mat blurredFrame = new Mat();
            // The 51x51 kernel gives a heavy blur. A sigma of 0 lets OpenCV derive sigma from the
            // kernel size.
            Imgproc.GaussianBlur(rgba, blurredFrame, new Size(51, 51), 0);
            // Reduce white point using brightness and contrast adjustment. The result goes back
            // into the frame's own Mat, which the camera view reuses, so no Mat is left per frame.
            // rtype -1 keeps the Mat type, and results saturate to 0..255. With the strong preset,
            // white becomes 255 * 0.5 - 50 = 77.5, rounded to 78.
            blurredFrame.convertTo(processedFrame, -1, mContrastFactor, mBrightnessFactor);
            blurredFrame.release();
        }

        // The stored copy is independent of the Mat returned for display, so neither owner can
        // invalidate the other.
        Mat frameCopy = processedFrame.clone();
        
        // Store the frame atomically and release the previous one, under the lock a capture holds
        // while it converts the stored frame
        synchronized (mCurrentFrame) {
            Mat previousFrame = mCurrentFrame.getAndSet(frameCopy);
            if (previousFrame != null) {
                previousFrame.release();
            }
        }
        
        // Return the processed frame for display
        return processedFrame;
    }

    @Override
    protected Size calculateCameraFrameSize(List<?> supportedSizes, ListItemAccessor accessor, int width, int height) {
        // Use fixed 1920x1080 resolution
        Log.i(TAG, "Using fixed 1920x1080 resolution for camera");
        return new Size(1920d, 1080d);
    }

    private boolean checkCameraPermission() {
        return getContext().checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Log.i(TAG, "View attached to window, checking permissions and enabling camera view");

        // Permission is only checked here, never requested. Without it the camera view stays
        // disabled, and resumePreview will not enable it either.
        if (checkCameraPermission()) {
            Log.i(TAG, "Camera permission granted, setting permission and enabling view");
            setCameraPermissionGranted();
            enableView();
        } else {
            Log.w(TAG, "Camera permission not granted, cannot start camera");
        }
    }

    public boolean setFlashlight(boolean on) {
        // Both stay null until the capture session is configured. Before then the call returns
        // false and changes nothing.
        if (mPreviewRequestBuilder == null || mCaptureSession == null) {
            Log.w(TAG, "Flashlight control called before session is ready");
            return false;
        }

        try {
            if (on) {
                Log.d(TAG, "open flashlight");
                // Set AE mode to ON and FLASH mode to TORCH
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
                mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_TORCH);
            } else {
                // Keep AE mode ON and reset flash mode to OFF
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
                mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_OFF);
            }


            // Replacing the repeating request applies the new flash mode to the running preview
            // stream.
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            return true;
        } catch (CameraAccessException e) {
            Log.e(TAG, "setFlashlight failed", e);
            return false;
        }
    }

    // Set the shutter flash callback
    public void setShutterFlashCallback(ShutterFlashCallback callback) {
        this.mShutterFlashCallback = callback;
    }

    // Trigger shutter flash effect
    private void requestShutterFlash() {
        if (mShutterFlashCallback != null) {
            mShutterFlashCallback.onFlashRequested();
        }
    }

    /**
     * Captures the current frame and returns it as a result object
     * @return Object containing the original image base64 and its dimensions
     */
    public CaptureResult captureFrameAsBase64() {
        // The shutter flash fires before the frame check, so it shows even when null is returned.
        requestShutterFlash();
        Mat frame;
        // A copy is taken under the lock, so the camera thread cannot release it while it is
        // converted.
        synchronized (mCurrentFrame) {
            frame = mCurrentFrame.get();
            frame = frame == null ? null : frame.clone();
        }
        if (frame == null) {
            Log.e(TAG, "No frame available for capture");
            return null;
        }
        
        try {
            // Get original frame dimensions
            int originalWidth = frame.cols();
            int originalHeight = frame.rows();
            
            // Convert to base64
            String base64Image = matToBase64(frame);
            
            return new CaptureResult(base64Image, originalWidth, originalHeight);
            
        } catch (Exception e) {
            Log.e(TAG, "Error capturing frame", e);
            return null;
        } finally {
            frame.release();
        }
    }
    
    /**
     * Result object for capture frame operation
     */
    public static class CaptureResult {
        public String originalImage;
        public int originalWidth;
        public int originalHeight;
        
        public CaptureResult(String originalImage, int originalWidth, int originalHeight) {
            this.originalImage = originalImage;
            this.originalWidth = originalWidth;
            this.originalHeight = originalHeight;
        }
    }

    // Converts Mat to a JPEG image encoded as base64
    private String matToBase64(Mat mat) {
        try {
            // matToBitmap needs an ARGB_8888 bitmap of the same size as the Mat.
            Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, bitmap);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Compress bitmap to JPEG format with 90% quality
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

            byte[] byteArray = outputStream.toByteArray();
            bitmap.recycle(); // Free up memory
            outputStream.close();

            // NO_WRAP yields a single line without embedded newlines.
            return Base64.encodeToString(byteArray, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "Error converting Mat to base64", e);
            // Null here still reaches CaptureResult as originalImage, alongside valid dimensions.
            return null;
        }
    }

    // Stop camera preview
    public void stopPreview() {
        disableView();
        Log.i(TAG, "Camera preview stopped");
    }

    // Resume camera preview
    public void resumePreview() {
        // This flag is set only by setCameraPermissionGranted, which onAttachedToWindow calls once
        // permission is seen.
        if (mCameraPermissionGranted) {
            enableView();
            Log.i(TAG, "Camera preview resumed");
        } else {
            Log.w(TAG, "Cannot resume preview: camera permission not granted");
        }
    }
    
    // Enable or disable blur effect
    public void setBlurEnabled(boolean enabled) {
        this.mBlurEnabled = enabled;
    }
    
    // Set custom blur intensity and white point
    public void setStrongBlurWithLowWhitePoint() {
        // Gives a darker tint than the defaults: white maps to about 78 instead of 113.
        this.mBrightnessFactor = -50.0;
        this.mContrastFactor = 0.5;
        this.mBlurEnabled = true;
    }
    
    // Hide/disable blur effect
    public void hideBlurEffect() {
        setBlurEnabled(false);
    }
}
