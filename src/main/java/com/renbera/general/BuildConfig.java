// What the Android build generates for the app.
package com.renbera.general;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renbera.general";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 370703;
    public static final String VERSION_NAME = "37.7.3";
}
