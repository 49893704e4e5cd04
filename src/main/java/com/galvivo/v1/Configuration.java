package com.galvivo.v1;

import android.app.Activity;
import android.content.Context;

/**
 * What the host hands the promotion views: the activity they show in, and whether they lay out
 * around a display cutout.
 */
public final class Configuration {
    private static Context context;
    private static boolean useCutout = false;

    private Configuration() {}

    public static void setActivity(Activity activity) {
        context = activity;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean getUseCutout() {
        return useCutout;
    }
}
