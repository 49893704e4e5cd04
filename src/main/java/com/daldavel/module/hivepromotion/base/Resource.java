/*
 * Looks up resource ids by name and type through Resources.getIdentifier in the context's own
 * package, and reads strings and colors through those ids.
 */
package com.daldavel.module.hivepromotion.base;

import android.content.Context;

/**
 * The app's resources by type and name, for the promotion views.
 */
public final class Resource {
    private Resource() {}

    /**
     * getIdentifier gives 0 when no resource has that name and type, and getString or getColor
     * with id 0 throws Resources.NotFoundException.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    public static int getColor(Context context, String name) {
        return context.getColor(getId(context, name, "color"));
    }
}
