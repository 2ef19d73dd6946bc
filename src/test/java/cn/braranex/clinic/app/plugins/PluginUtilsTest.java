/*
 * Checks how PluginUtils.preparePlugin picks a bundle folder under the data folder's plugins
 * directory, and how getPluginVersion reads a folder's conf.json. Each test writes folders named
 * testbundle, testbundle_tmp, _gray or _pre, each holding a conf.json and an index.android.js
 * whose text is the folder name, then compares the path that comes back. setUp and tearDown clear
 * the gray flag and delete the plugins directory, so no test sees another's files.
 */
package cn.braranex.clinic.app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.FileUtils;
import com.abc.common.utils.Version;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cn.braranex.clinic.app.preferences.AbcSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {
    private static final String NAME = "testbundle";
    private String plugins;

    @Before
    public void setUp() {
        // The context is set before the data folder is read below.
        ContextHolder.init(RuntimeEnvironment.getApplication());
        plugins = FileUtils.getDataDir() + "/plugins";
        // With an empty gray flag only the plain and _tmp folders are weighed.
        AbcSharedPreferences.getInstance().setString(AbcSharedPreferences.PREFS_HIPPY_GRAY_FLAG, "");
    }

    @After
    public void tearDown() {
        AbcSharedPreferences.getInstance().setString(AbcSharedPreferences.PREFS_HIPPY_GRAY_FLAG, "");
        FileUtils.deleteQuietly(new File(plugins));
    }

    private String bundle(String dir, String version, String min, String max) throws Exception {
        File folder = new File(plugins, dir);
        folder.mkdirs();
        Files.write(new File(folder, "conf.json").toPath(), ("{\"version\":\"" + version + "\",\"hostMinVersion\":\""
                + min + "\",\"hostMaxVersion\":\"" + max + "\"}").getBytes());
        // The script holds the folder name, so a copied folder can be told apart by its content.
        Files.write(new File(folder, "index.android.js").toPath(), dir.getBytes());
        return folder.getPath();
    }

    private String bundle(String dir, String version) throws Exception {
        // The 2.0.0 to 3.0.0 host range takes in the host version, so these bundles pass the
        // check.
        return bundle(dir, version, "2.0.0", "3.0.0");
    }

    @Test
    public void nothingFoundGivesAnEmptyPath() {
        // The result is an empty string, not null, when no folder exists.
        assertEquals("", PluginUtils.preparePlugin(NAME, true));
    }

    @Test
    public void higherLocalVersionWinsOverTmp() throws Exception {
        String local = bundle(NAME, "1.2.0");
        String tmp = bundle(NAME + "_tmp", "1.1.0");
        // Local 1.2.0 beats _tmp 1.1.0, and the losing _tmp folder is kept.
        assertEquals(local, PluginUtils.preparePlugin(NAME, true));
        assertTrue(new File(tmp).exists());
    }

    @Test
    public void tmpWinsATieAndIsPromotedToTheLocalFolder() throws Exception {
        String local = bundle(NAME, "1.0.0");
        String tmp = bundle(NAME + "_tmp", "1.0.0");
        Files.write(new File(tmp, "index.android.js").toPath(), "new".getBytes());
        // Equal versions favour _tmp. Its files replace the local ones, the _tmp folder is
        // removed, and the returned path is still the local one.
        assertEquals(local, PluginUtils.preparePlugin(NAME, true));
        assertFalse(new File(tmp).exists());
        assertEquals("new", new String(Files.readAllBytes(new File(local, "index.android.js").toPath())));
    }

    @Test
    public void tmpIsLeftInPlaceWhenNotChecked() throws Exception {
        String tmp = bundle(NAME + "_tmp", "1.0.0");
        // Passing false returns the _tmp folder where it is, without moving it.
        assertEquals(tmp, PluginUtils.preparePlugin(NAME, false));
        assertTrue(new File(tmp).exists());
    }

    @Test
    public void grayAndPreFlagsPickTheirOwnFolders() throws Exception {
        bundle(NAME, "9.0.0");
        String gray = bundle(NAME + "_gray", "1.0.0");
        String pre = bundle(NAME + "_pre", "1.0.0");
        AbcSharedPreferences.getInstance().setString(AbcSharedPreferences.PREFS_HIPPY_GRAY_FLAG, "gray1");
        // Flag gray1 picks the _gray folder over the plain one, even though the plain one is at
        // 9.0.0; flag pre picks _pre.
        assertEquals(gray, PluginUtils.preparePlugin(NAME, true));
        AbcSharedPreferences.getInstance().setString(AbcSharedPreferences.PREFS_HIPPY_GRAY_FLAG, "pre");
        assertEquals(pre, PluginUtils.preparePlugin(NAME, true));
    }

    @Test
    public void hostVersionRangeIsInclusiveAndOutsideIsRejected() throws Exception {
        assertEquals(0, PluginUtils.getPluginVersion(bundle("a", "1.0.0", "2.8.6.0006", "2.8.6.0006"))
                .compareTo(Version.fromString("1.0.0")));
        assertNull(PluginUtils.getPluginVersion(bundle("b", "1.0.0", "2.8.6.7", "3.0.0")));
        assertNull(PluginUtils.getPluginVersion(bundle("c", "1.0.0", "1.0.0", "2.8.5")));
        String bad = bundle("d", "1.0.0");
        // A conf.json without host bounds, and a folder that does not exist, also give null.
        Files.write(new File(bad, "conf.json").toPath(), "{\"version\":\"1\"}".getBytes());
        assertNull(PluginUtils.getPluginVersion(bad));
        assertNull(PluginUtils.getPluginVersion("plugins/missing"));
    }
}
