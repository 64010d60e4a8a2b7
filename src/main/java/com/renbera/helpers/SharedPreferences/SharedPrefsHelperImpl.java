/*
 * Implements SharedPrefsHelper over the app's default SharedPreferences, opening and applying a
 * new editor for each write. Reads of absent keys return fixed defaults: -1 for ints, null for
 * strings and false for booleans.
 */
package com.renbera.helpers.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Over the default preferences; absent ints read -1, absent strings null.
 */
public class SharedPrefsHelperImpl implements SharedPrefsHelper {
    private final SharedPreferences preferences;

    public SharedPrefsHelperImpl(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void putInt(String key, int value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get that follows in this process already sees the value.
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public int getIntValue(String key) {
        // -1 is both the default and a value that can be stored, so a stored -1 reads the same as
        // an absent key.
        return preferences.getInt(key, -1);
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String getStringValue(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    @Override
    public void remove(String key) {
        // Removing a key that is not present changes nothing.
        preferences.edit().remove(key).apply();
    }
}
