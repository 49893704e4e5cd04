/*
 * The game's SDK settings that the modules read: theme, server zone, app id and WeChat secret.
 * Fields stay fields so that both Configuration.hiveTheme and Configuration.getHiveTheme() read.
 */
package com.galvivo.core

import com.galvivo.core.configuration.HiveTheme
import com.galvivo.core.configuration.HiveZoneType

object Configuration {
    @JvmField
    var hiveTheme: HiveTheme = HiveTheme.HiveLight

    @JvmField
    var zone: HiveZoneType = HiveZoneType.REAL

    @JvmField
    var wechatSecret: String? = null

    fun getHiveTheme(): HiveTheme = hiveTheme

    fun getAppId(): String = Product.appIdentifier
}
