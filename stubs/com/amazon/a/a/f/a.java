// Stand-in for the Amazon Appstore SDK's activity tracker (see the README): it keeps the activity
// that the purchase screens would start from.
package com.amazon.a.a.f;

import android.app.Activity;

public final class a {
    private static final a INSTANCE = new a();
    private Activity current;

    private a() {}

    public static a a() {
        return INSTANCE;
    }

    public void onActivityStarted(Activity activity) {
        current = activity;
    }

    public void onActivityResumed(Activity activity) {
        current = activity;
    }
}
