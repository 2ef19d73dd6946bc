/*
 * Starts the app and hosts its script UI. onCreate first fills ContextHolder with the application
 * context and this activity, so that later steps and native modules such as PushModule can read
 * them. It then starts crash reporting, gives PushModule its push manager, subscribes to
 * host-method requests from script and builds the Hippy view. Each lifecycle, intent, result and
 * permission callback is forwarded to the shared dispatchers and to the current view. A "reload"
 * request tears the view down and builds a new one in its place.
 */
package cn.braranex.clinic.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.abc.common.utils.ActivityEventDispatcher;
import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.RequestPermissionResultDispatcher;
import com.abc.common.utils.bugly.BuglyManager;
import com.abc.hippy.HippyView;
import com.abc.hippy.modules.HostHippyMessageBridge;
import com.abc.hippy.modules.push.PushModule;

import java.util.Map;

import cn.braranex.clinic.app.plugins.PluginUtils;
import cn.braranex.clinic.app.preferences.AbcSharedPreferences;
import cn.braranex.clinic.app.xgpush.PushManagerForHippy;

/**
 * The app's one screen: it hosts the Hippy view with the best bundle found, and hands the
 * activity's events on to the dispatchers the native modules listen to.
 */
public class MainActivity extends Activity implements HostHippyMessageBridge.IReloadRequestListener {
    /**
     * Replaced on every reload, so the lifecycle callbacks below always reach the view on screen;
     * onCreate sets it before any of them can run.
     */
    private HippyView mHippyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.init(getApplicationContext());
        ContextHolder.setMainActivity(this);
        ContextHolder.setCurrentActivity(this);
        BuglyManager.getInstance().init();
        // PushModule.start calls the manager without a null check, so this must run before script
        // starts push.
        PushModule.setPushManager(PushManagerForHippy.getInstance());
        // Paired with the removal in onDestroy, so the bridge stops calling an activity that is
        // gone.
        HostHippyMessageBridge.getInstance().addHippyReloadRequestListener(this);
        loadHippyView();
    }

    private void loadHippyView() {
        mHippyView = new HippyView(this);
        setContentView(mHippyView);
        // Read on every load, so a value stored through setHippyDebug takes effect only at the
        // next reload.
        boolean debug = AbcSharedPreferences.getInstance().getBool(AbcSharedPreferences.PREFS_HIPPY_DEBUG_SWITCH, false);
        mHippyView.load(PluginUtils.preparePlugin("braranex", true), debug, null);
    }

    @Override
    public void onHippyRequestInvokeHostMethod(String method, Map<String, Object> params) {
        if ("setHippyDebug".equals(method)) {
            // Anything but Boolean true, including a missing "enable" key, stores false.
            AbcSharedPreferences.getInstance().setBool(AbcSharedPreferences.PREFS_HIPPY_DEBUG_SWITCH,
                    Boolean.TRUE.equals(params.get("enable")));
        } else if ("reload".equals(method)) {
            // The old view is destroyed before loadHippyView puts a new one in as the content
            // view.
            mHippyView.destroy();
            loadHippyView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores this activity as current each time it comes back to the foreground.
        ContextHolder.setCurrentActivity(this);
        ActivityEventDispatcher.instance.onResume(this);
        mHippyView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityEventDispatcher.instance.onPause(this);
        mHippyView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityEventDispatcher.instance.onStop(this);
    }

    @Override
    protected void onDestroy() {
        ActivityEventDispatcher.instance.onDestroy(this);
        HostHippyMessageBridge.getInstance().removeHippyReloadRequestListener(this);
        mHippyView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent up to date, because PushModule.start reads the main activity's intent.
        setIntent(intent);
        // A click relayed by XinGeMSGClickActivity arrives here when this activity already exists.
        PushManagerForHippy.getInstance().handleNotificationClickedFromIntent(intent);
        ActivityEventDispatcher.instance.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityEventDispatcher.instance.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissionResultDispatcher.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The view handles back first; the default behaviour, which finishes the activity, runs
        // only when the view declines.
        if (!mHippyView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
