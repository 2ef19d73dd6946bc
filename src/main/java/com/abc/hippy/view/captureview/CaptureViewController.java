/*
 * Registers the CaptureView native component with Hippy, creates its view, and handles one UI
 * function call, captureToFile. That call writes a capture of the view to a path the caller gives
 * and reports the result through the promise.
 */
package com.abc.hippy.view.captureview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;
import com.tencent.mtt.hippy.views.view.HippyViewGroupController;

@HippyController(name = CaptureViewController.CLASS_NAME)
public class CaptureViewController extends HippyViewGroupController {
  protected static final String CLASS_NAME = "CaptureView";

  @Override
  protected View createViewImpl(Context context) {
    return new CaptureView(context);
  }

  @Override
  public void dispatchFunction(HippyViewGroup view, String functionName, HippyArray params, Promise promise) {
    switch (functionName) {
      // 截图功能
      case "captureToFile":
        // With a null promise the call does nothing, and the capture is not taken either; function
        // names other than captureToFile also do nothing.
        if (promise != null) {
          String filePath = (String) params.get(0);
          if (TextUtils.isEmpty(filePath)){
            promise.reject("path不能为空");
          } else {
            boolean result = ((CaptureView)view).captureToFile(filePath);
            promise.resolve(result);
          }
        }
        break;
    }
  }
}
