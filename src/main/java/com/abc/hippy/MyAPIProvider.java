/*
 * Registers the app's native modules and view controllers with the Hippy engine. getNativeModules
 * builds a map from each module class to a lazy Provider, and the Provider creates the module by
 * reflection through its constructor that takes the HippyEngineContext. getControllers hands over
 * a list of view controller classes, and getJavaScriptModules supplies none. Each call builds a
 * new collection, so nothing is shared between calls.
 */
package com.abc.hippy;

import android.content.Context;

import com.abc.hippy.modules.FileModule;
import com.abc.hippy.modules.MixInvokeMethodModule;
import com.abc.hippy.modules.abcnetwork.AbcNetworkModule;
import com.abc.hippy.modules.alipay.AliPayModule;
import com.abc.hippy.modules.audiorecorder.AudioRecorderModule;
import com.abc.hippy.modules.barcodescan.BarcodeScanModule;
import com.abc.hippy.modules.bugly.BuglyModule;
import com.abc.hippy.modules.gallerysaver.GallerySaverModule;
import com.abc.hippy.modules.imagepicker.ImagePickerModule;
import com.abc.hippy.modules.localnotificiation.LocalNotificationModule;
import com.abc.hippy.modules.oss.OssModule;
import com.abc.hippy.modules.pdf.PdfModule;
import com.abc.hippy.modules.permission.PermissionHandlerModule;
import com.abc.hippy.modules.push.PushModule;
import com.abc.hippy.modules.share.ShareModule;
import com.abc.hippy.modules.socketio.SocketIOModule;
import com.abc.hippy.modules.statmanager.StatManagerModule;
import com.abc.hippy.modules.systeminfo.SystemInfo;
import com.abc.hippy.modules.thirdcall.ThirdCall;
import com.abc.hippy.modules.urllauncher.UrlLauncherModule;
import com.abc.hippy.modules.vibration.VibrationModule;
import com.abc.hippy.modules.webviewutils.WebViewUtilsModule;
import com.abc.hippy.modules.wxapi.WxApiModule;
import com.abc.hippy.view.TouchListener.TouchListenerViewController;
import com.abc.hippy.view.WillPopListener.WillPopListenerController;
import com.abc.hippy.view.abcnavigator.ABCNavigatorItemViewController;
import com.abc.hippy.view.abcnavigator.ABCNavigatorViewController;
import com.abc.hippy.view.abcscrollview.AbcScrollViewController;
import com.abc.hippy.view.abctextinput.AbcCustomKeyboardViewController;
import com.abc.hippy.view.abctextinput.AbcInputAccessoryViewController;
import com.abc.hippy.view.abctextinput.AbcTextInputImplController;
import com.abc.hippy.view.abctextinput.AbcTextInputViewController;
import com.abc.hippy.view.abcwebview.AbcWebViewController;
import com.abc.hippy.view.audioview.ABCAudioViewController;
import com.abc.hippy.view.blurview.ABCBlurViewController;
import com.abc.hippy.view.captureview.CaptureViewController;
import com.abc.hippy.view.charts.linechartview.LineChartViewController;
import com.abc.hippy.view.charts.piechartview.PieChartViewController;
import com.abc.hippy.view.gradient.AbcLinearGradientViewController;
import com.abc.hippy.view.imagerecognitionv2.ImageRecognitionController;
import com.abc.hippy.view.list.ReverseListItemViewController;
import com.abc.hippy.view.list.ReverseListViewController;
import com.abc.hippy.view.multipleBarcodeScanView.QRCodeScannerViewController;
import com.abc.hippy.view.pinchimage.PinchImageViewController;
import com.abc.hippy.view.qrview.QRViewController;
import com.abc.hippy.view.svgview.SVGViewController;
import com.abc.hippy.view.wheelview.WheelViewController;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAPIProvider implements HippyAPIProvider {
    private final Context mContext;
    /**
     * Package-private, so only code in com.abc.hippy can create this provider.
     */
    MyAPIProvider(Context context){
        mContext = context;
    }
    /**
     * Every Provider in the returned map captures this engine context, so the modules it builds
     * are bound to the engine that asked for them.
     */
    @Override
    public Map<Class<? extends HippyNativeModuleBase>,
            Provider<? extends HippyNativeModuleBase>> getNativeModules(final HippyEngineContext context) {
        // A HashMap keyed by class: registering the same class twice would keep only the last
        // Provider, and iteration order does not follow the order of the addModule calls below.
        Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>>
                modules = new HashMap<>();
        // Registering a module here only stores a Provider; no module object is built until the
        // engine calls get().
        addModule(modules,FileModule.class,context);
        addModule(modules,WxApiModule.class,context);
        addModule(modules,BarcodeScanModule.class,context);
        addModule(modules,AbcNetworkModule.class,context);
        addModule(modules, MixInvokeMethodModule.class, context);
        addModule(modules,SocketIOModule.class,context);
        addModule(modules,PushModule.class,context);
        addModule(modules,ThirdCall.class,context);
        addModule(modules, LocalNotificationModule.class,context);
        addModule(modules, OssModule.class,context);
        addModule(modules, ImagePickerModule.class,context);
        addModule(modules, AudioRecorderModule.class,context);
        addModule(modules, PermissionHandlerModule.class,context);
        addModule(modules, StatManagerModule.class,context);
        addModule(modules, BuglyModule.class,context);
        addModule(modules, GallerySaverModule.class,context);
        addModule(modules, WebViewUtilsModule.class,context);
        addModule(modules, ShareModule.class, context);
        addModule(modules, AliPayModule.class,context);
        addModule(modules, UrlLauncherModule.class,context);
        addModule(modules,PdfModule.class,context);

        addModule(modules, VibrationModule.class, context);
        addModule(modules, SystemInfo.class, context);

        // The map is built fresh for each call, so callers may change it without affecting later
        // calls.
        return modules;
    }

    /**
     * Each registered class must have a public constructor whose only parameter is a
     * HippyEngineContext, because that is the only constructor looked up; a class lacking it gets
     * a Provider that yields null.
     */
    private void addModule(
            Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> modules,
            final Class<? extends HippyNativeModuleBase> clz, final HippyEngineContext context) {
        // No caching happens inside the Provider: each get() call runs the reflection again and
        // returns a new module instance.
        modules.put(clz, new Provider<HippyNativeModuleBase>() {
            @Override
            public HippyNativeModuleBase get() {
                HippyNativeModuleBase module = null;
                try {
                    // getConstructor finds only public constructors whose parameter list is
                    // exactly (HippyEngineContext), so a constructor taking a subtype, or an extra
                    // argument, is not matched.
                    Constructor<? extends HippyNativeModuleBase> constructor = clz
                            .getConstructor(HippyEngineContext.class);
                    // Any exception thrown inside the module's constructor reaches this code
                    // wrapped in an InvocationTargetException.
                    module = constructor.newInstance(context);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Null here means the module could not be created; the caller of get() receives it
                // as is.
                return module;
            }
        });
    }
    /**
     * Returns class objects only, in a new ArrayList on each call; the order below is the order of
     * the list.
     */
    @Override
    public List<Class<? extends HippyViewController>> getControllers() {
        List<Class<? extends HippyViewController>> controller = new ArrayList<>();
        controller.add(ReverseListViewController.class);
        controller.add(ReverseListItemViewController.class);
        controller.add(TouchListenerViewController.class);
        controller.add(ABCNavigatorViewController.class);
        controller.add(ABCNavigatorItemViewController.class);
        controller.add(ABCAudioViewController.class);
        controller.add(WheelViewController.class);
        controller.add(AbcTextInputViewController.class);
        controller.add(AbcTextInputImplController.class);
        controller.add(AbcInputAccessoryViewController.class);
        controller.add(AbcCustomKeyboardViewController.class);
        controller.add(WillPopListenerController.class);
        controller.add(LineChartViewController.class);
        controller.add(PieChartViewController.class);
        controller.add(QRViewController.class);
        controller.add(CaptureViewController.class);
        controller.add(AbcWebViewController.class);
        controller.add(ABCBlurViewController.class);
        controller.add(AbcLinearGradientViewController.class);
        controller.add(PinchImageViewController.class);
        controller.add(SVGViewController.class);
        controller.add(AbcScrollViewController.class);
        controller.add(QRCodeScannerViewController.class);
        controller.add(ImageRecognitionController.class);

        return controller;
    }

    /**
     * Null rather than an empty list: this provider registers no JavaScript module classes, and
     * any caller must accept a null result.
     */
    @Override
    public List<Class<? extends HippyJavaScriptModule>> getJavaScriptModules() {
        return null;
    }
}
