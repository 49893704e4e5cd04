/*
 * Robolectric tests of the Amazon market. Each test starts AmazonInitializer through Host, takes
 * the registered module and its market object, and sets PurchasingService to answer purchases with
 * FAILED. Helpers start each market call and wait on Host.await for its listener, so every test
 * reads as straight-line code. After each test, the system property named by
 * PurchasingService.CATALOGUE, which gives the catalogue file, is cleared. The tests cover connect
 * and product lists, large product requests, purchase answers by store status, restore and finish,
 * a purchase whose answer never comes, and the age data that the module reads from
 * AgeDataProvider.
 */
package com.galvivo.iapv4.market.amazon

import com.amazon.agedata.AgeDataProvider
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.PurchaseResponse.RequestStatus
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.ResultAPI
import com.galvivo.ResultAPI.Code
import com.galvivo.example.Host
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The Amazon start and the market and age data that AmazonInitializer hands out. */
@RunWith(RobolectricTestRunner::class)
class AmazonTest {
    private lateinit var market: Amazon
    private lateinit var module: AmazonInitializer

    @Before
    fun start() {
        Host.start(AmazonInitializer::class.java)
        module = HiveModuleManager.getModule(ModuleCheckName.hive_Iapv4_Amazon) as AmazonInitializer
        market = module.getMarketModuleInstance() as Amazon
        // FAILED is the default store answer; a test that needs another status sets it itself, and
        // the next test's start puts FAILED back.
        PurchasingService.purchaseStatus = RequestStatus.FAILED
    }

    @After
    fun clear() {
        // Clears the catalogue path, so a path to a missing file set in one test cannot fail the
        // next test's connect.
        System.clearProperty(PurchasingService.CATALOGUE)
    }

    /**
     * Replaces both pid lists before connecting, so a connect sees only the pids given; by default
     * that is GEM100 and GEM500 as products and VIP as a subscription.
     */
    private fun connect(pids: List<String> = listOf(GEM100, GEM500), subs: List<String> = listOf(VIP)): ResultAPI {
        market.market.marketPidList.apply { clear(); addAll(pids) }
        market.market.marketSubscriptionPidList.apply { clear(); addAll(subs) }
        var result: ResultAPI? = null
        market.marketConnect { r, _ -> result = r }
        return Host.await { result }
    }

    /**
     * Returns the marketPid of each product, sorted; the !! fails the test when the listener gets
     * a null list.
     */
    private fun productPids(subscription: Boolean): List<String> {
        var pids: List<String>? = null
        val listener = com.galvivo.IAPV4.IAPV4ProductInfoListener { _, list, _ -> pids = list!!.map { it.marketPid }.sorted() }
        if (subscription) market.getSubscriptionProductInfo(listener) else market.getProductInfo(listener)
        return Host.await { pids }
    }

    /**
     * Buys pid with the payload "payload" and 1 as the last argument, or as a subscription through
     * IAPV4PurchaseParam, and returns the result with the receipt, which may be null.
     */
    private fun purchase(pid: String, subscription: Boolean = false): Pair<ResultAPI, IAPV4Receipt?> {
        var answer: Pair<ResultAPI, IAPV4Receipt?>? = null
        if (subscription) market.purchaseSubscription(com.galvivo.IAPV4.IAPV4PurchaseParam(pid, "payload")) { r, receipt -> answer = r to receipt }
        else market.purchase(pid, "payload", 1) { r, receipt -> answer = r to receipt }
        return Host.await { answer }
    }

    private fun restore(subscription: Boolean): Pair<ResultAPI, List<IAPV4Receipt>?> {
        var answer: Pair<ResultAPI, List<IAPV4Receipt>?>? = null
        val listener = com.galvivo.IAPV4.IAPV4RestoreListener { r, list -> answer = r to list }
        if (subscription) market.restoreSubscription(listener) else market.restore(listener)
        return Host.await { answer }
    }

