/*
 * Hosts a Hippy JS bundle in a vertical layout: the root view on top fills the space, and a
 * toolbar frame below it holds the input accessory view above the soft keyboard. load sets up
 * fonts and init params and creates the engine; once init finishes, it loads the module and adds
 * both children. Keyboard reports from KeyboardVisibleMonitor and accessory callbacks from the
 * engine update the keyboard and accessory fields, which drive the toolbar's size and visibility.
 * Host messages and lifecycle calls are forwarded as engine events, and destroy undoes the
 * constructor's registrations.
 */
package com.abc.hippy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.abc.common.utils.AppInfo;
import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.LogUtils;
import com.abc.common.utils.bugly.BuglyManager;
import com.abc.hippy.adapter.MyImageLoader;
import com.abc.hippy.modules.HostHippyMessageBridge;
import com.abc.hippy.modules.badgenumberlibrary.BadgeNumberManager;
import com.abc.hippy.utils.KeyboardUtils;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.common.HippyJsException;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.dom.node.TypeFaceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HippyView extends LinearLayout implements HostHippyMessageBridge.IHostMessageListener, IKeyboardVisibleListener {
    private static final String TAG = "HippyView";

    private KeyboardVisibleMonitor mKeyboardVisibleMonitor;
    private boolean mKeyboardVisible;

    /**
     * Last reported keyboard height; it becomes the toolbar's bottom margin.
     */
    private int mKeyboardHeight;

    private ABCHippyEngineManager mHippyEngine;
    private HippyRootView mHippyRootView;
    /**
     * Height the engine gave the accessory view; it becomes the toolbar's height.
     */
    private int mInputAccessoryViewHeight;

    public HippyView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        mKeyboardVisibleMonitor = new KeyboardVisibleMonitor(this);
        mKeyboardVisibleMonitor.setListener(this);

        // destroy removes this listener through the same root view's tree observer.
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardVisibleMonitor);

        // destroy unregisters this view again.
        HostHippyMessageBridge.getInstance().addHostMessageListener(this);
    }

    public void destroy() {
        // Nulling the engine makes host messages, pause and keyboard changes skip sending
        // afterwards.
        if (mHippyEngine != null) {
            mHippyEngine.destroyEngine();
            mHippyEngine = null;
        }

        HostHippyMessageBridge.getInstance().removeHostMessageListener(this);

        if (getRootView() != null) {
            getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardVisibleMonitor);
        }
    }

    @Override
    public void onKeyboardVisibleChanged(boolean visible, int keyboardHeight) {
        // The height is stored and applied to the toolbar before the visible flag changes, so the
        // layout is already right when visibility is updated below.
        mKeyboardHeight = keyboardHeight;

        updateCustomInputToolBarLayout();

        LogUtils.d(TAG, "onKeyboardVisibleChanged() called with: visible = [" + visible + "]");
        mKeyboardVisible = visible;
        if (mHippyEngine != null) {
            HippyMap hippyParams = new HippyMap();
            hippyParams.pushBoolean("visible", visible);
            mHippyEngine.sendEvent("keyboardVisibleChanged", hippyParams);
        }
        updateCustomInputToolBarVisible();

        if (mKeyboardVisible) {
            // After 300 ms the keyboard is adjusted. getContext() must be an Activity here, or the
            // cast throws.
            ContextHolder.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.adjustKeyboard((Activity) getContext());
                }
            }, 300);
        }
    }



    /**
     * Null until the engine has initialized and added it, which is why every toolbar helper checks
     * it.
     */
    private FrameLayout mCustomInputToolBar;
    /**
     * The pending hide runnable, or null when none is queued.
     */
    private Runnable mHideInputToolBarTimer;
    private void updateCustomInputToolBarVisible() {
        if (mCustomInputToolBar != null) {
            // Shown only while the keyboard is up and an accessory view is attached; with the
            // keyboard up but the accessory removed, it is GONE.
            mCustomInputToolBar.setVisibility((mKeyboardVisible && mCustomInputToolBar.getChildCount() > 0) ? VISIBLE : GONE);
        }
    }

    public void load(String bundlePath, boolean debug, HashMap<String, Object> params) {
        String assetPath = null;
        if (bundlePath.startsWith("assets://")) {
            assetPath = bundlePath.substring("assets://".length());
        }
        if (assetPath != null) {
            TypeFaceUtil.addAssetFontsDir(assetPath + "/assets/fonts/");
        } else {
            TypeFaceUtil.addFontsDir(bundlePath + "/assets/fonts/");
        }

        HippyEngine.EngineInitParams initParams = new HippyEngine.EngineInitParams();
        initParams.context = getContext();
        initParams.imageLoader = new MyImageLoader();
        initParams.debugMode = debug;
        initParams.enableLog = true;
        if (assetPath != null) {
            initParams.coreJSAssetsPath = assetPath + "/vendor.android.js";
        } else {
            initParams.coreJSFilePath = bundlePath + "/vendor.android.js";
        }
        // Both exception kinds are logged and reported through BuglyManager at level 5 under
        // separate categories.
        initParams.exceptionHandler = new HippyExceptionHandlerAdapter() {
            @Override
            public void handleJsException(HippyJsException exception) {
                LogUtils.e("hippy", exception.getMessage() + exception.getStack());
                BuglyManager.getInstance().postCatchedException(5, "HippyJSException", exception.getMessage(), exception.getStack(), null, null);
            }

            @Override
            public void handleNativeException(Exception exception, boolean isHandleCaughtException) {
                LogUtils.e("hippy", exception.getMessage());
                // Stays empty if writing the stack trace fails.
                String stack = "";
                try {
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    exception.printStackTrace(printWriter);
                    stack = writer.toString();
                } catch (Exception e) {}

                BuglyManager.getInstance().postCatchedException(5, "HippyJSNativeException", exception.getMessage(), stack, null, null);
            }

            @Override
            public void handleBackgroundTracing(String details) {
                LogUtils.e("hippy", details);
            }
        };
        ArrayList<HippyAPIProvider> providers = new ArrayList<>();
        providers.add(new MyAPIProvider(getContext()));
        initParams.providers = providers;
        mHippyEngine = ABCHippyEngineManager.create(initParams);
        mHippyEngine.setInputAccessoryViewMounter(new ABCHippyEngineManager.IInputAccessoryViewMounter() {
            @Override
            public void onShowInputAccessoryView(View inputAccessoryView) {
                LogUtils.d(TAG, "onShowInputAccessoryView view = " + inputAccessoryView);
                // Cancelling a pending hide lets a hide followed at once by a show keep the
                // toolbar instead of clearing it 100 ms later.
                stopDelayedTimerToHideInputToolBar();
                if (mCustomInputToolBar != null) {
                    mCustomInputToolBar.removeAllViews();
                    // The toolbar holds at most one accessory view at a time.
                    mCustomInputToolBar.addView(inputAccessoryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    updateCustomInputToolBarVisible();
                }
            }

            @Override
            public void onUpdateInputAccessoryView(View inputAccessoryView, int height) {
                LogUtils.d(TAG, "onUpdateInputAccessoryView() called with: view = [" + inputAccessoryView + "], height = [" + height + "]");
                // Stored even before the toolbar exists and applied by the next layout update.
                mInputAccessoryViewHeight = height;
                updateCustomInputToolBarLayout();
            }

            @Override
            public void onHideInputAccessoryView(View inputAccessoryView) {
                LogUtils.d(TAG, "onHideInputAccessoryView() called with: view = [" + inputAccessoryView + "]");
                // Removal is delayed by 100 ms so that a quick following show can cancel it.
                startDelayedTimerToHideInputToolBar(inputAccessoryView);
            }
        });
        // Final copy that the listener below can capture.
        final String assetRootDir = assetPath;
        mHippyEngine.initEngine(new HippyEngine.EngineListener() {
            @Override
            public void onInitialized(HippyEngine.EngineInitStatus status, String message) {
                // A failed init is only logged; loading the module is still attempted.
                if (status != HippyEngine.EngineInitStatus.STATUS_OK) {
                    //引擎初始化失败
                    LogUtils.e("MyActivity", "hippy engine init failed code:" + status + ", msg=" + message);
                }
                //引擎初始化结束，发起hippy模块加载
                HippyEngine.ModuleLoadParams loadParams = new HippyEngine.ModuleLoadParams();
                loadParams.context = getContext();
                loadParams.componentName = "braranex";
                if (assetRootDir != null) {
                    loadParams.jsAssetsPath = assetRootDir + "/index.android.js";
                } else {
                    loadParams.jsFilePath = bundlePath + "/index.android.js";
                }

                loadParams.jsParams = new HippyMap();

                loadParams.jsParams.pushObject("appVersion", AppInfo.getAppVersion());
                loadParams.jsParams.pushObject("osVersion", Build.VERSION.RELEASE);

                // Caller params follow appVersion and osVersion. Map values are copied into a
                // HippyMap keeping only String keys, so {"a":1, 2:"b"} becomes {"a":1}.
                if (params != null) {
                    Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
                    while(it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        Object value = entry.getValue();
                        if (value instanceof Integer) {
                            loadParams.jsParams.pushInt(entry.getKey(), (Integer)value);
                        }
                        if (value instanceof Map) {
                            Map<Object, Object> map = (Map<Object, Object>)value;
                            HippyMap hippyMap = new HippyMap();
                            Iterator mapIterator = map.keySet().iterator();
                            while(mapIterator.hasNext()) {
                                Object mapKey = mapIterator.next();
                                if (mapKey instanceof String) {
                                    hippyMap.pushObject((String)mapKey, map.get(mapKey));
                                }
                            }
                            loadParams.jsParams.pushObject(entry.getKey(), hippyMap);
                        } else {
                            loadParams.jsParams.pushObject(entry.getKey(), value);
                        }
                    }
                }

                mHippyRootView = mHippyEngine.loadModule(loadParams);
                // The root view fills the remaining height (height 0, weight 1). The toolbar added
                // after it starts at height 0 until updateCustomInputToolBarLayout sizes it.
                LinearLayout.LayoutParams rootViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                rootViewLp.weight = 1.0f;
                addView(mHippyRootView, rootViewLp);

                mCustomInputToolBar = new FrameLayout(getContext());
                LinearLayout.LayoutParams inputToolBarLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                // Starts at 1 and is replaced by the keyboard height on the first layout update.
                inputToolBarLp.bottomMargin = 1;
                addView(mCustomInputToolBar, inputToolBarLp);
            }
        });
    }

    /**
     * With an accessory height of 120 and a keyboard of 800, the toolbar is 120 tall with an 800
     * bottom margin, so it sits just above the keyboard.
     */
    private void updateCustomInputToolBarLayout() {
        if (mCustomInputToolBar != null) {
            // The cast holds because the toolbar was added with LinearLayout params, which extend
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mCustomInputToolBar.getLayoutParams();
            params.height = mInputAccessoryViewHeight;
            params.bottomMargin = mKeyboardHeight;
            mCustomInputToolBar.setLayoutParams(params);
        }
    }

    private void startDelayedTimerToHideInputToolBar(View inputAccessoryView) {
        LogUtils.d(TAG, "startDelayedTimerToHideInputToolBar() called with: view = [" + inputAccessoryView + "]");
        // Cancels any earlier pending hide so that at most one is queued.
        ContextHolder.uiHandler.removeCallbacks(mHideInputToolBarTimer);
        mHideInputToolBarTimer = new Runnable() {
            @Override
            public void run() {
                if (mCustomInputToolBar != null) {
                    // Removes only the view this hide was for, not every child.
                    mCustomInputToolBar.removeView(inputAccessoryView);
                }
                updateCustomInputToolBarVisible();
                mHideInputToolBarTimer = null;
            }
        };
        ContextHolder.uiHandler.postDelayed(mHideInputToolBarTimer, 100);

    }

    private void stopDelayedTimerToHideInputToolBar() {
        if (mHideInputToolBarTimer != null) {
            ContextHolder.uiHandler.removeCallbacks(mHideInputToolBarTimer);
            mHideInputToolBarTimer = null;
        }
    }

    @Override
    public void onHostMessage(String msg, HippyMap params) {
        if (mHippyEngine != null) {
            mHippyEngine.sendEvent(msg, params);
        }
    }

    public boolean onBackPressed() {
        // Passes no default handler and needs load to have run, since the engine is dereferenced
        // without a check.
        return mHippyEngine.onBackPressed(null);
    }

    public void onPause() {
        if (mHippyEngine != null) {
            // Tells the JS side before the engine pauses.
            mHippyEngine.sendEvent("appEnterBackground", null);
            mHippyEngine.onEnginePause();
        }
    }

    public void onResume() {
        // Clears the app badge to 0 and then notifies JS before resuming. Like onBackPressed, this
        // needs load to have run.
        BadgeNumberManager.from(ContextHolder.getAppContext()).setBadgeNumber(0);
        mHippyEngine.sendEvent("appEnterForeground", null);
        mHippyEngine.onEngineResume();
    }
}
