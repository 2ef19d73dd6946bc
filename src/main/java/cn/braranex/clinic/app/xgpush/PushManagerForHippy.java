/*
 * Adapts the Tencent XG push SDK to the IPushManager interface. start registers the device and
 * reports the token or the error to the single listener set through setListener. Shown
 * notifications and pass-through messages become maps with title, content and customContent and
 * are forwarded to that listener. Notification clicks carried in an Intent are parsed by
 * XinGeMSGClickActivity.extraClick. Any event that arrives while no listener is set is dropped.
 */
package cn.braranex.clinic.app.xgpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.abc.common.utils.ContextHolder;
import com.abc.hippy.modules.push.IPushManager;
import com.abc.hippy.modules.push.IPushManagerListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;
import java.util.Map;

public class PushManagerForHippy implements IPushManager {


    private static PushManagerForHippy sInstance;

    // 注册监听
    private IPushManagerListener mListener;

    /**
     * Created lazily under the class lock, so concurrent first callers share one instance.
     */
    public static synchronized PushManagerForHippy getInstance() {
        if (sInstance == null) {
            sInstance = new PushManagerForHippy();
        }
        return sInstance;
    }

    public void enablePullUpOtherApp(Context context, boolean enable) {
        XGPushConfig.enablePullUpOtherApp(context, enable);
    }


    @Override
    public void onActivityDestroyed() {

    }

    @Override
    public boolean handleNotificationClickedFromIntent(Intent intent) {
        // Returns true only when the intent held a click message and a listener took it, so
        // otherwise the caller may handle the intent itself.
        String message = XinGeMSGClickActivity.extraClick(intent);
        if (message != null && mListener != null) {
            mListener.onResumeNotification(message);
            return true;
        }

        return false;
    }

    @Override
    public void setListener(IPushManagerListener listener) {
        mListener = listener;
    }

    @Override
    public void start(Context context, boolean isDebug, Intent intent) {
        XGPushConfig.enableOtherPush(context, true);
        XGPushConfig.enableDebug(context, isDebug);

        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
                if (mListener != null) {
                    // The SDK hands the token as an Object, and it is cast to String for the
                    // listener.
                    mListener.onRegisterSuccess((String) data);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                if (mListener != null) {
                    // The error text joins code and message, e.g. errCode 2 with msg "timeout"
                    // gives "2,错误信息：timeout".
                    mListener.onRegisterFailed(errCode + ",错误信息：" + msg);
                }
            }
        });
    }

    @Override
    public String getDeviceToken() {
        return XGPushConfig.getToken(ContextHolder.getAppContext());
    }

    @Override
    public Object getPushChannelId() {
        return 4;
    }

    public void onReceiveNotification(Context context, XGPushShowedResult notifiShowedRlt) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("title", notifiShowedRlt.getTitle());
        obj.put("content", notifiShowedRlt.getContent());
        // url comes from getActivity() and is added only for intent and URL action types.
        obj.put("customContent", notifiShowedRlt.getCustomContent());

        // For any other action type the map has no url key at all, so listeners must treat url as
        // optional.
        int actionType = notifiShowedRlt.getNotificationActionType();
        if (actionType == XGPushShowedResult.NOTIFICATION_ACTION_INTENT ||
            actionType == XGPushShowedResult.NOTIFICATION_ACTION_URL) {
            obj.put("url", notifiShowedRlt.getActivity());
        }

        if (mListener != null) {
            mListener.onReceiveMessage(obj);
        }
    }

    /**
     * Pass-through messages never carry url and reach the same onReceiveMessage callback as shown
     * notifications, so the listener can only tell them apart by the keys present.
     */
    public void onReceiveMessage(Context context, XGPushTextMessage message) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("title", message.getTitle());
        obj.put("content", message.getContent());
        obj.put("customContent", message.getCustomContent());

        //消息透传回调
        if (mListener != null) {
            mListener.onReceiveMessage(obj);
        }
    }
}
