/*
 * A single test starts the app through HippyFixture and prints what came of it. It reports the
 * plugin path from PluginUtils, the engine status, the root view with its parent and activity, and
 * the sorted module and component names. It then draws the window's decor view into a bitmap and
 * writes it as a PNG under target.
 */
package cn.braranex.clinic.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.abc.hippy.HippyFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;

import cn.braranex.clinic.app.plugins.PluginUtils;

/**
 * Starts the app in its host here, Robolectric, and tells what started; the README's start command
 * runs it (the default test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        HippyFixture app = new HippyFixture();
        System.out.println("bundle: " + PluginUtils.preparePlugin("braranex", true));
        // No MyActivity log lines is printed as STATUS_OK; otherwise the first logged message is
        // shown in its place.
        System.out.println("engine init: " + (ShadowLog.getLogsForTag("MyActivity").isEmpty() ? "STATUS_OK"
                : ShadowLog.getLogsForTag("MyActivity").get(0).msg));
        System.out.println("root view: " + app.root + " under " + app.root.getParent() + " in " + app.activity);
        System.out.println("modules: " + new TreeSet<>(app.engineContext.getModuleManager().getModuleNames()));
        System.out.println("components: " + new TreeSet<>(app.engineContext.getControllerManager().getControllerNames()));

        View window = app.activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, and native graphics mode lets drawing
        // fill it with real pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
