package com.abc.hippy.view.imagerecognitionv2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * FrameLayout that holds the camera core and, above it, the shutter flash view, both filling the
 * whole frame.
 */
public class ImageRecognition extends FrameLayout implements HippyViewBase {
  private HippyEngineContext mHippyContext;
  private ImageRecognitionCore mCameraCore;
  private ShutterFlashView shutterFlashView;
  private static final String TAG = "ImageRecognition";

  public ImageRecognition(Context context) {
    super(context);

    // Create a ImageRecognitionCore to fill this FrameLayout
    mCameraCore = new ImageRecognitionCore(context);

    // Add the ImageRecognitionCore view to this FrameLayout with LayoutParams
    // that make it fill the entire FrameLayout
    addView(mCameraCore, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    ));

    // The flash view is added after the camera core, so it draws on top. It must come after
    // mCameraCore is assigned, because the flash callback is registered on the core.
    Log.i(TAG, "ImageRecognition FrameLayout wrapper created");

    // Initialize shutter flash view
    initializeShutterFlash();
  }

  private NativeGestureDispatcher mGestureDispatcher;

  /**
   * The HippyViewBase interface requires these; the dispatcher is only stored here.
   */
  public NativeGestureDispatcher getGestureDispatcher() {
    return mGestureDispatcher;
  }

  public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
    mGestureDispatcher = dispatcher;
  }

  /**
   * Returns false without touching the camera when no core exists.
   */
  public boolean setFlashlight(boolean enable){
    if (mCameraCore != null) {
      Log.i(TAG, "Toggling flashlight");
      return mCameraCore.setFlashlight(enable);
    }
    return false;
  }

  /**
   * Finish recognition and return bitmap data
   *
   * @param imagePath Optional path to an existing image file. If provided, will load the image
   *                  from this path instead of capturing from camera.
   * @return HippyMap containing:
   *         - success (boolean): Whether recognition was successful
   *         - message (String): Status message
   *         - originalImage (String): Base64 encoded bitmap data
   *         - originalImageWidth (int): Width of the image
   *         - originalImageHeight (int): Height of the image
   *         - originalImagePath (String): Path of the copy saved to the cache directory
   */
  public HippyMap finishRecognition(String imagePath) {
    // The blur is applied before either branch, so it stays on even when loading or capture fails.
    // Preview is stopped only on success.
    HippyMap resultMap = new HippyMap();

    // Apply strong blur with low white point
    mCameraCore.setStrongBlurWithLowWhitePoint();

    // If imagePath is provided, load image from file path
    if (imagePath != null && !imagePath.isEmpty()) {
      try {
        // Load bitmap from file path with memory optimization
        Bitmap originalBitmap = decodeSampledBitmapFromFile(imagePath, 1920);

        // Width and height below belong to the decoded bitmap, not the file. A file larger than
        // 1920 on its longer side reports downsampled size.
        if (originalBitmap == null) {
          resultMap.pushBoolean("success", false);
          resultMap.pushString("message", "Failed to load image from path: " + imagePath);
          return resultMap;
        }

        // Get original image dimensions
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // Convert bitmap to base64
        String base64Image = bitmapToBase64(originalBitmap);
        originalBitmap.recycle();

        // Success - populate result map
        resultMap.pushBoolean("success", true);
        resultMap.pushString("message", "Image loaded successfully");
        resultMap.pushString("originalImage", base64Image);
        resultMap.pushInt("originalImageWidth", originalWidth);
        resultMap.pushInt("originalImageHeight", originalHeight);

        // The path is null when the cache write fails, for example when bitmapToBase64 returned
        // null. The result still reports success.
        String cachePath = saveBase64ImageToCache(base64Image, "original_image_" + System.currentTimeMillis() + ".png");
        resultMap.pushString("originalImagePath", cachePath);

        // Stop preview after processing
        if (mCameraCore != null) {
          mCameraCore.stopPreview();
        }
      } catch (Exception e) {
        Log.e(TAG, "Error loading image from path: " + e.getMessage());
        resultMap.pushBoolean("success", false);
        resultMap.pushString("message", "Error loading image: " + e.getMessage());
      }
    } else {
      // No imagePath provided - capture from camera
      if (mCameraCore != null) {
        ImageRecognitionCore.CaptureResult result = mCameraCore.captureFrameAsBase64();

        if (result != null ) {
          // Stop preview after capturing
          mCameraCore.stopPreview();

          // Success - populate result map
          resultMap.pushBoolean("success", true);
          resultMap.pushString("message", "Image captured successfully");
          resultMap.pushString("originalImage", result.originalImage);
          resultMap.pushInt("originalImageWidth", result.originalWidth);
          resultMap.pushInt("originalImageHeight", result.originalHeight);

          String cachePath = saveBase64ImageToCache(result.originalImage, "original_image_" + System.currentTimeMillis() + ".png");
          resultMap.pushString("originalImagePath", cachePath);
        } else {
          resultMap.pushBoolean("success", false);
          resultMap.pushString("message", "Failed to capture image");
        }
      } else {
        resultMap.pushBoolean("success", false);
        resultMap.pushString("message", "Camera core not available or extraction failed");
      }
    }
    Log.d(TAG, "finishRecognition");
    return resultMap;
  }

  /**
   * Clears the blur set by finishRecognition before preview restarts.
   */
  public void resumePreview() {
    if (mCameraCore != null) {
      // Hide blur effect before resuming
      mCameraCore.hideBlurEffect();

      mCameraCore.resumePreview();
    }
  }

  /**
   * Initialize shutter flash effect
   */
  private void initializeShutterFlash() {
    // Create ShutterFlashView
    shutterFlashView = new ShutterFlashView(getContext());

    // Add flash view to container with same parameters as camera
    addView(shutterFlashView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
    ));
    // Set up callback from camera to flash
    if (mCameraCore != null) {
      mCameraCore.setShutterFlashCallback(new ImageRecognitionCore.ShutterFlashCallback() {
        @Override
        public void onFlashRequested() {
          if (shutterFlashView != null) {
            shutterFlashView.flash();
          }
        }
      });
    }

    Log.i(TAG, "Shutter flash view initialized and added to FrameLayout");
  }

  /**
   * Save a base64 image to cache directory
   * @param base64Image Base64 encoded image data
   * @return HippyMap containing success status, message, image, imagePath, width, and height
   */
  public HippyMap saveBase64Img(String base64Image) {
    HippyMap resultMap = new HippyMap();

    try {
      // Save image to cache with filename
      String imagePath = saveBase64ImageToCache(base64Image, "saved_image_" + System.currentTimeMillis() + ".png");

      // The image is written to cache before its dimensions are read. A failed decode below
      // therefore leaves the file in place.
      if (imagePath == null) {
        resultMap.pushBoolean("success", false);
        resultMap.pushString("message", "Failed to save image");
        return resultMap;
      }

      // Decode base64 to get image dimensions
      byte[] imageBytes = Base64.decode(base64Image, Base64.NO_WRAP);
      Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

      if (bitmap == null) {
        resultMap.pushBoolean("success", false);
        resultMap.pushString("message", "Failed to decode image");
        return resultMap;
      }

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      bitmap.recycle();

      // Success - populate result map
      resultMap.pushBoolean("success", true);
      resultMap.pushString("message", "Image saved successfully");
      resultMap.pushString("image", base64Image);
      resultMap.pushString("imagePath", imagePath);
      resultMap.pushInt("width", width);
      resultMap.pushInt("height", height);

    } catch (Exception e) {
      Log.e(TAG, "Error saving base64 image: " + e.getMessage());
      resultMap.pushBoolean("success", false);
      resultMap.pushString("message", "Error saving image: " + e.getMessage());
    }

    return resultMap;
  }

  /**
   * Crop an image and return as base64
   * @param imagePath Path to the image file
   * @param x X coordinate of crop area
   * @param y Y coordinate of crop area
   * @param width Width of crop area
   * @param height Height of crop area
   * @return HippyMap containing:
   *         - image (String): Base64 encoded cropped image
   *         - width (int): Width of cropped image
   *         - height (int): Height of cropped image
   *         Returns null if cropping fails
   */
  public HippyMap cropImage(String imagePath, float x, float y, float width, float height) {
    // Crop coordinates are in the pixel space of the downsampled bitmap. For example, a 3840x2160
    // file decodes at 1920x1080, so x = 2000 leaves no width and returns null.
    try {
      // Load bitmap from file path with memory optimization
      Bitmap originalBitmap = decodeSampledBitmapFromFile(imagePath, 1920);

      if (originalBitmap == null) {
        Log.e(TAG, "Failed to load image from path: " + imagePath);
        return null;
      }

      // Get original image dimensions
      int originalWidth = originalBitmap.getWidth();
      int originalHeight = originalBitmap.getHeight();

      // Calculate crop bounds, ensuring they don't go beyond the original image
      // The origin is rounded first, so the rounded width and height still fit the bitmap.
      float cropX = Math.max(0, Math.round(x));
      float cropY = Math.max(0, Math.round(y));
      // Width is clipped to what lies right of cropX. A negative x is clamped to 0 without
      // shrinking the requested width.
      float cropWidth = Math.min(width, originalWidth - cropX);
      float cropHeight = Math.min(height, originalHeight - cropY);

      // Check if crop area is valid
      if (cropWidth <= 0 || cropHeight <= 0) {
        originalBitmap.recycle();
        return null;
      }

      // Create cropped bitmap
      Bitmap croppedBitmap = Bitmap.createBitmap(
              originalBitmap,
              Math.round(cropX),
              Math.round(cropY),
              Math.round(cropWidth),
              Math.round(cropHeight)
      );
      originalBitmap.recycle();

      // Get cropped image dimensions
      int croppedWidth = croppedBitmap.getWidth();
      int croppedHeight = croppedBitmap.getHeight();

      // Convert cropped bitmap to base64
      String base64Image = bitmapToBase64(croppedBitmap);
      croppedBitmap.recycle();

      // Build result map
      HippyMap resultMap = new HippyMap();
      resultMap.pushString("image", base64Image);
      resultMap.pushInt("width", croppedWidth);
      resultMap.pushInt("height", croppedHeight);

      return resultMap;

    } catch (Exception e) {
      // Every failure gives null rather than a map with a success flag, unlike the other methods.
      Log.e(TAG, "Error cropping image: " + e.getMessage());
      return null;
    }
  }

  /**
   * Convert bitmap to base64 string
   */
  private String bitmapToBase64(Bitmap bitmap) {
    // Returns null on null input or on a compress failure; callers pass that null on.
    if (bitmap == null) {
      return null;
    }

    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      // Always JPEG at quality 90. NO_WRAP keeps the string free of line breaks.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
      byte[] bytes = outputStream.toByteArray();
      String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
      outputStream.close();
      return base64;
    } catch (Exception e) {
      Log.e(TAG, "Error converting bitmap to base64: " + e.getMessage());
      return null;
    }
  }

  /**
   * Decode a base64 image and save it to the cache directory
   * @param base64Image Base64 encoded image data
   * @param filename Filename to save the image as (e.g., "my_image.png")
   * @return Path to the saved image file, or null on error
   */
  private String saveBase64ImageToCache(String base64Image, String filename) {
    // Null or empty input gives null before any decoding.
    if (base64Image == null || base64Image.isEmpty()) {
      return null;
    }

    try {
      // Decode base64 to byte array
      byte[] imageBytes = Base64.decode(base64Image, Base64.NO_WRAP);

      // Validate image bytes by decoding to bitmap
      Bitmap bitmap = BitmapFactory.decodeByteArray(
              imageBytes, 0, imageBytes.length);

      // Data that does not decode as an image is rejected here, and no file is written.
      if (bitmap == null) {
        return null;
      }

      // Get cache directory
      String cacheDir = getContext().getCacheDir().getAbsolutePath();

      // Create file path
      File file = new File(cacheDir, filename);

      // Save bitmap to file
      FileOutputStream fos = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
      fos.flush();
      fos.close();

      bitmap.recycle();

      return file.getAbsolutePath();
    } catch (Exception e) {
      Log.e(TAG, "Error saving base64 image to cache: " + e.getMessage());
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The first pass only fills outWidth and outHeight without loading pixels. inJustDecodeBounds
   * must be reset, or the second call returns no bitmap.
   */
  private Bitmap decodeSampledBitmapFromFile(String imagePath, int maxDimension) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imagePath, options);

    options.inSampleSize = calculateInSampleSize(options, maxDimension);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(imagePath, options);
  }

  /**
   * Rounds the ratio of the longer side to the limit. For example, 4000 / 1920 = 2.08 becomes 2,
   * but 2800 / 1920 = 1.46 becomes 1, so that file decodes at full size. If the bounds pass fails,
   * the size is -1 and the sample size stays 1.
   */
  private int calculateInSampleSize(BitmapFactory.Options options, int maxDimension) {
    int sampleSize = 1;
    final int width = options.outWidth;
    final int height = options.outHeight;
    final int biggest = Math.max(width, height);

    if (biggest > maxDimension) {
      sampleSize = Math.round((float) biggest / maxDimension);
    }
    return sampleSize;
  }
}
