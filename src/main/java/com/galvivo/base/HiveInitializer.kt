/*
 * Starts the SDK's base layer after the core: it follows the game's activities so that
 * HiveActivity always reports the one shown last.
 */
package com.galvivo.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.startup.Initializer
import com.galvivo.HiveActivity
import com.galvivo.core.HiveCoreInitializer

/**
 * Run by androidx.startup; create registers its activity callbacks each time it is called.
 */
class HiveInitializer : Initializer<HiveInitializer> {
    /**
     * When the application context is not an Application, nothing is registered and the
     * initializer still returns itself.
     */
    override fun create(context: Context): HiveInitializer {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    HiveActivity.recentActivity = activity
                }

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {
                    // Set on resume as well as on create, so returning to an earlier activity
                    // makes it the recent one again.
                    HiveActivity.recentActivity = activity
                }

                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {
                    // The identity check keeps the destruction of an older activity from clearing
                    // a newer one.
                    if (HiveActivity.recentActivity === activity) HiveActivity.recentActivity = null
                }
            })
        return this
    }

    /**
     * Makes androidx.startup run HiveCoreInitializer before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(HiveCoreInitializer::class.java)
}
