/*
 * Singleton that turns launch and new intents of the main activity into messages for script. The
 * constructor subscribes a lifecycle listener and feeds it the main activity's current intent, so
 * the launch intent is held even before script asks. Nothing is sent until register() is called.
 * After that, each new intent goes out at once, and register itself schedules one send 500 ms
 * later for any intent already held.
 */
package com.abc.hippy.modules.thirdcall;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.abc.common.utils.ActivityEventDispatcher;
import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.LogUtils;
import com.abc.hippy.modules.HostHippyMessageBridge;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

/**
 * Keeps the latest intent for the main activity and sends its data URI, else its action, as a
 * "ThirdCall" message once script has registered.
 */
public class ThirdCallManager {
    private static final String TAG = "ThirdCallManager";
    private static ThirdCallManager sInstance = null;

    /**
     * Set once by register and never cleared; while it is false, emitThirdCallAction sends
     * nothing.
     */
    private boolean mHasRegistered = false;
    /**
     * The latest intent from the main activity, replaced by each new one and never cleared.
     */
    private Intent mIntent;

    public static synchronized ThirdCallManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdCallManager();
        }
        return sInstance;
    }

    private ThirdCallManager() {
        ActivityEventDispatcher.instance.addActivityLifecycleListener(mActivityLifecycleListener);
        Activity mainActivity = ContextHolder.getMainActivity();
        if(mainActivity != null) {
            mActivityLifecycleListener.onNewIntent(mainActivity, mainActivity.getIntent());
        }
    }

    /**
     * 注册启动页面信息，并马上发送一次消息（如果有的话）
     */
    @HippyMethod(name = "register")
    public void register(final HippyMap params, final Promise promise) {
        LogUtils.d(TAG, "register() called with: params = [" + params + "], promise = [" + promise + "], mHasRegistered = " + mHasRegistered);
        // Only the first register counts; later calls are answered at once and send nothing.
        if (mHasRegistered) {
            promise.resolve(true);
            return;
        }
        mHasRegistered = true;
        // The promise resolves before any message is sent.
        promise.resolve(true);

        // Runs on the UI handler's thread after 500 ms and sends the intent held at that moment,
        // if there is one.
        ContextHolder.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                emitThirdCallAction();
            }
        }, 500);
    }

    private ActivityEventDispatcher.ActivityLifecycleListener mActivityLifecycleListener = new ActivityEventDispatcher.ActivityLifecycleListener() {
        @Override
        public boolean onNewIntent(Activity activity, Intent intent) {
            // Only the main activity's intents are kept; intents for other activities leave
            // mIntent unchanged.
            if(activity != ContextHolder.getMainActivity()) {
                return false;
            }
            mIntent = intent;
            emitThirdCallAction();
            return false;
        }
    };

    private void emitThirdCallAction() {
        LogUtils.d(TAG, "emitThirdCallAction() called");
        if(mIntent != null && mHasRegistered) {
            String action = null;
            // The data string wins over the action. A VIEW intent with a data URI sends the URI,
            // one without data sends the action name, and an intent with neither sends nothing.
            if (!TextUtils.isEmpty(mIntent.getDataString())) {
                action = mIntent.getDataString();
            } else if (!TextUtils.isEmpty(mIntent.getAction())) {
                action = mIntent.getAction();
            }
            if(!TextUtils.isEmpty(action)) {
            HippyMap params = new HippyMap();
            params.pushString("action", action);
                LogUtils.d(TAG, "emitThirdCallAction() called action = " + action);
            HostHippyMessageBridge.getInstance().onHostMessage("ThirdCall", params);
        }
    }
    }
}