    /**
     * Finishes the transaction of pid and returns only the result.
     */
    private fun finish(pid: String): ResultAPI {
        var result: ResultAPI? = null
        market.transactionFinish(pid) { r, _ -> result = r }
        return Host.await { result }
    }

    // The market object lives as long as the class's tests, so each test reads only its own pids.
    @Test
    fun connectGivesProductsBySkuAndKind() {
        assertTrue(connect().isSuccess)
        assertTrue(productPids(false).containsAll(listOf(GEM100, GEM500)))
        // VIP, which is listed as a subscription, appears only in the subscription list, while
        // both gems appear in the product list.
        assertTrue(VIP !in productPids(false))
        assertTrue(VIP in productPids(true))
    }

    @Test
    fun connectFailsWithoutPidsOrWhenTheRequestFails() {
        // With both pid lists empty, connect fails with error code -5.
        assertEquals(-5, connect(emptyList(), emptyList()).errorCode)
        // A catalogue path that names no file makes the store request fail with
        // IAPV4FailMarketConnect and -8, and the market stays uninitialized.
        System.setProperty(PurchasingService.CATALOGUE, "/nonexistent/catalogue.json")
        val failed = connect()
        assertEquals(Code.IAPV4FailMarketConnect, failed.code)
        assertEquals(-8, failed.errorCode)
        assertTrue(!market.initialized)
    }

    @Test
    fun productDataIsAskedInChunksOfAHundred() {
        // 250 skus, each a CONSUMABLE in a temporary catalogue file, is more than two hundred, so
        // asking a hundred at a time takes three rounds of 100, 100 and 50; every sku must come
        // back.
        val skus = (1..250).map { "bulk.$it" }
        val catalogue = JSONObject()
        skus.forEach { catalogue.put(it, JSONObject().put("itemType", "CONSUMABLE").put("title", it)) }
        // deleteOnExit removes the file when the JVM ends; the @After hook clears only the
        // property.
        val file = File.createTempFile("catalogue", ".json").apply { writeText(catalogue.toString()); deleteOnExit() }
        System.setProperty(PurchasingService.CATALOGUE, file.path)
        assertTrue(connect(skus, emptyList()).isSuccess)
        assertTrue(productPids(false).containsAll(skus))
        // The next connect answers for itself, not with the chunks gathered before.
        System.setProperty(PurchasingService.CATALOGUE, "/nonexistent/catalogue.json")
        assertEquals(Code.IAPV4FailMarketConnect, connect().code)
    }

