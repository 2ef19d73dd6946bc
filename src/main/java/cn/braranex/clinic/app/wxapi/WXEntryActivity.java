/*
 * Receives WeChat's callbacks. The SDK's handleIntent parses the launch intent and calls onReq or
 * onResp on this activity, and each passes the object on to WXAPIHandler. The activity then
 * finishes, since it shows nothing.
 */
package cn.braranex.clinic.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.abc.hippy.modules.wxapi.WXAPIHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this activity with its answers to auth and share requests.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIHandler.getInstance().handleIntent(getIntent(), this);
        // Finishing right away returns the user to the screen that made the request.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WXAPIHandler.getInstance().handleWXReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WXAPIHandler.getInstance().handleWXRsp(baseResp);
    }
}
