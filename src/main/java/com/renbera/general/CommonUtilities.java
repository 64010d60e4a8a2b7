/*
 * Static helpers for logging a throwable with its stack trace and finding this app's launcher
 * activity.
 */
package com.renbera.general;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class CommonUtilities {
    private static final String TAG = CommonUtilities.class.getSimpleName();

    /**
     * Writes the whole stack trace as one error message under this class's tag.
     */
    public static void logException(Throwable e) {
        Log.e(TAG, android.util.Log.getStackTraceString(e));
    }

    /**
     * The class name of this app's launcher activity, or null when it has none.
     */
    public static String getLauncherClassName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        // Asks for activities of this package that handle MAIN with LAUNCHER. When there are
        // several, the first one returned wins.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        return activities.isEmpty() ? null : activities.get(0).activityInfo.name;
    }
}
