/*
 * Wraps the Bugly SDK's crash reporting and upgrade checks behind a lazily created singleton.
 * initBugly installs one global upgrade listener that forwards each result to the static callback
 * field. checkUpgrade replaces that field on every call before asking the SDK to check, so only
 * the most recent caller gets results. The option-map setters read optional keys, call the
 * matching SDK method, then answer through the given ICommonCallback. postCatchedException reports
 * exceptions with the configured suffix joined to their category.
 */
package com.abc.common.utils.bugly;

import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.ICommonCallback;
import com.abc.common.utils.bugly.callback.UpgradeCallback;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class BuglyManager {

    /**
     * Static and shared by all uses: each checkUpgrade call overwrites it, and the listener
     * installed by initBugly reads it when a result arrives.
     */
    private static UpgradeCallback callback;
    private static BuglyManager sInstance;
    /**
     * Last non-null upgrade info. It is returned in place of a null result when a check asks to
     * use the cache.
     */
    private UpgradeInfo upgradeInfo;
    /**
     * Joined to every reported category after an underscore; with the empty default,
     * "HippyJSException" becomes "HippyJSException_".
     */
    private String mExceptionSuffix = "";

    private BuglyManager() {}

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized BuglyManager getInstance() {

        if (sInstance == null) {
            sInstance = new BuglyManager();
        }

        return sInstance;
    }

    public void init() {
        BuglyManager.getInstance().initBugly("YOUR_BUGLY_APP_ID");
    }

    public void initBugly(String appId){
        // Hands each upgrade check's result to the callback the latest checkUpgrade stored.
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                if (callback != null) {
                    callback.onUpgrade(strategy);
                }
            }
        };
        // The listener is assigned above before this call, so it is already in place when the SDK
        // starts.
        Bugly.init(ContextHolder.getAppContext(), appId, false);
    }

    public void setExceptionSuffix(String exceptionSuffix) {
        this.mExceptionSuffix = exceptionSuffix;
    }

    /**
     * A missing "userId" key leaves the user id untouched, but the callback still runs. A
     * non-String value throws ClassCastException before the callback, and the callback must not be
     * null.
     */
    public void setUserId(Map<String, Object> options, ICommonCallback callback) {

        if (options.containsKey("userId")){
            String userId = (String)options.get("userId");
            Bugly.setUserId(ContextHolder.getAppContext(), userId);
        }

        callback.onCallback(null, null);
    }

    /**
     * Unlike the other setters, this one answers true. A null value is skipped, and a non-Integer
     * value such as a Long throws ClassCastException.
     */
    public void setUserTag(Map<String, Object> options, ICommonCallback callback) {
        if (options.containsKey("userTag")){
            Integer userTag = (Integer) options.get("userTag");
            if (userTag != null) {
                Bugly.setUserTag(ContextHolder.getAppContext(), userTag);
            }
        }

        callback.onCallback(true, null);
    }

    public void putUserData(Map<String, Object> options, ICommonCallback callback) {
        // Both keys must be present; with only one, nothing is stored, yet the callback still
        // reports.
        if (options.containsKey("key") && options.containsKey("value")){
            String key = (String)options.get("key");
            String value = (String)options.get("value");
            Bugly.putUserData(ContextHolder.getAppContext(), key, value);
        }

        callback.onCallback(null, null);
    }

    /**
     * Defaults are isManual false, isSilence false and useCache true. Casting a present but null
     * option to boolean throws NullPointerException. With useCache true, a first check returning
     * info A stores and reports A, and a later check returning null reports A again. With useCache
     * false, the null is passed through.
     */
    public void checkUpgrade(Map<String, Object> options, ICommonCallback result){

            boolean isManual = false;
            boolean isSilence = false;
            boolean useCache = true;
            if(options.containsKey("isManual")) {
                isManual = (boolean)options.get("isManual");
            }
            if (options.containsKey("isSilence")) {
                isSilence = (boolean)options.get("isSilence");
            }
            if(options.containsKey("useCache")) {
                useCache = (boolean)options.get("useCache");
            }

            final boolean finalUseCache = useCache;
            // Replacing the static field means a caller whose check is still pending no longer
            // receives its result.
            callback = new UpgradeCallback() {
                @Override
                public void onUpgrade(UpgradeInfo latestInfo) {
                    if (finalUseCache){
                        if (latestInfo != null) {
                            upgradeInfo = latestInfo;
                        }
                        result.onCallback(upgradeInfo, null);
                    } else {
                        result.onCallback(latestInfo, null);
                    }

                }
            };
            // The result arrives later through the listener set in initBugly, not as a return
            // value.
            Beta.checkUpgrade(isManual, isSilence);
    }

    public void postCatchedException(final int level, final String category, final String reason, final String crashStack, final Map<String, String> extraData, final ICommonCallback callback) {
        CrashReport.postException(level, category +"_" + mExceptionSuffix, reason, crashStack, extraData);
        // The callback is optional here, unlike in the setters above.
        if (callback != null) {
            callback.onCallback(null, null);
        }
    }
}
