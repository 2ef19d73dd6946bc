/*
 * A single SharedPreferences file wraps typed get and set calls for app-wide flags. The instance
 * is built when the class loads, using ContextHolder.getAppContext(), so ContextHolder.init must
 * run before the first use or the constructor fails on a null context.
 */
package cn.braranex.clinic.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.abc.common.utils.ContextHolder;

public class AbcSharedPreferences {

    public static final String PREFS_HIPPY_LOG_LEVEL = "prefs_hippy_log_level";
    public static final String PREFS_HIPPY_DEBUG_SWITCH = "prefs_hippy_debug_switch";
    /**
     * PluginUtils reads this value to choose between the gray, pre and plain plugin directories.
     */
    public static final String PREFS_HIPPY_GRAY_FLAG = "prefs_grayflag";

    private static final String SHARED_PREFERENCES_NAME = "ABCAppSharedPreferences";

    private static AbcSharedPreferences sInstance = new AbcSharedPreferences();
    private SharedPreferences mPreferences;

    public static AbcSharedPreferences getInstance() {
        return sInstance;
    }

    private AbcSharedPreferences() {
        mPreferences = ContextHolder.getAppContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        // apply() writes to disk asynchronously, but the new value is visible to getString in this
        // process right away.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void setBool(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBool(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
