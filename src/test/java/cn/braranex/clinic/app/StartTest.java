/*
 * Robolectric tests that start the app through HippyFixture and check how host code and script
 * meet. They cover the bundle chosen at launch and the params given to it, the registered modules
 * and components, pause and resume, back navigation, host messages, the debug switch, the keyboard
 * accessory toolbar and script error reports. Each test builds its own fixture, but
 * ActivityEventDispatcher.instance, the HostHippyMessageBridge and AbcSharedPreferences instances
 * and BuglyManager are shared, so what one test adds to them can stay for later tests.
 */
package cn.braranex.clinic.app;

import static com.abc.hippy.HippyFixture.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.abc.common.utils.ActivityEventDispatcher;
import com.abc.common.utils.FileUtils;
import com.abc.common.utils.bugly.BuglyManager;
import com.abc.hippy.ABCHippyEngineManager;
import com.abc.hippy.HippyFixture;
import com.abc.hippy.HippyView;
import com.abc.hippy.modules.HostHippyMessageBridge;
import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyJsException;
import com.tencent.mtt.hippy.common.HippyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import cn.braranex.clinic.app.plugins.PluginUtils;
import cn.braranex.clinic.app.preferences.AbcSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Writes only a conf.json, with no script. Its host range ends at 2.8.6.0006, the appVersion
     * the launch params report, so preparePlugin accepts these folders.
     */
    private static void bundle(File folder, String version) throws Exception {
        folder.mkdirs();
        Files.write(new File(folder, "conf.json").toPath(), ("{\"version\":\"" + version
                + "\",\"hostMinVersion\":\"2.8.0\",\"hostMaxVersion\":\"2.8.6.0006\"}").getBytes());
    }

    @Test
    public void theAppStartsTheShippedBundleWithItsLaunchParams() throws Exception {
        HippyFixture fx = new HippyFixture();
        // With nothing yet written under the data folder, the bundle shipped in the app's assets
        // is the one chosen.
        assertEquals("assets://plugins/braranex", PluginUtils.preparePlugin("braranex", true));
        // A normal start is expected to log nothing under MyActivity.
        assertTrue(ShadowLog.getLogsForTag("MyActivity").isEmpty());
        assertTrue(fx.root.isAttachedToWindow());
        assertTrue(fx.engineContext.getModuleManager().getModuleNames().contains("WxApi"));
        // The manifest must request at least these three permissions; others may be listed too.
        String[] asked = fx.activity.getPackageManager().getPackageInfo(fx.activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(List.of(asked).containsAll(List.of(Manifest.permission.INTERNET, Manifest.permission.VIBRATE,
                Manifest.permission.CAMERA)));

        HashMap<String, Object> params = new HashMap<>();
        params.put("count", 3);
        HashMap<Object, Object> user = new HashMap<>();
        user.put("name", "li");
        // A map entry with a non-string key is expected to be dropped on the way into the launch
        // params, so user keeps only name and has size 1.
        user.put(7, "dropped");
        params.put("user", user);
        HippyView view = new HippyView(fx.activity);
        view.load("assets://plugins/braranex", false, params);
        HippyFixture.idle();
        HippyMap launch = ((HippyRootView) view.getChildAt(0)).getLaunchParams();
        // appVersion and osVersion are added next to the caller's own keys.
        assertEquals("2.8.6.0006", launch.getString("appVersion"));
        assertEquals(Build.VERSION.RELEASE, launch.getString("osVersion"));
        assertEquals(3, launch.getInt("count"));
        assertEquals("li", launch.getMap("user").getString("name"));
        assertEquals(1, launch.getMap("user").size());

        File plugins = new File(FileUtils.getDataDir(), "plugins");
        // A local folder alone is chosen as is.
        bundle(new File(plugins, "braranex"), "1.0.1");
        assertEquals(new File(plugins, "braranex").getPath(), PluginUtils.preparePlugin("braranex", true));
        // Once a _tmp copy with the higher version 1.0.2 appears, the local path still comes back
        // and the _tmp folder is gone, so the newer copy was moved into place.
        bundle(new File(plugins, "braranex_tmp"), "1.0.2");
        assertEquals(new File(plugins, "braranex").getPath(), PluginUtils.preparePlugin("braranex", true));
        assertFalse(new File(plugins, "braranex_tmp").exists());
        // Removes the folders written here so they cannot steer bundle choice in other tests.
        FileUtils.deleteQuietly(plugins);
    }

    @Test
    public void everyRegisteredModuleAndViewIsMadeThroughItsProvider() {
        HippyFixture fx = new HippyFixture();
        // Exact counts, so every added or removed module or controller registration must be
        // matched here.
        assertEquals(23, fx.engineContext.getModuleManager().getModuleNames().size());
        for (String name : fx.engineContext.getModuleManager().getModuleNames()) {
            assertNotNull(name, fx.engineContext.getModuleManager().getNativeModule(name));
        }
        assertEquals(25, fx.engineContext.getControllerManager().getControllerNames().size());
        // The names are copied before the loop, so creating views cannot change the set being
        // walked.
        for (String name : new ArrayList<>(fx.engineContext.getControllerManager().getControllerNames())) {
            // Every registered component must yield a view from an empty prop map.
            assertNotNull(name, fx.create(null, name, map()));
        }
    }

    @Test
    public void resumeAndPauseReachScriptTheBadgeAndTheListeners() {
        HippyFixture fx = new HippyFixture();
        List<String> calls = new ArrayList<>();
        // This listener is added to the shared dispatcher and never removed.
        ActivityEventDispatcher.instance.addActivityLifecycleListener(new ActivityEventDispatcher.ActivityLifecycleListener() {
            @Override
            public void onResume(Activity activity) {
                calls.add("resume");
            }

            @Override
            public void onPause(Activity activity) {
                calls.add("pause");
            }
        });
        fx.controller.pause();
        assertEquals(1, fx.events("appEnterBackground").size());
        // Broadcasts sent so far are cleared so that the first one left comes from resume.
        shadowOf(fx.activity.getApplication()).clearBroadcastIntents();
        fx.controller.resume();
        assertEquals(1, fx.events("appEnterForeground").size());
        assertEquals(List.of("pause", "resume"), calls);
        Intent badge = shadowOf(fx.activity.getApplication()).getBroadcastIntents().get(0);
        // Resume sends a badge count broadcast of 0 naming MainActivity.
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(MainActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void backPopsANavigatorPageAndOnTheRootFinishesTheActivity() {
        HippyFixture fx = new HippyFixture();
        View navigator = fx.create(null, "ABCNavigatorView", map());
        // Two pages, each an ABCNavigatorItemView holding a View; top is the second and last one.
        fx.create(fx.create(navigator, "ABCNavigatorItemView", map()), "View", map());
        View top = fx.create(navigator, "ABCNavigatorItemView", map());
        fx.create(top, "View", map());
        // 400 ms of idle time lets the navigator finish its work on the new pages before back is
        // pressed.
        HippyFixture.idleFor(400);

        // With two pages, back goes to script as one onPopFromEdgeGesture event and the activity
        // stays open.
        fx.activity.onBackPressed();
        HippyFixture.idleFor(400);
        assertEquals(1, fx.events("onPopFromEdgeGesture").size());
        assertFalse(fx.activity.isFinishing());

        // Once the top page is deleted directly, only the first page remains and back finishes the
        // activity.
        fx.engineContext.getControllerManager().deleteChild(navigator.getId(), top.getId());
        fx.activity.onBackPressed();
        assertTrue(fx.activity.isFinishing());
    }

    @Test
    public void hostMessagesReachScript() {
        HippyFixture fx = new HippyFixture();
        // A message sent through the shared bridge arrives in script under its own name, with its
        // params intact.
        HostHippyMessageBridge.getInstance().onHostMessage("paySuccess", map("order", "o1"));
        assertEquals("o1", ((HippyMap) fx.events("paySuccess").get(0)).getString("order"));
    }

    @Test
    public void leavingDebugModeStoresTheSwitchAndReloads() {
        HippyFixture fx = new HippyFixture();
        // The switch is turned on first so the test can see the exit clear it.
        AbcSharedPreferences.getInstance().setBool(AbcSharedPreferences.PREFS_HIPPY_DEBUG_SWITCH, true);
        HippyRootView before = fx.root;
        ((ABCHippyEngineManager) ((HippyInstanceContext) fx.root.getContext()).getEngineManager()).onExitDebugMode();
        // Reading with a default of true means the test passes only if false was actually stored.
        assertFalse(AbcSharedPreferences.getInstance().getBool(AbcSharedPreferences.PREFS_HIPPY_DEBUG_SWITCH, true));
        // attach picks up the root view made by the reload; the old one must no longer be
        // attached.
        fx.attach();
        assertNotSame(before, fx.root);
        assertTrue(fx.root.isAttachedToWindow());
        assertFalse(before.isAttachedToWindow());
    }

    @Test
    public void theKeyboardSizesTheAccessoryToolbarAndItHidesLater() {
        HippyFixture fx = new HippyFixture();
        View accessory = fx.create(null, "AbcInputAccessoryView", map());
        View bar = fx.create(accessory, "View", map());
        fx.controller.pause().resume();
        // After a pause and resume, the accessory toolbar is expected as the hosting view's second
        // child.
        FrameLayout toolbar = (FrameLayout) fx.hippyView.getChildAt(1);

        // A keyboard height of 300 becomes the toolbar's bottom margin; the toolbar's height
        // follows the accessory's laid-out height of 48.
        fx.hippyView.onKeyboardVisibleChanged(true, 300);
        assertEquals(true, ((HippyMap) fx.events("keyboardVisibleChanged").get(0)).getBoolean("visible"));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The accessory's child view is moved into the toolbar's inner container.
        assertEquals(bar, ((ViewGroup) toolbar.getChildAt(0)).getChildAt(0));
        accessory.layout(0, 0, 200, 48);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        assertEquals(48, params.height);
        assertEquals(300, params.bottomMargin);

        // After pause the toolbar still holds its content at 50 ms, is emptied by 110 ms and is
        // then hidden.
        fx.controller.pause();
        HippyFixture.idleFor(50);
        assertEquals(1, toolbar.getChildCount());
        HippyFixture.idleFor(60);
        assertEquals(0, toolbar.getChildCount());
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    /** Whether a report Bugly keeps in its database holds both texts. */
    private static boolean buglyHasReport(File db, String category, String reason) {
        try (SQLiteDatabase bugly = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor reports = bugly.rawQuery("select _dt from t_cr", null)) {
            while (reports.moveToNext()) {
                String report = new String(reports.getBlob(0), StandardCharsets.ISO_8859_1);
                if (report.contains(category) && report.contains(reason)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    @Test
    public void aScriptErrorIsReportedToBuglyUnderItsCategoryWithTheSuffix() throws Exception {
        HippyFixture fx = new HippyFixture();
        BuglyManager.getInstance().setExceptionSuffix("v2");
        // A random tail keeps reports left by earlier runs or tests from matching.
        String reason = "undefined is not a function " + UUID.randomUUID();
        fx.engineContext.handleException(new HippyJsException(reason, "at page.js:3"));
        // The suffix is reset straight away because BuglyManager is shared; the report is expected
        // under the category HippyJSException_v2.
        BuglyManager.getInstance().setExceptionSuffix("");
        // Bugly keeps the app context of its first start in this JVM, so its database may lie in
        // an earlier test's data folder.
        Path tmp = Paths.get(System.getProperty("java.io.tmpdir"));
        // The report may appear only later, so the temp folder is searched up to five levels deep
        // until a matching database row shows up.
        HippyFixture.waitUntil(() -> {
            try (Stream<Path> files = Files.find(tmp, 5, (path, attributes) -> path.endsWith("databases/bugly_db_"))) {
                return files.anyMatch(db -> buglyHasReport(db.toFile(), "HippyJSException_v2", reason));
            } catch (IOException | UncheckedIOException e) {
                return false;
            }
        });
    }
}
