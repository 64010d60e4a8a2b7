/*
 * Declares typed put, get and remove calls on preferences keyed by string. What a get returns for
 * an absent key is left to the implementation.
 */
package com.renbera.helpers.SharedPreferences;

/**
 * Typed access to the app's preferences.
 */
public interface SharedPrefsHelper {
    void putInt(String key, int value);

    int getIntValue(String key);

    void putString(String key, String value);

    String getStringValue(String key);

    void putBoolean(String key, boolean value);

    boolean getBooleanValue(String key);

    void remove(String key);
}
