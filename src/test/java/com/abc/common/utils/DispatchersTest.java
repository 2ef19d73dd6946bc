/*
 * Unit tests for three listener lists, each built fresh rather than taken from a shared instance:
 * ActivityEventDispatcher, RequestPermissionResultDispatcher and HostHippyMessageBridge. Result
 * dispatches stop at the first listener that returns true. Lifecycle events and bridge messages
 * reach every listener in the order added, and adding the same listener twice registers it once.
 * Each listener appends to calls, and the order of that list is what gets checked.
 */
package com.abc.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.abc.hippy.modules.HostHippyMessageBridge;
import com.tencent.mtt.hippy.common.HippyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DispatchersTest {
    @Test
    public void firstActivityResultListenerReturningTrueConsumesTheResult() {
        ActivityEventDispatcher dispatcher = new ActivityEventDispatcher();
        List<String> calls = new ArrayList<>();
        // calls.add returns true, so adding false records the call and still declines.
        ActivityEventDispatcher.ActivityResultListener declines = (a, req, res, data) -> calls.add("declines") && false;
        dispatcher.addActivityResultListener(declines);
        // Added twice, yet the call list below shows it heard once.
        dispatcher.addActivityResultListener(declines);
        dispatcher.addActivityResultListener((a, req, res, data) -> calls.add("takes " + req));
        dispatcher.addActivityResultListener((a, req, res, data) -> calls.add("never"));
        // The third listener returns true and takes request 7, so the fourth never runs.
        assertTrue(dispatcher.onActivityResult(null, 7, Activity.RESULT_OK, null));
        assertEquals(List.of("declines", "takes 7"), calls);

        // One remove drops the listener that was added twice.
        dispatcher.removeActivityResultListener(declines);
        calls.clear();
        dispatcher.onActivityResult(null, 8, Activity.RESULT_OK, null);
        assertEquals(List.of("takes 8"), calls);
    }

    @Test
    public void everyLifecycleListenerHearsEachEvent() {
        ActivityEventDispatcher dispatcher = new ActivityEventDispatcher();
        List<String> calls = new ArrayList<>();
        for (final String name : new String[]{"a", "b"}) {
            dispatcher.addActivityLifecycleListener(new ActivityEventDispatcher.ActivityLifecycleListener() {
                @Override
                public void onResume(Activity activity) {
                    calls.add(name + " resume");
                }

                @Override
                public boolean onNewIntent(Activity activity, Intent intent) {
                    calls.add(name + " " + intent.getAction());
                    return true;
                }

                @Override
                public void onPause(Activity activity) {
                    calls.add(name + " pause");
                }

                @Override
                public boolean onDestroy(Activity activity) {
                    calls.add(name + " destroy");
                    return true;
                }
            });
        }
        // onNewIntent and onDestroy listeners return true here, yet both still hear each event, so
        // returning true stops nothing for lifecycle calls.
        dispatcher.onResume(null);
        dispatcher.onNewIntent(null, new Intent("go"));
        dispatcher.onPause(null);
        dispatcher.onDestroy(null);
        assertEquals(List.of("a resume", "b resume", "a go", "b go", "a pause", "b pause", "a destroy", "b destroy"), calls);
    }

    @Test
    public void firstPermissionListenerReturningTrueConsumesTheResult() {
        RequestPermissionResultDispatcher dispatcher = new RequestPermissionResultDispatcher();
        List<Integer> calls = new ArrayList<>();
        // The first listener records every result but takes only request code 2; code 1 passes on
        // to the second listener.
        dispatcher.addListener((code, permissions, results) -> calls.add(1) && code == 2);
        dispatcher.addListener((code, permissions, results) -> calls.add(2));
        assertTrue(dispatcher.onRequestPermissionsResult(1, new String[0], new int[0]));
        assertEquals(List.of(1, 2), calls);
        calls.clear();
        assertTrue(dispatcher.onRequestPermissionsResult(2, new String[0], new int[0]));
        assertEquals(List.of(1), calls);
        // With no listeners the result is reported as unhandled.
        assertFalse(new RequestPermissionResultDispatcher().onRequestPermissionsResult(1, new String[0], new int[0]));
    }

    @Test
    public void hostBridgeFansOutToEachListenerOnceInOrder() {
        HostHippyMessageBridge bridge = new HostHippyMessageBridge();
        List<String> calls = new ArrayList<>();
        HostHippyMessageBridge.IHostMessageListener first = (message, params) -> calls.add("1 " + message);
        bridge.addHostMessageListener(first);
        bridge.addHostMessageListener(first);
        bridge.addHostMessageListener((message, params) -> calls.add("2 " + params.getString("k")));
        HostHippyMessageBridge.IReloadRequestListener reload = (method, params) -> calls.add(method + " " + params.get("enable"));
        bridge.addHippyReloadRequestListener(reload);
        // Duplicate adds are ignored for both kinds of listener.
        bridge.addHippyReloadRequestListener(reload);

        HippyMap params = new HippyMap();
        params.pushString("k", "v");
        bridge.onHostMessage("hello", params);
        HashMap<String, Object> hostParams = new HashMap<>();
        hostParams.put("enable", false);
        // A host method request goes only to reload listeners, not to message listeners.
        bridge.onHippyRequestInvokeHostMethod("reload", hostParams);
        assertEquals(List.of("1 hello", "2 v", "reload false"), calls);

        bridge.removeHostMessageListener(first);
        bridge.removeHippyReloadRequestListener(reload);
        calls.clear();
        bridge.onHostMessage("again", params);
        bridge.onHippyRequestInvokeHostMethod("reload", hostParams);
        // After the removals only the second message listener is left, and no reload listener.
        assertEquals(List.of("2 v"), calls);

        // Listeners that remove themselves while a message is dispatched.
        bridge.addHostMessageListener(new HostHippyMessageBridge.IHostMessageListener() {
            @Override
            public void onHostMessage(String message, HippyMap p) {
                calls.add("once " + message);
                bridge.removeHostMessageListener(this);
            }
        });
        bridge.addHippyReloadRequestListener(new HostHippyMessageBridge.IReloadRequestListener() {
            @Override
            public void onHippyRequestInvokeHostMethod(String method, Map<String, Object> p) {
                calls.add("once " + method);
                bridge.removeHippyReloadRequestListener(this);
            }
        });
        // Added after the one-shot reload listener, so on the first reload it runs after it.
        bridge.addHippyReloadRequestListener(reload);
        calls.clear();
        bridge.onHostMessage("x", params);
        bridge.onHippyRequestInvokeHostMethod("reload", hostParams);
        bridge.onHostMessage("y", params);
        bridge.onHippyRequestInvokeHostMethod("reload", hostParams);
        // The earlier '2 v' listener runs before the one-shot one. Each one-shot listener fires on
        // the first dispatch only, and a listener removing itself mid-dispatch neither skips nor
        // repeats the one after it, as the first 'reload false' shows.
        assertEquals(List.of("2 v", "once x", "once reload", "reload false", "2 v", "reload false"), calls);
    }
}
