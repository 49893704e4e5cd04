package com.galvivo.core

object Product {
    /** The game's package name. */
    val appIdentifier: String
        get() = HiveCoreInitializer.initContext.packageName
}
