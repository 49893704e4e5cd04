/*
 * The first SDK initializer that androidx.startup runs: it keeps the application context for the
 * rest of the SDK.
 */
package com.galvivo.core

import android.content.Context
import androidx.startup.Initializer

class HiveCoreInitializer : Initializer<HiveCoreInitializer> {
    override fun create(context: Context): HiveCoreInitializer {
        initContext = context.applicationContext ?: context
        com.galvivo.Configuration.context = initContext
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        lateinit var initContext: Context
    }
}
