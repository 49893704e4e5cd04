package com.galvivo.module

/** A module that HiveModuleManager keeps under its name. */
interface HiveModule {
    fun getHiveModuleName(): String

    fun getVersionInfo(): Map<String, String>
}
