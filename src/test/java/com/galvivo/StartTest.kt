/*
 * Robolectric test that starts the three market initializers through Host and checks that each has
 * registered itself in HiveModuleManager under its ModuleCheckName key. Each registered module
 * must hand out its market object and report version strings. Amazon and Lebi report under their
 * own module names, and Google also reports the billing client version, which
 * getGoogleBillingVersion returns too.
 */
package com.galvivo

import com.galvivo.example.Host
import com.galvivo.iapv4.market.amazon.Amazon
import com.galvivo.iapv4.market.amazon.AmazonInitializer
import com.galvivo.iapv4.market.google.PlayStore
import com.galvivo.iapv4.market.google.PlayStoreInitializer
import com.galvivo.iapv4.market.lebi.LebiInitializer
import com.galvivo.iapv4.market.lebi.LebiStore
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** androidx.startup starts each market module after core, base and IAP v4. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun initializersRegisterTheMarketModules() {
        val activity = Host.start(AmazonInitializer::class.java, LebiInitializer::class.java, PlayStoreInitializer::class.java)
        // Host.start returns the activity it started, and HiveActivity must also know that
        // activity as the recent one.
        assertSame(activity, HiveActivity.getRecentActivity())

        // The cast fails the test if any other kind of object was registered under the name.
        val amazon = HiveModuleManager.getModule(ModuleCheckName.hive_Iapv4_Amazon) as AmazonInitializer
        assertSame(Amazon, amazon.getMarketModuleInstance())
        assertEquals("26.3.4", amazon.getVersionInfo()[ModuleCheckName.hive_Iapv4_Amazon])

        val lebi = HiveModuleManager.getModule(ModuleCheckName.hive_Iapv4_Lebi) as LebiInitializer
        assertSame(LebiStore, lebi.getMarketModuleInstance())
        assertEquals(mapOf(ModuleCheckName.hive_Iapv4_Lebi to "26.3.4"), lebi.getVersionInfo())

        val google = HiveModuleManager.getModule(ModuleCheckName.hive_Iapv4_Google) as PlayStoreInitializer
        assertSame(PlayStore, google.getMarketModuleInstance())
        assertEquals("7.1.1", google.getGoogleBillingVersion(RuntimeEnvironment.getApplication()))
        assertEquals("7.1.1", google.getVersionInfo()[ModuleCheckName.billing_Client])
    }
}
