/*
 * Keeps each module that its initializer discovers, so that the SDK and the game find it by name.
 */
package com.galvivo.module

import java.util.concurrent.ConcurrentHashMap

object HiveModuleManager {
    private val modules = ConcurrentHashMap<String, HiveModule>()

    fun discover(module: HiveModule) {
        modules[module.getHiveModuleName()] = module
    }

    fun getModule(name: String): HiveModule? = modules[name]

    fun getModules(): Collection<HiveModule> = modules.values
}
