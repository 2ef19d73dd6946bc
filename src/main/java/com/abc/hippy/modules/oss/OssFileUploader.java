/*
 * Wraps one upload of a local file to a bucket under an object key, sent through the shared client
 * that OssManager holds. start builds the put request, attaches the progress callback and keeps
 * the returned async task so that cancel can stop it later. Calling cancel before start, or a
 * second time, does nothing.
 */
package com.abc.hippy.modules.oss;

import android.util.Log;

import com.abc.common.utils.LogUtils;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OssFileUploader {
    private static final String TAG = "OssFileUploader";
    private String id;
    private String bucketName;
    private String objectKey;
    private String file;

    private OSSAsyncTask<PutObjectResult> task;

    OssFileUploader(String id, String bucketName, String objectKey, String file) {
        this.id = id;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.file = file;
    }

    void start(OSSProgressCallback<PutObjectRequest> progressCallback, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        Log.d(TAG, "start() called");
        PutObjectRequest put = new PutObjectRequest(this.bucketName, this.objectKey, this.file);
        put.setProgressCallback(progressCallback);
        // This needs OssManager.init to have finished building the client first; until then oss is
        // null and this line throws NullPointerException.
        this.task = OssManager.getInstance().oss.asyncPutObject(put, completedCallback);
    }

    public void cancel() {
        LogUtils.d(TAG, "cancel");
        if(this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }
}
