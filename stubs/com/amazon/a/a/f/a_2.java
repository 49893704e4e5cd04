// Stand-in for the Amazon Appstore SDK's activity tracker (see the README): it keeps the activity
// that the purchase screens would start from.
package com.amazon.a.a.f;

import android.app.Activity;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private Activity current;

    private a_2() {}

    public static a_2 a() {
        return INSTANCE;
    }

    public void onActivityStarted(Activity activity) {
        current = activity;
    }

    public void onActivityResumed(Activity activity) {
        current = activity;
    }
}
