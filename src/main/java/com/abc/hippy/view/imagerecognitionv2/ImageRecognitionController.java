/*
 * Registers a Hippy native view component under the name "ImageRecognition", creating an
 * ImageRecognition view for each instance and routing functions called from script by name to
 * handlers that call that view and settle the promise with a HippyMap. The flashlight and resume
 * handlers work synchronously on the calling thread. Finish, save and crop run the view work on a
 * new thread and post the promise settlement back through view.post, so it runs on the view's UI
 * thread. Failures inside that background work resolve with success false and a message instead of
 * rejecting. Rejections come from unknown function names and from exceptions thrown on the calling
 * thread.
 */
package com.abc.hippy.view.imagerecognitionv2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = ImageRecognitionController.CLASS_NAME)
public class ImageRecognitionController extends HippyViewController<ImageRecognition> {
    /**
     * The component name that script code must use; TAG is separate and only labels log output.
     */
    public static final String CLASS_NAME = "ImageRecognition";
    private static final String TAG = "ImageRecognition";
                    
    /**
     * Function names accepted by dispatchFunction, matched exactly and case-sensitively by the
     * string switch.
     */
    private static final String METHOD_FINISH_RECOGNITION = "finishRecognition";
    private static final String METHOD_SET_FLASHLIGHT = "setFlashlight";
    private static final String METHOD_SAVE_BASE64_IMG = "saveBase64Img";
    private static final String METHOD_CROP_IMAGE = "cropImage";
    private static final String METHOD_RESUME_RECOGNITION = "resumeRecognition";

    @Override
    protected View createViewImpl(Context context) {
        Log.w(TAG, "Init ");
        return new ImageRecognition(context);
    }

    @Override
    public void dispatchFunction(ImageRecognition view, String functionName, HippyArray param, Promise promise) {
        Log.i(TAG, functionName);
          switch (functionName) {
            case METHOD_SET_FLASHLIGHT:
                // The boolean at index 0 is read here, before the handler's try block, so the
                // handler receives a plain value.
                handleSetFlashlight(view, param.getBoolean(0), promise);
                break;
            case METHOD_FINISH_RECOGNITION:
                handleFinishRecognition(view, param, promise);
                break;
            case METHOD_SAVE_BASE64_IMG:
                handleSaveBase64Img(view, param, promise);
                break;
            case METHOD_CROP_IMAGE:
                handleCropImage(view, param, promise);
                break;
            case METHOD_RESUME_RECOGNITION:
                handleResumeRecognition(view, promise);
                break;
            default:
                Log.w(TAG, "Unknown function: " + functionName);
                // The promise may be null, so every handler checks before settling it.
                if (promise != null) {
                    promise.reject("Unknown function: " + functionName);
                }
                break;
        }
    }


