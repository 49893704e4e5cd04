/*
 * Checks the Google Play market under Robolectric, where no Play Store app is installed. One test
 * starts the host with PlayStoreInitializer and takes the PlayStore market from the module
 * manager. It expects connecting to fail with error code -5 before any product id is listed. Once
 * a product id is listed, it expects IAPV4FailMarketConnect with error code -8 and the market left
 * uninitialised. The other test passes Play Billing response codes through PlayStore.toResult and
 * checks the resulting ResultAPI codes, expecting the given fallback code for BILLING_UNAVAILABLE.
 */
package com.galvivo.iapv4.market.google

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.galvivo.ResultAPI
import com.galvivo.ResultAPI.Code
import com.galvivo.example.Host
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Google Play market on the real Play Billing Library, with no Play Store on this machine. */
@RunWith(RobolectricTestRunner::class)
class PlayStoreTest {
    @Test
    fun connectReportsThatBillingIsUnavailable() {
        Host.start(PlayStoreInitializer::class.java)
        val market = (HiveModuleManager.getModule(ModuleCheckName.hive_Iapv4_Google) as PlayStoreInitializer)
            .getMarketModuleInstance() as PlayStore
        var result: ResultAPI? = null
        market.marketConnect { r, _ -> result = r }
        assertEquals(-5, Host.await { result }.errorCode)

        market.market.marketPidList.add("gem100")
        // The first answer is cleared because await must give a non-null value, so it would
        // otherwise return the first answer at once instead of waiting for the second connect.
        result = null
        market.marketConnect { r, _ -> result = r }
        val failed = Host.await { result }
        assertEquals(Code.IAPV4FailMarketConnect, failed.code)
        assertEquals(-8, failed.errorCode)
        assertFalse(market.initialized)
    }

    @Test
    fun billingCodesBecomeResults() {
        fun code(responseCode: Int) =
            PlayStore.toResult(BillingResult.newBuilder().setResponseCode(responseCode).build(), Code.IAPV4FailToRestore).code
        assertEquals(Code.Success, code(BillingResponseCode.OK))
        assertEquals(Code.IAPV4CancelPayment, code(BillingResponseCode.USER_CANCELED))
        assertEquals(Code.IAPV4NeedRestore, code(BillingResponseCode.ITEM_ALREADY_OWNED))
        assertEquals(Code.IAPV4ProductNotExistInIAPServer, code(BillingResponseCode.ITEM_UNAVAILABLE))
        assertEquals(Code.IAPV4FailToRestore, code(BillingResponseCode.BILLING_UNAVAILABLE))
    }
}
