/*
 * Bridges push broadcasts into the app: the push SDK calls this receiver for pass-through messages
 * and for shown notifications, and each is forwarded unchanged, with its context, to the
 * PushManagerForHippy singleton.
 */
package cn.braranex.clinic.app.xgpush;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Hands the push service's messages and shown notifications to PushManagerForHippy.
 */
public class XGPushReceiver extends XGPushBaseReceiver {
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        PushManagerForHippy.getInstance().onReceiveMessage(context, message);
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        PushManagerForHippy.getInstance().onReceiveNotification(context, notifiShowedRlt);
    }
}
