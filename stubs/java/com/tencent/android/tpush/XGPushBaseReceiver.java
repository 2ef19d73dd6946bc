/* Stand-in for the XG push SDK: a plain local push service, no push server. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the local push broadcasts: ACTION_PUSH_MESSAGE carries a pass-through message,
 * ACTION_NOTIFICATION_SHOWED a notification that was shown (extras title, content, customContent,
 * activity, actionType).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only these two broadcasts reach the subclass, where the XG receiver also reports
        // registration, tag and click results.
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent));
        } else if (ACTION_NOTIFICATION_SHOWED.equals(intent.getAction())) {
            onNotificationShowedResult(context, new XGPushShowedResult(intent));
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