    /**
     * Resolves {success} with whatever the view's setFlashlight returns; a thrown exception
     * rejects with "Error: " plus its message.
     */
    private void handleSetFlashlight(ImageRecognition view, boolean on, Promise promise) {
        try {
            Log.i(TAG, "Flashlight toggled");
            boolean success = view.setFlashlight(on);
            if (promise != null) {
                HippyMap result = new HippyMap();
                result.pushBoolean("success", success);
                promise.resolve(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error toggling flashlight: " + e.getMessage());
            if (promise != null) {
                promise.reject("Error: " + e.getMessage());
            }
        }
    }

    private void handleFinishRecognition(ImageRecognition view, HippyArray param, Promise promise) {
        try {
            Log.i(TAG, "Finishing recognition and returning image data");

            // Each call starts its own thread, so overlapping calls run concurrently and their
            // promises may settle in any order.
            new Thread(() -> {
                try {
                    // The action string is read on the worker thread and passed unchanged to the
                    // view; the view's returned map becomes the resolved value as is.
                    String action = param.getString(0);
                    HippyMap result = view.finishRecognition(action);

                    // Resolve promise on the main thread
                    view.post(() -> {
                        if (promise != null) {
                            promise.resolve(result);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Error in finishRecognition: " + e.getMessage());
                    // A failure here resolves rather than rejects, e.g. {success: false, message:
                    // "Recognition failed: " + exception message}, so script code must check
                    // success.
                    view.post(() -> {
                        if (promise != null) {
                            HippyMap errorResult = new HippyMap();
                            errorResult.pushBoolean("success", false);
                            errorResult.pushString("message", "Recognition failed: " + e.getMessage());
                            promise.resolve(errorResult);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            Log.e(TAG, "Error handling finishRecognition: " + e.getMessage());
            if (promise != null) {
                promise.reject("Error: " + e.getMessage());
            }
        }
    }

    /**
     * Validation happens on the calling thread before any thread is started, so an empty request
     * never reaches the view.
     */
    private void handleSaveBase64Img(ImageRecognition view, HippyArray param, Promise promise) {
        try {
            Log.i(TAG, "Saving base64 image");
            String base64Data = param.getString(0);

            // Validate base64 data
            if (base64Data == null || base64Data.isEmpty()) {
                if (promise != null) {
                    HippyMap errorResult = new HippyMap();
                    errorResult.pushString("message", "Base64 data is empty");
                    errorResult.pushBoolean("success", false);
                    promise.resolve(errorResult);
                }
                return;
            }

            // Process in background thread
            new Thread(() -> {
                try {
                    HippyMap result = view.saveBase64Img(base64Data);

                    // Resolve promise on main thread
                    view.post(() -> {
                        if (promise != null) {
                            promise.resolve(result);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Error in saveBase64Img: " + e.getMessage());
                    view.post(() -> {
                        if (promise != null) {
                            HippyMap errorResult = new HippyMap();
                            errorResult.pushBoolean("success", false);
                            errorResult.pushString("message", "Save image failed: " + e.getMessage());
                            promise.resolve(errorResult);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            Log.e(TAG, "Error handling saveBase64Img: " + e.getMessage());
            if (promise != null) {
                promise.reject("Error: " + e.getMessage());
            }
        }
    }

    /**
     * Reads index 0 as the base64 image and indices 1 to 4 as x, y, width and height, narrowing
     * doubles to float; e.g. [img, 10, 20, 100, 50] gives x=10f, y=20f, width=100f, height=50f.
     */
    private void handleCropImage(ImageRecognition view, HippyArray param, Promise promise) {
        try {
            Log.i(TAG, "Cropping image");

            new Thread(() -> {
                try {
                    String base64Data = param.getString(0);
                    float x = (float) param.getDouble(1);
                    float y = (float) param.getDouble(2);
                    float width = (float) param.getDouble(3);
                    float height = (float) param.getDouble(4);

                    // The view returns a map or null, and null is treated as a crop failure below.
                    HippyMap result = view.cropImage(base64Data, x, y, width, height);

                    view.post(() -> {
                        if (promise != null) {
                            HippyMap resultCrop = new HippyMap();
                            // Only the image, width and height keys are copied into a fresh map
                            // with success true and a fixed message; any other keys in the view's
                            // map are dropped.
                            if (result != null) {
                                resultCrop.pushBoolean("success", true);
                                resultCrop.pushString("image", result.getString("image"));
                                resultCrop.pushInt("width", result.getInt("width"));
                                resultCrop.pushInt("height", result.getInt("height"));
                                resultCrop.pushString("message", "Image cropped successfully");
                            } else {
                                resultCrop.pushBoolean("success", false);
                                resultCrop.pushString("message", "Failed to crop image");
                            }
                            promise.resolve(resultCrop);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Error in cropImage: " + e.getMessage());
                    view.post(() -> {
                        if (promise != null) {
                            HippyMap errorResult = new HippyMap();
                            errorResult.pushBoolean("success", false);
                            errorResult.pushString("message", "Crop image failed: " + e.getMessage());
                            promise.resolve(errorResult);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            Log.e(TAG, "Error handling cropImage: " + e.getMessage());
            if (promise != null) {
                promise.reject("Error: " + e.getMessage());
            }
        }
    }

    /**
     * Resolves success true whenever view.resumePreview() returns without throwing, so the result
     * does not report whether the preview actually started.
     */
    private void handleResumeRecognition(ImageRecognition view, Promise promise) {
        try {
            Log.i(TAG, "Resuming recognition");
            view.resumePreview();
            if (promise != null) {
                HippyMap result = new HippyMap();
                result.pushBoolean("success", true);
                result.pushString("message", "Recognition resumed");
                promise.resolve(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error resuming recognition: " + e.getMessage());
            if (promise != null) {
                promise.reject("Error: " + e.getMessage());
            }
        }
    }
    

}
