/*
 * Wraps the Amazon PurchasingService callback API so that each answer reaches a Kotlin lambda.
 * Each request stores its lambda in a field and then calls the service. The matching
 * PurchasingListener override invokes that lambda and usually clears it, so only one request of
 * each kind can be outstanding at a time. Cached user data ties purchase responses to the account
 * that started them. An in-memory inventory of receipts is filled by purchase and update responses
 * and pruned on fulfillment or cancellation. onResume and onPause drive a timeout that reports a
 * purchase as failed when no response arrives.
 */
package com.galvivo.iapv4.market.amazon

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.amazon.a.a.f.a
import com.amazon.device.iap.PurchasingListener
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder
import com.amazon.device.iap.internal.model.UserDataBuilder
import com.amazon.device.iap.model.FulfillmentResult
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.Receipt
import com.amazon.device.iap.model.RequestId
import com.amazon.device.iap.model.UserDataResponse
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.logger.LoggerImpl

/**
 * iapUpdatedListener is the fallback signal used when a response arrives that no pending request
 * claims.
 */
internal class AmazonStoreHelper(activity: Activity, private val iapUpdatedListener: () -> Unit) : PurchasingListener {
    var currentAmazonUserId: String? = null
    var currentMarketPlace: String? = null
    var currentCountryCode: String? = null

    /**
     * Set by onPause and cleared by onResume; the purchase timeout only sends its failure while
     * this is false.
     */
    private var isPause = false
    /**
     * Holds receipts by receipt id that are neither fulfilled nor canceled. The values are handed
     * out as a list copy after the last page of purchase updates.
     */
    private val inventory = mutableMapOf<String, Receipt>()
    private var defaultDelayTime: Long = 5L * 1000
    private var maxDelayTime: Long = 30L * 1000
    /**
     * Starts at defaultDelayTime, so getCustomDelayTime can fall back to it if reading the
     * metadata throws. All three values are in milliseconds.
     */
    private var customDelayTime: Long = defaultDelayTime

    /**
     * Registers this object before making any request, so the first user data and purchase update
     * replies have a listener to fill the cached user fields and the inventory.
     */
    init {
        PurchasingService.registerListener(activity.applicationContext, this)
        PurchasingService.enablePendingPurchases()
        a.a().onActivityStarted(activity)
        a.a().onActivityResumed(activity)
        PurchasingService.getUserData()
        PurchasingService.getPurchaseUpdates(false)

        customDelayTime = getCustomDelayTime()
        LoggerImpl.d("[HiveIAP] Amazon init customDelayTime : $customDelayTime")
    }

    //////////////////////////////////// Getting Product Data ////////////////////////////////////
    private var innerGetProductResponse: ProductDataResponse? = null
    private var innerGetProductDataListener: ((ProductDataResponse) -> Unit)? = null

    /**
     * Requests product data in chunks of at most 100 ids, merging each answer into
     * innerGetProductResponse, and calls listener once after the last chunk. For 250 ids the chain
     * is 100, then 100, then the remaining 50; toSet also drops duplicate ids within a chunk.
     */
    fun getProductData(pidList: List<String>, listener: (ProductDataResponse) -> Unit) {
        if (pidList.size > 100) {
            LoggerImpl.i("[Amazon] more than 100 PID lists.")
            pidList.filterIndexed { index, _ -> index < 100 }.let {
                innerGetProductData(it.toSet()) { response ->
                    innerGetProductResponse = innerGetProductResponse?.apply {
                        productData.putAll(response.productData)
                    } ?: response
                    // Recurses with the ids after the first 100 only once this chunk has answered,
                    // because innerGetProductDataListener holds one callback at a time.
                    getProductData(pidList.filterIndexed { index, _ -> index >= 100 }, listener)
                }
            }
        } else {
            LoggerImpl.i("[Amazon] less than 100 PID lists.")
            // The final chunk delivers the accumulated response if earlier chunks ran, or this
            // response alone when the list was short from the start.
            innerGetProductData(pidList.toSet()) { response ->
                (innerGetProductResponse)?.run {
                    productData.putAll(response.productData)
                    listener(this)
                } ?: listener(response)
                innerGetProductDataListener = null
                innerGetProductResponse = null
            }
        }
    }

