/*
 * Uploads files to OSS for script. init hands credentials, endpoint and region to OssManager.
 * upload creates an OssFileUploader for an id that script supplies, stores it, and starts it with
 * two callbacks. The progress callback sends "onOssUploadProgress" events. The completion callback
 * removes the entry and settles the promise, resolving with the status code, ETag, request id and
 * callback body, or rejecting with an error message. cancel looks the uploader up by id while it
 * is still stored.
 */
package com.abc.hippy.modules.oss;

import com.abc.hippy.utils.HippyUtils;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * File uploads to OSS for script. Each upload is kept under its id until it completes, so it can
 * be cancelled; its progress goes to script as events carrying that id.
 */
@HippyNativeModule(name = OssModule.CLASSNAME)
public class OssModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "Oss";

    /**
     * Holds each upload from its start until a completion callback removes it; both script calls
     * and callbacks change it.
     */
    private final Map<String, OssFileUploader> mUploaders = new ConcurrentHashMap<>();

    public OssModule(HippyEngineContext context) {
        super(context);
    }

    @HippyMethod(name = "init")
    public void init(HippyMap params, Promise promise) {
        OssManager.getInstance().init(params.getString("accessKeyId"), params.getString("accessKeySecret"),
                params.getString("securityToken"), params.getString("endpoint"), params.getString("region"),
                HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = "upload")
    public void upload(HippyMap params, final Promise promise) {
        // The id comes from script; reusing one replaces the stored uploader, so the earlier
        // upload can no longer be cancelled.
        final String id = params.getString("id");
        OssFileUploader uploader = new OssFileUploader(id, params.getString("bucketName"),
                params.getString("objectKey"), params.getString("file"));
        // Stored before start, so cancel can reach the upload at once.
        mUploaders.put(id, uploader);
        uploader.start(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                HippyMap event = new HippyMap();
                event.pushString("id", id);
                event.pushLong("currentSize", currentSize);
                event.pushLong("totalSize", totalSize);
                mContext.getModuleManager().getJavaScriptModule(EventDispatcher.class)
                        .receiveNativeEvent("onOssUploadProgress", event);
            }
        }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Removed first, so from now on cancel answers false for this id.
                mUploaders.remove(id);
                HippyMap map = new HippyMap();
                map.pushInt("statusCode", result.getStatusCode());
                map.pushString("eTag", result.getETag());
                map.pushString("requestId", result.getRequestId());
                map.pushString("serverCallbackReturnBody", result.getServerCallbackReturnBody());
                promise.resolve(map);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                mUploaders.remove(id);
                // The client error wins when present; otherwise the service error's message is
                // used.
                promise.reject(clientException != null ? clientException.getMessage() : serviceException.getMessage());
            }
        });
    }

    @HippyMethod(name = "cancel")
    public void cancel(HippyMap params, Promise promise) {
        // This is get, not remove: the entry stays until the upload's completion callback takes it
        // out.
        OssFileUploader uploader = mUploaders.get(params.getString("id"));
        if (uploader != null) {
            uploader.cancel();
        }
        // False when the id is unknown or its upload has already finished.
        promise.resolve(uploader != null);
    }
}
