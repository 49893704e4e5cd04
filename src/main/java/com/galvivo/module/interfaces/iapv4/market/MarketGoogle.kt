/*
 * Declares the Google Play market module, which registers under a fixed name and reports the
 * Google billing library version for a context.
 */
package com.galvivo.module.interfaces.iapv4.market

import android.content.Context
import com.galvivo.module.HiveModule
import com.galvivo.module.ModuleCheckName

/** The Google Play market module. */
interface MarketGoogle : HiveModule {
    override fun getHiveModuleName(): String = ModuleCheckName.hive_Iapv4_Google

    fun getGoogleBillingVersion(context: Context): String
}