    private fun innerGetProductData(set: Set<String>, listener: (ProductDataResponse) -> Unit) {
        innerGetProductDataListener = listener
        PurchasingService.getProductData(set)
    }

    //////////////////////////////////// Making a Purchase ////////////////////////////////////
    private var purchaseListener: PurchaseListener? = null
    /**
     * Captures the sku and the user, marketplace and country known at request time, so
     * onPurchaseResponse can tell whether a response belongs to this request.
     */
    private class PurchaseListener(val sku: String, val currentAmazonUserId: String?, val currentMarketPlace: String?, val currentCountryCode: String?, val outerListener: ((PurchaseResponse) -> Unit))

    /**
     * Replaces any previous pending purchase, whose lambda will then never be called.
     */
    fun purchase(sku: String, listener: (PurchaseResponse) -> Unit) {
        purchaseListener = PurchaseListener(sku, currentAmazonUserId, currentMarketPlace, currentCountryCode, listener)
        PurchasingService.purchase(sku)
    }

    //////////////////////////////////// Getting Purchase Updates ////////////////////////////////////
    private var purchaseUpdateListener: ((PurchaseUpdatesResponse, List<Receipt>) -> Unit)? = null

    /**
     * The lambda is called once, after the final page arrives, with the whole inventory rather
     * than only this response's receipts.
     */
    fun getPurchaseUpdates(listener: (PurchaseUpdatesResponse, List<Receipt>) -> Unit) {
        purchaseUpdateListener = listener
        PurchasingService.getPurchaseUpdates(false)
    }

