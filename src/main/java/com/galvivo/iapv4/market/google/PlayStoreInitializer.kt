/*
 * Registers the Google Play billing module with the module manager when androidx.startup runs it,
 * after the core, base and IapV4 initializers it lists as dependencies. Once registered, it hands
 * out the PlayStore market object and reports version data. The billing library version is read
 * from a billing.properties resource on the class path, with a check for the billing client class
 * as fallback.
 */
package com.galvivo.iapv4.market.google

import android.content.Context
import androidx.startup.Initializer
import com.galvivo.HiveActivity
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IapV4Initializer
import com.galvivo.iapv4.IapV4Module
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.iapv4.market.MarketGoogle
import java.util.HashMap
import java.util.Properties

class PlayStoreInitializer : Initializer<PlayStoreInitializer>, MarketGoogle,IapV4Module{
    override fun getHiveModuleName(): String {
        // The qualified super call takes the module name from the MarketGoogle side of the
        // inherited interfaces.
        return super<MarketGoogle>.getHiveModuleName()
    }

    override fun create(context: Context): PlayStoreInitializer {
        HiveModuleManager.discover(this)
        return this
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf<Class<out Initializer<*>>>(
            HiveCoreInitializer::class.java,
            HiveInitializer::class.java,
            IapV4Initializer::class.java
        )
    }

    override fun getMarketModuleInstance(): BaseMarketAPI? {
        return PlayStore
    }

    /**
     * Google Billing version 반환.
     * @param context App의 Context
     * @return Google Billing version
     */
    override fun getGoogleBillingVersion(context: Context): String {
        // Any failure reading the resource, such as a missing file making load fail, drops to the
        // class check, which returns "imported" or "not imported" instead of a version number.
        try {
            val properties = Properties()
            val input = context.classLoader.getResourceAsStream("billing.properties")
            input.use { properties.load(it) }
            return properties.getProperty("version")
        } catch (t: Throwable) {
            // billing.properties unavailable: check whether the billing library is on the classpath
            try {
                Class.forName("com.android.billingclient.api.BillingClient")
                return "imported"
            } catch (t: Throwable) {
                return "not imported"

            }
        }
    }

    override fun getVersionInfo(): MutableMap<String, String> {
        val version = HashMap<String, String>()

        // The module entry is always present, but the billing entry below is added only when the
        // resource reads without error, so callers must allow it to be absent.
        version[ModuleCheckName.hive_Iapv4_Google] = "26.3.4"

        try {
            val properties = Properties()
            val input = HiveActivity.getRecentActivity().classLoader.getResourceAsStream("billing.properties")
            input.use { properties.load(it) }
            version[ModuleCheckName.billing_Client] = properties.getProperty("version")
        } catch (_: Throwable) { }

        return version
    }
}
