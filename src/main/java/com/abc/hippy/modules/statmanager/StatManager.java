/*
 * Bridges script calls to the MobclickAgent and UMConfigure analytics SDK through a lazily created
 * singleton. Building the instance registers it for activity lifecycle events, so each resume and
 * pause is forwarded to MobclickAgent. init configures the SDK once from the script's parameters,
 * and later calls resolve at once. The page and event methods then report against the current
 * activity and answer through an ICommonCallback, which the Promise overloads build with
 * HippyUtils.
 */
package com.abc.hippy.modules.statmanager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.abc.common.utils.ActivityEventDispatcher;
import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.ICommonCallback;
import com.abc.hippy.utils.HippyUtils;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;

@HippyNativeModule(name = StatManager.CLASSNAME)
public class StatManager extends ActivityEventDispatcher.ActivityLifecycleListener{
    static final String CLASSNAME = "StatManager";

    private static StatManager sInstance = null;
    /**
     * Guards init so the SDK is configured only once per process. It is set before initSetup runs,
     * so a call that throws during setup is not run again.
     */
    private boolean mHasInit = false;

    /**
     * Synchronized so that concurrent first calls still build one instance, which keeps the
     * listener from being registered twice.
     */
    public static synchronized StatManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatManager();
        }
        return sInstance;
    }

    @Override
    public void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    private StatManager(){
        ActivityEventDispatcher.instance.addActivityLifecycleListener(this);
    }

    public void init(final HippyMap params, final Promise promise) {
        if (mHasInit) {
            promise.resolve(true);
            return;
        }

        mHasInit = true;
        initSetup(params, HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    public void event(final HippyMap params, final Promise promise) {
        event(params, HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    /**
     * Reads a string entry from the application's manifest meta-data. It returns null when the
     * package lookup fails, there is no meta-data bundle, or the key holds no string.
     */
    private static String getMetadata(Context context, String name) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            //nothing
        }
        return null;
    }

    private void initSetup(final HippyMap paramsMap, final ICommonCallback callback) {
        final String key = paramsMap.getString("key");
        final String channel = paramsMap.getString("channel");

        final boolean logEnable = paramsMap.getBoolean("logEnable");
        final boolean isEncrypt = paramsMap.getBoolean("encrypt");
        final boolean reportCrash = paramsMap.getBoolean("reportCrash");
        UMConfigure.setLogEnabled(logEnable);
        // The current activity is the context, and the key and channel come straight from the
        // script. If no activity is current, the SDK receives null.
        UMConfigure.init(activity(),key,channel,UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setEncryptEnabled(isEncrypt);

        MobclickAgent.setScenarioType(activity(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        // A session goes on if the app comes back within 30 000 ms (30 * 1000) of leaving the
        // foreground.
        MobclickAgent.setSessionContinueMillis(30 * 1000);
        MobclickAgent.setCatchUncaughtExceptions(reportCrash);

        //启用页面手动统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        //MobclickAgent.onResume will collection session data
        MobclickAgent.onResume(activity());
        // Reports success with true once every setting is applied; this path has no failure reply.
        callback.onCallback(true, null);

    }

    private Context activity() {
        return ContextHolder.getCurrentActivity();
    }

    /**
     * 页面开始统计
     */

    public void beginPageView(final HippyMap data, ICommonCallback callback) {
        String name =data.getString("name");
        // The resume is sent before onPageStart, and endPageView mirrors it by sending onPageEnd
        // before onPause. Both calls need the same name to pair up.
        MobclickAgent.onResume(activity());
        MobclickAgent.onPageStart(name);
        callback.onCallback(null, null);
    }
    /**
     * 页面结束统计
     */

    public void endPageView(final HippyMap data, ICommonCallback callback) {
        String name = data.getString("name");
        MobclickAgent.onPageEnd(name);
        MobclickAgent.onPause(activity());
        callback.onCallback(null, null);
    }

    /**
     * Sends nothing to the SDK and only answers true.
     */
    public void logPageView(final HippyMap data, ICommonCallback callback) {
        callback.onCallback( true, null
        );
    }

    public void event(final HippyMap data, ICommonCallback callback) {
        String name = data.getString("name");
        String label = data.getString("label");
        HippyMap kvMap = data.getMap("map");
        // Stays null when the script sends no "map" entry, which selects the label or plain
        // overload below.
        HashMap<String,String> map = null;
        if(kvMap != null){
            map = new HashMap<String, String>();
            for (String key : kvMap.keySet()) {
                // Each value is read as a string, because the SDK map holds String values.
                map.put(key, kvMap.getString(key));
            }
        }

        // A map wins over a label, and a label over the bare event. For example, {name:"buy",
        // label:"x", map:{}} sends the map form even though the map is empty, because only null
        // skips it.
        if (map != null) {
            MobclickAgent.onEvent(activity(), name,map);
        }else if(label != null){
            MobclickAgent.onEvent(activity(), name, label);
        }else{
            MobclickAgent.onEvent(activity(),name);
        }
        callback.onCallback(null, null);
    }

    /**
     * Returns a two-slot array holding the device id and then the MAC address, and logs both under
     * the tag "UM". A slot stays null when the context is null or reading it throws.
     */
    public static String[] getTestDeviceInfo(Context context){
        String[] deviceInfo = new String[2];
        if(context != null){
            try{
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
                Log.d("UM", deviceInfo[0]);
                Log.d("UM", deviceInfo[1]);
            }catch(Exception e){ }

        }
        return deviceInfo;
    }
}