    //////////////////////////////////// Notifying Fulfillment ////////////////////////////////////
    fun notifyFulfillment(receiptId: String) {
        // Removed locally first, so later purchase updates hand this receipt to callers only if
        // the store returns it again.
        inventory.remove(receiptId)
        PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED)
    }

    /**
     * Refreshes user data and receipts on every resume. If a purchase is still pending, a delayed
     * check after customDelayTime reports it as FAILED with a new RequestId and the cached user
     * data.
     */
    fun onResume() {
        isPause = false

        PurchasingService.getUserData()
        PurchasingService.getPurchaseUpdates(false)
        if (purchaseListener != null) {
            // report a failed purchase if no purchase response has arrived after the delay
            Handler(Looper.getMainLooper()).postDelayed({
                // Skipped if the app paused again before the delay ended. A matching
                // onPurchaseResponse in the meantime also clears purchaseListener, so no failure
                // is sent.
                if (isPause.not()) {
                    purchaseListener?.let { listener ->
                        listener.outerListener.invoke(PurchaseResponseBuilder().apply {
                            setRequestId(RequestId())
                            setRequestStatus(PurchaseResponse.RequestStatus.FAILED)
                            UserDataBuilder().apply {
                                setUserId(currentAmazonUserId)
                                setMarketplace(currentMarketPlace)
                                setCountryCode(currentCountryCode)
                            }.also {
                                setUserData(it.build())
                            }
                        }.build())
                        // Cleared, so a real response arriving later only updates the inventory
                        // and invokes no lambda.
                        purchaseListener = null
                    }
                }
            }, customDelayTime)
        }
    }

    fun onPause() {
        isPause = true
    }

    //////////////////////////////////// OVERRIDE ////////////////////////////////////

    override fun onUserDataResponse(response: UserDataResponse) {
        LoggerImpl.i("[HiveIAP] Amazon onUserDataResponse")

        // Only a successful response updates the cached user fields; on failure the previous
        // values stay.
        when(response.requestStatus) {
            UserDataResponse.RequestStatus.SUCCESSFUL -> {
                currentAmazonUserId = response.userData.userId
                currentMarketPlace = response.userData.marketplace
                currentCountryCode = response.userData.countryCode
                LoggerImpl.dL("[HiveIAP] Amazon onUserDataResponse - " +
                        "\nuser id: $currentAmazonUserId" +
                        "\nmarket place: $currentMarketPlace" +
                        "\ncountry code: $currentCountryCode")
            }
            else -> LoggerImpl.w("[HiveIAP] Amazon onUserDataResponse failed. statue code: ${response.requestStatus}")
        }
    }

    override fun onProductDataResponse(response: ProductDataResponse) {
        LoggerImpl.iL("[HiveIAP] Amazon onProductDataResponse: $response")
        LoggerImpl.iR("[HiveIAP] Amazon onProductDataResponse")

        // Passes the response to the chunk callback that getProductData stored last; with none
        // stored, the response is dropped.
        innerGetProductDataListener?.invoke(response)
    }

    override fun onPurchaseResponse(response: PurchaseResponse) {
        LoggerImpl.iL("[HiveIAP] Amazon onPurchaseResponse: $response")
        LoggerImpl.iR("[HiveIAP] Amazon onPurchaseResponse")

        // Successful receipts enter the inventory even when no pending purchase claims them.
        if (response.requestStatus == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            inventory[response.receipt.receiptId] = response.receipt
        }

        purchaseListener?.let {
            // A response counts as the pending one only if the sku and all three cached user
            // fields still equal the values captured at purchase time. A user change between
            // request and response fails this test. An answer without a receipt (any status but
            // SUCCESSFUL) is checked by the user fields alone.
            if ((response.receipt?.sku ?: it.sku) == it.sku
                && currentAmazonUserId == it.currentAmazonUserId
                && currentMarketPlace == it.currentMarketPlace
                && currentCountryCode == it.currentCountryCode) {
                it.outerListener.invoke(response)
                purchaseListener = null
            } else {
                // An unmatched response leaves the pending purchase in place and signals an update
                // instead.
                iapUpdatedListener()
            }
        }
    }

    override fun onPurchaseUpdatesResponse(response: PurchaseUpdatesResponse) {
        LoggerImpl.iL("[HiveIAP] Amazon onPurchaseUpdatesResponse")
        LoggerImpl.iR("[HiveIAP] Amazon onPurchaseUpdatesResponse: $response")

        if (response.requestStatus == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            response.receipts?.let {
                if (it.isNotEmpty()) {
                    for (receipt in response.receipts) {
                        // Canceled receipts are removed so they never reach callers; others are
                        // added or overwritten by receipt id.
                        if (receipt.isCanceled) {
                            inventory.remove(receipt.receiptId)
                        } else {
                            inventory[receipt.receiptId] = receipt
                        }
                    }
                }
            }
        }

        // Every page is merged into the inventory, but only the last page delivers results.
        if (response.hasMore()) {
            // request the next page of purchase updates
            PurchasingService.getPurchaseUpdates(false)
        } else {
            // Copied, so callers get a snapshot that later inventory changes do not affect.
            val inventoryItems = inventory.values.toMutableList()

            // A pending getPurchaseUpdates request gets the list and is cleared. Otherwise, as for
            // the requests made in init and onResume, a non-empty inventory triggers
            // iapUpdatedListener.
            purchaseUpdateListener?.let {
                it.invoke(response, inventoryItems)
                purchaseUpdateListener = null
            } ?: kotlin.run {
                if (inventoryItems.isNotEmpty()) {
                    iapUpdatedListener()
                }
            }
        }
    }

    /**
     * Reads the app metadata value in seconds and turns it into milliseconds, kept between 5000
     * and 30000.
     */
    private fun getCustomDelayTime(): Long{
        return try {
            val delay = HiveCoreInitializer.initContext.packageManager.getApplicationInfo(
                HiveCoreInitializer.initContext.packageName,
                PackageManager.GET_META_DATA)
                .metaData
                .getInt("com.galvivo.iapv4.amazon_purchase_delay")
                .toLong() * 1000
            // A missing key reads as 0, and a value of 2 gives 2000; both fall below the minimum
            // and become 5000. A value of 12 gives 12000 and is kept, 40 gives 40000 and is capped
            // at 30000, and a negative value matches neither branch and also becomes 30000.
            if (delay in 0 until defaultDelayTime) {
                defaultDelayTime
            } else if (delay < maxDelayTime && delay >= defaultDelayTime) {
                delay
            } else {
                maxDelayTime
            }
        } catch (e: Exception) {
            LoggerImpl.w("[HiveIAP] Amazon getCustomDelayTime exception : $e")
            // Any exception, for instance from null metadata, keeps the current value, which is
            // defaultDelayTime during init.
            customDelayTime
        }
    }
}
