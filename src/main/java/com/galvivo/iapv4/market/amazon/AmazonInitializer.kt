/*
 * Registers the Amazon market module through Jetpack App Startup. create passes this instance to
 * HiveModuleManager.discover, and dependencies make the core, base and IAP initializers run first.
 * The registered instance then answers module queries with version strings, the shared Amazon
 * market object and user data from AmazonUserDataClient.
 */
package com.galvivo.iapv4.market.amazon

import android.content.Context
import androidx.startup.Initializer
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IapV4Initializer
import com.galvivo.iapv4.IapV4Module
import com.galvivo.iapv4.market.amazon.userdata.AmazonUserDataClient
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.iapv4.market.MarketAmazon

class AmazonInitializer : Initializer<AmazonInitializer>, MarketAmazon, IapV4Module {

    override fun create(context: Context): AmazonInitializer {
        HiveModuleManager.discover(this)
        return this
    }

    /**
     * App Startup runs these initializers before create, so discovery happens only after core,
     * base and IAP setup.
     */
    override fun dependencies(): List<Class<out Initializer<*>?>?> {
        return listOf(
            HiveCoreInitializer::class.java,
            HiveInitializer::class.java,
            IapV4Initializer::class.java
        )
    }

    /**
     * The keys come from ModuleCheckName and the values are fixed strings.
     */
    override fun getVersionInfo(): Map<String, String> = HashMap<String, String>().also {
        it[ModuleCheckName.hive_Iapv4_Amazon] = "26.3.4"
        try {
            it[ModuleCheckName.amazon_Appstore_Sdk] = "2.10.7.0"
        } catch (e: Throwable) {}
    }

    /**
     * Always returns the single Amazon object, so every caller shares its product cache and
     * purchase flag.
     */
    override fun getMarketModuleInstance(): BaseMarketAPI = Amazon

    override fun getMyData(context: Context): MarketAmazon.UserData? = AmazonUserDataClient.getMyData(context)
}
