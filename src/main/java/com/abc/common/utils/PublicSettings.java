/*
 * Lazily creates one shared wrapper over the "publicsettings" preferences file and offers int and
 * string reads plus string writes. The first getInstance call needs ContextHolder to already hold
 * the application context.
 */
package com.abc.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PublicSettings {
	private static final String SHARED_PREFERENCES_NAME = "publicsettings";
	/**
	 * volatile lets the double-checked lock in getInstance publish only a fully built instance.
	 */
	static volatile PublicSettings sInstance;
	public static PublicSettings getInstance(){
		if(sInstance == null){
			synchronized (PublicSettings.class) {
				if(sInstance == null){
					sInstance = new PublicSettings();
				}
			}
		}
		return sInstance;
	}

	private SharedPreferences mPreference;

	private PublicSettings(){
		Context context = ContextHolder.getAppContext();
		mPreference = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
	}

	public int getInt(String key, int defaultValue){
		return mPreference.getInt(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return mPreference.getString(key, defaultValue);
	}

	public void setString(String key, String value) {
		SharedPreferences.Editor edt = mPreference.edit();
		edt.putString(key, value);
		// apply writes to disk asynchronously, but reads in this process see the new value at
		// once.
		edt.apply();
	}
}
