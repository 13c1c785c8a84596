/*
 * Looks up the app's resources by name at runtime in its own package, through
 * Resources.getIdentifier, which returns 0 when no such name exists. The app icon comes from the
 * package info, falling back to a drawable named "app_icon" when the package lookup fails.
 * getString resolves the id first and reads the text with it.
 */
package org.zallenix.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Util {
    public static final String TAG = Util.class.getSimpleName();
    public static int getAppIconResource(Context context) {
        int resId = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            resId = appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            resId = getDrawableResource(context, "app_icon");
        }
        return resId;
    }

    public static int getDrawableResource(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }
    
    public static int getIdResource(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
    }
    
    public static int getLayoutResource(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "layout", context.getPackageName());
    }

    public static String getString(Context context, String resourceName) {
        // A missing name gives id 0, for which Resources.getString throws
        // Resources.NotFoundException.
        return context.getResources().getString(getStringResource(context, resourceName));
    }
    
    public static int getStringResource(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
    }
}
