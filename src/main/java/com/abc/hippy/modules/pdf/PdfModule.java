/*
 * Exposes an open method to scripts under the module name Pdf. It passes the given url to whatever
 * app handles an ACTION_VIEW intent, then resolves the promise with true once the activity start
 * has been requested.
 */
package com.abc.hippy.modules.pdf;

import android.content.Intent;
import android.net.Uri;

import com.abc.common.utils.ContextHolder;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.util.Objects;

@HippyNativeModule(name = "Pdf")
public class PdfModule extends HippyNativeModuleBase {
    final static String CLASSNAME = "Pdf";
    public PdfModule(HippyEngineContext context) {
        super(context);
    }

    @HippyMethod(name = "open")
    public void open(HippyMap map, Promise promise) {
        String url = map.getString("url");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // If no main activity is held, requireNonNull throws here and the promise below is never
        // resolved.
        Objects.requireNonNull(ContextHolder.getMainActivity()).startActivity(intent);
        promise.resolve(true);
    }
}
