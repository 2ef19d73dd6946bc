/*
 * Picks which copy of a plugin bundle to load from three candidates: the packaged assets copy, a
 * directory under the app data folder, and a sibling directory with the suffix "_tmp". Each
 * candidate's conf.json is read, and a candidate counts only when its host version range admits
 * the running app version. The highest such version wins. The gray flag stored in
 * AbcSharedPreferences chooses the name of the local directory. A winning temporary directory can
 * be moved over the local one before its path is returned.
 */
package cn.braranex.clinic.app.plugins;

import android.text.TextUtils;

import cn.braranex.clinic.app.preferences.AbcSharedPreferences;

import com.abc.common.utils.AppInfo;
import com.abc.common.utils.FileUtils;
import com.abc.common.utils.Version;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUtils {
    // path scheme to load plugin from assets
    static final String ASSERT_SCHEME = "assets://";

    /**
     * 在可获取的插件目录中选择版本最高的一个
     *
     * @return 插件目录路径
     */
    public static String preparePlugin(String bundlePath, boolean checkTmpBundle) {
        // 获取assets bundle缓存路径
        String assetsPath = "plugins/" + bundlePath;
        String localPath = FileUtils.getDataDir() + "/plugins";
        // The default is "", so a missing flag matches neither prefix and the plain directory is
        // used; for example, flag "gray1" with bundle "x" gives <dataDir>/plugins/x_gray.
        String grayFlag = AbcSharedPreferences
                .getInstance()
                .getString(AbcSharedPreferences.PREFS_HIPPY_GRAY_FLAG, "");
        boolean isGrayVersion = grayFlag.startsWith("gray");
        boolean isPreVersion = grayFlag.startsWith("pre");
        if (isGrayVersion) {
            localPath = localPath + "/" + bundlePath + "_gray";
        } else if (isPreVersion) {
            localPath = localPath + "/" + bundlePath + "_pre";
        } else {
            localPath = localPath + "/" + bundlePath;
        }

        String tmpLocalPath = localPath + "_tmp";

        String[] allBundlePath = new String[]{
                assetsPath, // assets bundle
                localPath, // 本地bundle
                tmpLocalPath, // 本地缓存bundle
        };

        String finalBundlePath = null;
        Version minVersion = Version.kMinVersion;
        // The comparison is >=, so on equal versions the later entry wins: local beats assets, and
        // tmp beats both.
        for (String path : allBundlePath) {
            // 获取bundle版本
            Version version = getPluginVersion(path);

            if (version != null && version.compareTo(minVersion) >= 0) {
                minVersion = version;
                finalBundlePath = path;
            }
        }

        // Empty string means no candidate had a readable, host-compatible conf.json.
        if (finalBundlePath == null) {
            return "";
        }

        // Only the assets candidate lacks a leading "/", so it gets the scheme prefix, which
        // getPluginVersion strips again when handed this path.
        if (!finalBundlePath.startsWith("/")) {
            return ASSERT_SCHEME + finalBundlePath;
        } else if (finalBundlePath.endsWith("_tmp") && checkTmpBundle) {
            FileUtils.deleteQuietly(new File(localPath));
            FileUtils.copyMoveFile(tmpLocalPath, localPath);
            FileUtils.deleteQuietly(new File(tmpLocalPath));
            finalBundlePath = finalBundlePath.substring(0, finalBundlePath.length() - 4);
        }

        return finalBundlePath;
    }

    /**
     * 根据bundle 目录名称 返回版本号
     */
    public static Version getPluginVersion(String bundlePath) {
        String pkgUrl = bundlePath + "/conf.json";

        String assetsText = null;
        // Three sources are handled: an absolute file path, an assets path carrying the scheme
        // (stripped before lookup), and a bare assets path.
        if (pkgUrl.startsWith("/")) {
            File file = new File(pkgUrl);
            if (file.exists()) {
                try {
                    assetsText = FileUtils.readFileAsString(file, "utf-8");
                } catch (Exception err) {
                    err.printStackTrace();
                    assetsText = null;
                }
            }
        } else if (bundlePath.startsWith(ASSERT_SCHEME)) {
            assetsText = FileUtils.readAssetFileAsString(pkgUrl.substring(ASSERT_SCHEME.length()));
        } else {
            assetsText = FileUtils.readAssetFileAsString(pkgUrl);
        }
        if (TextUtils.isEmpty(assetsText)) {
            return null;
        }

        // A missing key throws JSONException, which yields null. Both ends of the range are
        // inclusive; app 2.8.6 with min 2.8.0 and max 2.8.6 returns the bundle version.
        try {
            JSONObject jsonObject = new JSONObject(assetsText);
            Version hostMinVersion = Version.fromString(jsonObject.getString("hostMinVersion"));
            Version hostMaxVersion = Version.fromString(jsonObject.getString("hostMaxVersion"));
            Version version = Version.fromString(jsonObject.getString("version"));
            Version appVersion = Version.fromString(AppInfo.getAppVersion());

            if (appVersion.compareTo(hostMinVersion) >= 0 && appVersion.compareTo(hostMaxVersion) <= 0) {
                return version;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
