package com.galvivo;

import android.app.Activity;

/**
 * The activity the game showed last, kept by HiveInitializer from the application's activity
 * callbacks.
 */
public final class HiveActivity {
    public static Activity recentActivity;

    private HiveActivity() {}

    public static Activity getRecentActivity() {
        return recentActivity;
    }
}
