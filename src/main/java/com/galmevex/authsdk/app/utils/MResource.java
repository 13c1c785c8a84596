package com.galmevex.authsdk.app.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the context's own package, so the SDK's screens work without
 * compiling against the host app's R class.
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    public static int getLayoutIdByName(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getViewIdByName(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getStyleIdByName(Context context, String name) {
        return getIdByName(context, "style", name);
    }
}
