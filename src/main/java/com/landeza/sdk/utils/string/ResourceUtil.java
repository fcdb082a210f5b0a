/*
 * Finds resource ids by name, since the SDK code refers to its layouts, views, styles and strings
 * as strings. Every lookup searches the package returned by context.getPackageName(). 0 is never a
 * valid id, so a misspelt name shows up as 0, and as a failure wherever that id is then used.
 */
package com.landeza.sdk.utils.string;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package. Each method returns 0 when the name is
 * absent.
 */
public class ResourceUtil {

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
