/*
 * Calls the app's modules by name on a started app and checks each answer: StatManager, ThirdCall,
 * Bugly, WxApi, SystemInfo, Vibration and Pdf. Where a module waits on an outside party, the test
 * plays that party itself: it invokes Beta.upgradeListener for upgrade checks and starts
 * WXEntryActivity with a prepared answer for auth. Robolectric shadows record the vibration and
 * the started activity.
 */
package com.abc.hippy.modules;

import static com.abc.hippy.HippyFixture.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;

import com.abc.hippy.HippyFixture;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mtt.hippy.common.HippyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.braranex.clinic.app.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    @Test
    public void statManagerConfiguresOnceAndAnswersEachCall() {
        HippyFixture fx = new HippyFixture();
        HippyMap init = map("key", "k", "channel", "test", "logEnable", false, "encrypt", false, "reportCrash", false);
        HippyFixture.TestPromise first = fx.call("StatManager", "init", init).await();
        assertEquals(true, first.value);
        assertNull(first.error);
        // A second init with the same settings still answers true.
        assertEquals(true, fx.call("StatManager", "init", init).await().value);
        HippyFixture.TestPromise event = fx.call("StatManager", "event", map("name", "tap", "label", "l")).await();
        assertTrue(event.done);
        assertNull(event.error);
        // event also takes a map of extra fields in place of a label.
        assertNull(fx.call("StatManager", "event", map("name", "tap", "map", map("a", "b"))).await().error);
        assertNull(fx.call("StatManager", "beginPageView", map("name", "home")).await().error);
        assertNull(fx.call("StatManager", "endPageView", map("name", "home")).await().error);
        assertEquals(true, fx.call("StatManager", "logPageView", map()).await().value);
    }

    @Test
    public void thirdCallSendsTheMainIntentAfterRegisterAndEachLaterOne() {
        HippyFixture fx = new HippyFixture();
        // An intent that arrives before register is held, not sent.
        fx.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("braranex://open?page=1")));
        assertTrue(fx.events("ThirdCall").isEmpty());

        // register itself sends nothing at once; the held intent goes out within the next 500 ms
        // of looper time.
        assertEquals(true, fx.call("ThirdCall", "register", map()).await().value);
        assertTrue(fx.events("ThirdCall").isEmpty());
        HippyFixture.idleFor(500);
        // For a view intent the data URI is what is reported as action.
        assertEquals("braranex://open?page=1", ((HippyMap) fx.events("ThirdCall").get(0)).getString("action"));

        // After register each new intent is sent as it arrives; this one has no data, and its
        // intent action is reported.
        fx.controller.newIntent(new Intent("cn.braranex.action.SCAN"));
        List<Object> calls = fx.events("ThirdCall");
        assertEquals("cn.braranex.action.SCAN", ((HippyMap) calls.get(calls.size() - 1)).getString("action"));
    }

    @Test
    public void buglyCallsAnswerAndUpgradeChecksKeepTheLastInfo() {
        HippyFixture fx = new HippyFixture();
        // setUserId answers with no value, unlike setUserTag, which answers true.
        assertNull(fx.call("Bugly", "setUserId", map("userId", "u1")).await().value);
        assertEquals(true, fx.call("Bugly", "setUserTag", map("userTag", 7)).await().value);
        assertTrue(fx.call("Bugly", "putUserData", map("key", "k", "value", "v")).await().done);
        assertTrue(fx.call("Bugly", "postCatchedException", map("level", 4, "category", "Script",
                "reason", "boom", "crashStack", "at x", "extraData", map("page", "home"))).await().done);

        // A hand-built upgrade info, handed to the listener below as if a check had found it.
        UpgradeInfo info = new UpgradeInfo(null);
        info.versionName = "2.9.0";
        info.versionCode = 29000000;
        // checkUpgrade stays pending until Beta.upgradeListener is called, which the test does
        // itself.
        HippyFixture.TestPromise check = fx.call("Bugly", "checkUpgrade", map());
        Beta.upgradeListener.onUpgrade(0, info, false, false);
        HippyMap answer = (HippyMap) check.await().value;
        assertEquals("2.9.0", answer.getString("versionName"));
        assertEquals(29000000, answer.get("versionCode"));

        // With useCache the listener's null is ignored and the last info is answered again.
        HippyFixture.TestPromise cached = fx.call("Bugly", "checkUpgrade", map("useCache", true));
        Beta.upgradeListener.onUpgrade(0, null, false, false);
        assertEquals("2.9.0", ((HippyMap) cached.await().value).getString("versionName"));

        // Without the cache the listener's null is answered as it is.
        HippyFixture.TestPromise uncached = fx.call("Bugly", "checkUpgrade", map("useCache", false));
        Beta.upgradeListener.onUpgrade(0, null, false, false);
        assertTrue(uncached.await().done);
        assertNull(uncached.value);
    }

    /** Plays WeChat's part: its answer to a request comes back through WXEntryActivity. */
    private static Intent weChatAnswer(SendAuth.Resp resp, int commandType) {
        // The checksum extra below is computed from this content, the version and the package, the
        // same values the other extras carry.
        String content = "weixin://sendresp?appid=wx123";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_checksum", b.a(content, sdkVersion, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", commandType);
        return intent;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weChatAuthIsAnsweredThroughTheEntryActivity() throws Exception {
        HippyFixture fx = new HippyFixture();
        // Before registerApp, checkWechatInstallation is refused with this message.
        assertEquals("need register app first", fx.call("WxApi", "checkWechatInstallation", map()).await().error);
        assertEquals(true, fx.call("WxApi", "registerApp", map("appId", "wx123", "isUseMTA", false)).await().value);
        // Once registered the check answers, here with false.
        assertEquals(false, fx.call("WxApi", "checkWechatInstallation", map()).await().value);

        // sendAuth stays pending until an answer arrives through the entry activity.
        HippyFixture.TestPromise auth = fx.call("WxApi", "sendAuth", map("scope", "snsapi_userinfo", "state", "s1"));
        assertFalse(auth.done);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        resp.state = "s1";
        // Setting up the entry activity with the prepared intent delivers the response, and its
        // code and state reach the promise.
        org.robolectric.Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(resp, 1)).setup();
        HippyMap answer = (HippyMap) auth.await().value;
        assertEquals("code-1", answer.getString("code"));
        assertEquals("s1", answer.getString("state"));

        // payment is rejected with the module's message for a failed send request.
        assertEquals("sendReq失败", fx.call("WxApi", "payment", map("appId", "wx123", "prepayId", "p1")).await().error);
        assertEquals(true, fx.call("WxApi", "share", map("url", "https://example.com", "title", "t")).await().value);

        // Pictures already of the thumbnail size, and one that cannot be read.
        File icon = new File(fx.activity.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // A 128 by 128 PNG, the size the comment above refers to.
            Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(true, fx.call("WxApi", "share", map("url", "https://example.com", "title", "t", "iconUrl", icon.getPath())).await().value);
        assertEquals(true, fx.call("WxApi", "share", map("transaction", "img", "iconUrl", icon.getPath())).await().value);
        assertEquals(true, fx.call("WxApi", "share", map("transaction", "miniProgram", "webpageUrl", "https://example.com",
                "userName", "gh_1", "path", "p", "title", "t", "iconUrl", icon.getPath())).await().value);
        // An icon path that cannot be read makes share answer false.
        assertEquals(false, fx.call("WxApi", "share", map("transaction", "img", "iconUrl", icon.getPath() + ".missing")).await().value);
        assertEquals(true, fx.call("WxApi", "launchMiniProgram", map("userName", "gh_1", "path", "p", "miniProgramType", 0)).await().value);
    }

    @Test
    public void systemInfoVibrationAndPdfDoTheirJobs() {
        HippyFixture fx = new HippyFixture();
        String arch = System.getProperty("os.arch");
        // The JVM names x86-64 "amd64", which the module passes through as it is.
        assertEquals(arch.contains("aarch64") ? "arm64" : arch, fx.call("SystemInfo", "getArch", null).await().value);

        // Not awaited: the shadow vibrator has recorded the 300 ms by the end of the call's looper
        // pass.
        fx.call("Vibration", "vibrate", map("durationMs", 300));
        Vibrator vibrator = (Vibrator) fx.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // open hands the URL to a view intent started from the activity.
        assertEquals(true, fx.call("Pdf", "open", map("url", "https://example.com/a.pdf")).await().value);
        Intent started = shadowOf(fx.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/a.pdf", started.getDataString());
    }
}