    @Test
    fun purchaseRestoreAndFinish() {
        connect()
        productPids(false)
        productPids(true)
        // A pid that connect did not list is refused with IAPV4EmptyParamMarketPID.
        assertEquals(Code.IAPV4EmptyParamMarketPID, purchase("unknown.pid").first.code)
        // Unpaid by default: the store's failure is a cancel.
        assertEquals(Code.IAPV4CancelPayment, purchase(GEM100).first.code)
        // Each store status maps to its own code: PENDING gives IAPV4PendingPurchase and
        // ALREADY_PURCHASED gives IAPV4NeedRestore.
        PurchasingService.purchaseStatus = RequestStatus.PENDING
        assertEquals(Code.IAPV4PendingPurchase, purchase(GEM100).first.code)
        PurchasingService.purchaseStatus = RequestStatus.ALREADY_PURCHASED
        assertEquals(Code.IAPV4NeedRestore, purchase(GEM100).first.code)
        // None of the failed purchases leaves a receipt, so restore answers IAPV4NothingToRestore
        // and finish answers IAPV4FinishMarketPidEmpty.
        assertEquals(Code.IAPV4NothingToRestore, restore(false).first.code)
        assertEquals(Code.IAPV4FinishMarketPidEmpty, finish(GEM100).code)

        // From here on the store pays, so the VIP receipt carries the sku, the store's user id
        // inside hiveiapReceipt, SUBSCRIPTION as its product type, and the payload inside
        // bypassInfo.
        PurchasingService.purchaseStatus = RequestStatus.SUCCESSFUL
        val (result, receipt) = purchase(VIP, subscription = true)
        assertTrue(result.isSuccess)
        receipt as AmazonReceipt
        assertEquals(VIP, receipt.sku)
        assertEquals(false, receipt.isRestore)
        assertEquals("amzn1.account.standin", JSONObject(receipt.hiveiapReceipt).getString("userId"))
        assertEquals("SUBSCRIPTION", receipt.toJSON().getString("productType"))
        assertEquals("payload", JSONObject(receipt.bypassInfo).getString("iapPayload"))
        // An owned receipt of the same sku asks for a restore before any store purchase.
        assertEquals(Code.IAPV4NeedRestore, purchase(VIP, subscription = true).first.code)

        // After GEM100 is bought, restore(false) returns only GEM100, marked as a restore, and
        // restore(true) returns only VIP; once GEM100 is finished, it no longer restores.
        assertTrue(purchase(GEM100).first.isSuccess)
        val (restored, receipts) = restore(false)
        assertTrue(restored.isSuccess)
        assertEquals(listOf(GEM100), receipts!!.map { (it as AmazonReceipt).sku })
        assertTrue(receipts.all { it.isRestore })
        assertEquals(listOf(VIP), restore(true).second!!.map { (it as AmazonReceipt).sku })
        assertTrue(finish(GEM100).isSuccess)
        assertEquals(Code.IAPV4NothingToRestore, restore(false).first.code)
    }

    @Test
    fun aLostAnswerIsReportedAfterResume() {
        connect()
        productPids(false)
        // A null status leaves the purchase unanswered, and while it waits, any other purchase is
        // refused with IAPV4InProgressPurchasing.
        PurchasingService.purchaseStatus = null
        var answer: ResultAPI? = null
        market.purchase(GEM500, null, 1) { r, _ -> answer = r }
        Host.idleFor(100)
        assertEquals(Code.IAPV4InProgressPurchasing, purchase(GEM100).first.code)

        // Pausing and resuming an activity starts the wait for the lost answer: there is none 4 s
        // after the resume, and there is a cancel by 5.5 s.
        val controller = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        controller.pause()
        controller.resume()
        Host.idleFor(4_000)
        assertNull(answer)
        Host.idleFor(1_500)
        assertEquals(Code.IAPV4CancelPayment, answer!!.code)
    }

    @Test
    fun myDataReadsTheAgeRow() {
        // Registers AgeDataProvider under its authority so that getMyData's query reaches it; the
        // default row gives a verified user aged 18 and up, with no upper bound.
        Robolectric.setupContentProvider(AgeDataProvider::class.java, AgeDataProvider.AUTHORITY)
        val context = RuntimeEnvironment.getApplication()
        val data = module.getMyData(context)!!
        assertEquals("SUCCESS", data.responseStatus)
        assertEquals("VERIFIED", data.userStatus)
        assertEquals(18, data.userAgeLowerRange)
        assertNull(data.userAgeUpperRange)
        assertEquals("amzn1.account.standin", data.amazonUserId)

        // getMyData answers null when the provider has no row, when it fails, and when it takes 6
        // s to answer.
        AgeDataProvider.row = null
        assertNull(module.getMyData(context))
        AgeDataProvider.fail = true
        assertNull(module.getMyData(context))
        AgeDataProvider.fail = false
        AgeDataProvider.delayMillis = 6_000
        assertNull(module.getMyData(context))
    }

    companion object {
        /**
         * GEM100 and GEM500 are bought as products and VIP as a subscription.
         */
        const val GEM100 = "com.galvivo.sample.gem100"
        const val GEM500 = "com.galvivo.sample.gem500"
        const val VIP = "com.galvivo.sample.vip"
    }
}
