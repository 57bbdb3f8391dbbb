/*
 * Thin wrapper over one named SharedPreferences file, opened once in the constructor. Each save
 * writes a single string or boolean, and the getters return the stored value or the caller's
 * default.
 */
package com.elletra.ctrunk.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named SharedPreferences file, such as "preference" for the session values.
 */
public class SharedPreferenceHelper {

    private SharedPreferences sharedPreferences;

    public SharedPreferenceHelper(Context context, String name, int mode) {
        sharedPreferences = context.getSharedPreferences(name, mode);
    }

    public void save(String key, String value) {
        // apply updates memory at once and disk in the background, so a read right after sees the
        // new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        // defaultValue comes back when the key is absent; a key stored with another type throws
        // ClassCastException.
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }
}
