/*
 * Starts the IAP v4 layer after core and base: it passes the game's activity resume and pause on
 * to the market of every registered IAP v4 module.
 */
package com.galvivo.iapv4

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.startup.Initializer
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.module.HiveModuleManager

class IapV4Initializer : Initializer<IapV4Initializer> {
    /**
     * Callbacks are registered once, at startup. If the application context is not an Application,
     * nothing is registered and no market ever gets a resume or pause.
     */
    override fun create(context: Context): IapV4Initializer {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                    // The market list is built again on each resume and pause, not cached in
                    // create.
                    markets().forEach { it.onResume(activity) }
                }

                override fun onActivityPaused(activity: Activity) {
                    markets().forEach { it.onPause(activity) }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        return this
    }

    /**
     * Only IapV4Module modules count, and a module whose market instance is null is skipped.
     */
    private fun markets() =
        HiveModuleManager.getModules().filterIsInstance<IapV4Module>().mapNotNull { it.getMarketModuleInstance() }

    /**
     * androidx.startup runs the core and base initializers before this one, so the core init
     * context is set by the time a market uses it.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(HiveCoreInitializer::class.java, HiveInitializer::class.java)
}
