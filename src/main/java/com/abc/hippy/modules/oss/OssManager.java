/*
 * Holds one process-wide object-store client and the worker thread it is first created on. The
 * first init starts a HandlerThread and posts client creation to it. The oss field is therefore
 * set asynchronously, and the callback fires on that thread once the client is ready. Later init
 * calls skip the thread and rebuild the client at once with fresh STS credentials, calling back on
 * the caller's thread. OssFileUploader reads oss directly, so uploads must wait for the init
 * callback.
 */
package com.abc.hippy.modules.oss;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.ICommonCallback;
import com.abc.common.utils.LogUtils;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

class OssManager {
    private static final String TAG = "OssManager";
    OSSClient oss;
    HandlerThread workerThread;
    Handler workerHandler;
    String endpoint;
    String region;
    static OssManager sInstance;
    /**
     * Creates the single instance lazily; the method is synchronized so concurrent first calls get
     * the same object.
     */
    public static synchronized OssManager getInstance() {
        if (sInstance == null) {
            sInstance = new OssManager();
        }
        return sInstance;
    }
    public void init(final String accessKeyId,
                     final String accessKeySecret,
                     final String securityToken,
                     final String endpoint,
                     final String region,
                     final ICommonCallback callback) {
        if(workerThread != null) {
            // Already initialized: rebuild the client with the new credentials on the calling thread
            LogUtils.w(TAG, "OssManager.init 已经初始化");
            final OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            oss = new OSSClient(ContextHolder.getAppContext(), endpoint, credentialProvider);
            // TextUtils.isEmpty treats null as empty, so a null or empty region leaves the
            // client's default region in place.
            if(!TextUtils.isEmpty(region)) {
                oss.setRegion(region);
            }
            if(callback != null) {
                callback.onCallback(null, null);
            }
            return;
        }
        // These fields are recorded only on the first init; the re-init branch above leaves them
        // holding the first values.
        this.endpoint = endpoint;
        this.region = region;
        Log.d(TAG, "init() called with: accessKeyId = [" + accessKeyId + "], accessKeySecret = [***], securityToken = [***], endpoint = [" + endpoint + "], callback = [" + callback + "] region = " + region);
        workerThread = new HandlerThread("OSSThread");
        workerThread.start();
        // Binding the handler to OSSThread's looper makes every posted runnable run there, one
        // after another in posting order.
        workerHandler = new Handler(workerThread.getLooper());
        final OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        // The callback runs on OSSThread after oss is assigned and its region set. Until this
        // runnable has run, oss stays null.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                oss = new OSSClient(ContextHolder.getAppContext(), endpoint, credentialProvider);
                if(!TextUtils.isEmpty(region)) {
                    oss.setRegion(region);
                }
                if(callback != null) {
                    callback.onCallback(null, null);
                }
            }
        });
    }
}
