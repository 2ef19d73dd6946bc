/* Stand-in for the XG push SDK: a plain local push service, no push server. */
package com.tencent.android.tpush;

import android.content.Intent;

/** A pass-through message, read from the push broadcast's extras. */
public class XGPushTextMessage {
    private final Intent mIntent;

    XGPushTextMessage(Intent intent) {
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
}
