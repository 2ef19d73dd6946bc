/* Stand-in for the XG push SDK: a plain local push service, no push server. */
package com.tencent.android.tpush;

import android.content.Intent;

/** A notification that was shown, read from the push broadcast's extras. */
public class XGPushShowedResult {
    public static final int NOTIFICATION_ACTION_ACTIVITY = 1;
    public static final int NOTIFICATION_ACTION_URL = 2;
    public static final int NOTIFICATION_ACTION_INTENT = 3;

    private final Intent mIntent;

    XGPushShowedResult(Intent intent) {
        mIntent = intent;
    }

    public String getTitle() {
        return mIntent.getStringExtra("title");
    }

    public String getContent() {
        return mIntent.getStringExtra("content");
    }

    public String getCustomContent() {
        return mIntent.getStringExtra("customContent");
    }

    /** What a click opens: the activity, url or intent, by the action type. */
    public String getActivity() {
        return mIntent.getStringExtra("activity");
    }

    public int getNotificationActionType() {
        return mIntent.getIntExtra("actionType", NOTIFICATION_ACTION_ACTIVITY);
    }
}
