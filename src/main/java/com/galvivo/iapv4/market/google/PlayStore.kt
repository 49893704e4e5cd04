/*
 * The Google Play market on Google's Play Billing Library, in the shape of the Amazon market.
 * marketConnect connects the billing client and reads the product details of the market's
 * consumable (in-app) and subscription pids. A purchase runs the billing flow and waits for its
 * purchase update; restore reads the owned purchases; transactionFinish consumes an in-app
 * purchase or acknowledges a subscription. Billing response codes become results in toResult.
 */
package com.galvivo.iapv4.market.google

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.galvivo.HiveActivity
import com.galvivo.IAPV4.IAPV4MarketInfoListener
import com.galvivo.IAPV4.IAPV4ProductInfoListener
import com.galvivo.IAPV4.IAPV4PurchaseListener
import com.galvivo.IAPV4.IAPV4PurchaseParam
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.IAPV4.IAPV4RestoreListener
import com.galvivo.IAPV4.IAPV4TransactionFinishListener
import com.galvivo.IAPV4.IAPV4Type
import com.galvivo.ResultAPI
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IapV4Impl
import com.galvivo.logger.LoggerImpl
import java.util.concurrent.ConcurrentHashMap

object PlayStore : BaseMarketAPI(), PurchasesUpdatedListener {
    /**
     * Built on first use, with this object as the purchase-update listener.
     * HiveCoreInitializer.initContext must therefore be set before any call reaches connect or the
     * billing client.
     */
    private val billingClient by lazy {
        BillingClient.newBuilder(HiveCoreInitializer.initContext)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    /**
     * Product details wrapped by product id, filled for both product types by queryProductDetails.
     * A later query overwrites the entry for the same id, and nothing here removes entries.
     */
    private val playStoreProducts = ConcurrentHashMap<String, PlayStoreProduct>()
    /**
     * A ready OK answer for paths that skip a billing call: a client that is already ready, or an
     * empty pid list.
     */
    private val okResult = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    /** The purchase waiting for its update: pid, payload and listener. */
    private var pendingPurchase: Triple<String, String?, IAPV4PurchaseListener>? = null

    /** A billing answer as a result; OK gives success, the cases a purchase meets get their codes. */
    internal fun toResult(billingResult: BillingResult, failCode: ResultAPI.Code): ResultAPI {
        // Every non-OK case keeps the raw response code and the library's debug text in its
        // message.
        val message = "[HiveIAP] Google ${billingResult.responseCode}: ${billingResult.debugMessage}"
        // Only OK maps to success. failCode is used just for the codes not listed here, so a
        // caller's failCode never replaces the cancel, already-owned or unavailable codes. For
        // example, ITEM_ALREADY_OWNED still gives -10 with IAPV4NeedRestore, even during
        // marketConnect.
        return when (billingResult.responseCode) {
            BillingResponseCode.OK -> ResultAPI()
            BillingResponseCode.USER_CANCELED -> ResultAPI(-6, ResultAPI.Code.IAPV4CancelPayment, message)
            BillingResponseCode.ITEM_ALREADY_OWNED -> ResultAPI(-10, ResultAPI.Code.IAPV4NeedRestore, message)
            BillingResponseCode.ITEM_UNAVAILABLE -> ResultAPI(-8, ResultAPI.Code.IAPV4ProductNotExistInIAPServer, message)
            else -> ResultAPI(-8, failCode, message)
        }
    }

    /**
     * Reuses a ready client right away. Otherwise it starts a connection and hands the setup
     * answer to onConnected.
     */
    private fun connect(onConnected: (BillingResult) -> Unit) {
        if (billingClient.isReady) {
            onConnected(okResult)
            return
        }
        // onConnected runs from the library's setup callback. A disconnect is only logged, and no
        // result is sent to onConnected for it.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) = onConnected(billingResult)

            override fun onBillingServiceDisconnected() {
                LoggerImpl.w("[HiveIAP] Google billing service disconnected")
            }
        })
    }

    override fun marketConnect(listener: IAPV4MarketInfoListener) {
        LoggerImpl.d("[HiveIAP] Google marketConnect")
        val iapv4TypeList = arrayListOf(IAPV4Type.GOOGLE_PLAYSTORE)
        // With no pids of either kind there is nothing to query, so this fails with -5 before the
        // billing client is touched.
        if (market.marketPidList.isEmpty() && market.marketSubscriptionPidList.isEmpty()) {
            initialized = false
            listener.onIAPV4MarketInfo(ResultAPI(-5, ResultAPI.Code.IAPV4FailMarketConnect, "[HiveIAP] Google pids is nothing"), iapv4TypeList)
            return
        }
        // A setup failure goes through toResult, so its code is IAPV4FailMarketConnect unless the
        // response is one of the mapped cases.
        connect { setup ->
            if (setup.responseCode != BillingResponseCode.OK) {
                initialized = false
                listener.onIAPV4MarketInfo(toResult(setup, ResultAPI.Code.IAPV4FailMarketConnect), iapv4TypeList)
                return@connect
            }
            // In-app details are queried first, and subscription details only after that answer
            // arrives. The second query runs even if the first failed, and the first non-OK
            // answer, in-app before subscriptions, decides the result.
            queryProductDetails(ProductType.INAPP, market.marketPidList) { inApp ->
                queryProductDetails(ProductType.SUBS, market.marketSubscriptionPidList) { subs ->
                    val failed = listOf(inApp, subs).firstOrNull { it.responseCode != BillingResponseCode.OK }
                    // initialized is true only when setup and both queries answered OK. Details
                    // that did come back stay cached even when a query failed.
                    initialized = failed == null
                    listener.onIAPV4MarketInfo(
                        failed?.let { toResult(it, ResultAPI.Code.IAPV4FailMarketConnect) } ?: ResultAPI(),
                        iapv4TypeList
                    )
                }
            }
        }
    }

    /**
     * An empty pid list answers OK at once, so a market with only consumables or only
     * subscriptions skips the other query.
     */
    private fun queryProductDetails(productType: String, pids: List<String>, onResult: (BillingResult) -> Unit) {
        if (pids.isEmpty()) {
            onResult(okResult)
            return
        }
        val products = pids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build() }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, details ->
            details.forEach { playStoreProducts[it.productId] = PlayStoreProduct(it) }
            onResult(result)
        }
    }

    override fun getProductInfo(listener: IAPV4ProductInfoListener) {
        // Reads only the cached details, with no query, so the list is empty until marketConnect
        // has filled it. Going through internalProductInfo also records each product in the base
        // map that purchase checks.
        internalProductInfo("Google", playStoreProducts.values.filter { it.productDetails.productType == ProductType.INAPP }, listener)
    }

    override fun getSubscriptionProductInfo(listener: IAPV4ProductInfoListener) {
        internalSubscriptionProductInfo("Google", playStoreProducts.values.filter { it.productDetails.productType == ProductType.SUBS }, listener)
    }

    override fun purchase(marketPid: String, iapPayload: String?, quantity: Int, listener: IAPV4PurchaseListener) {
        internalPurchase(marketPid, iapPayload, listener)
    }

    override fun purchaseSubscription(param: IAPV4PurchaseParam, listener: IAPV4PurchaseListener) {
        internalPurchase(param.marketPid, param.iapPayload, listener)
    }

    /**
     * One purchase at a time: while pendingPurchase is set, any new request ends at once with -3
     * and IAPV4InProgressPurchasing.
     */
    private fun internalPurchase(marketPid: String, iapPayload: String?, listener: IAPV4PurchaseListener) {
        if (pendingPurchase != null) {
            IapV4Impl.onPurchaseFinish(ResultAPI(-3, ResultAPI.Code.IAPV4InProgressPurchasing, "[HiveIAP] Google purchase error: now Purchasing!"), null, listener)
            return
        }
        val product = playStoreProducts[marketPid]
        // Both the base product map and the details cache must hold the pid. This means
        // getProductInfo or getSubscriptionProductInfo must have run after marketConnect.
        if (getProductInfo(marketPid) == null || product == null) {
            IapV4Impl.onPurchaseFinish(ResultAPI(-1, ResultAPI.Code.IAPV4EmptyParamMarketPID, "[HiveIAP] Google purchase error: need product info for market pid"), null, listener)
            return
        }
        // An offer token is added only when the product has subscription offers; one-time products
        // go without one.
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product.productDetails).apply {
            product.offerToken?.let { setOfferToken(it) }
        }.build()
        // The slot is set before the launch so that the update callback can always find the
        // waiting purchase.
        pendingPurchase = Triple(marketPid, iapPayload, listener)
        val launch = billingClient.launchBillingFlow(
            HiveActivity.getRecentActivity(),
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build()
        )
        // When the flow fails to launch, the slot is cleared so later purchases are not blocked.
        // The failure is reported with IAPV4CancelPayment as the fallback code.
        if (launch.responseCode != BillingResponseCode.OK) {
            pendingPurchase = null
            IapV4Impl.onPurchaseFinish(toResult(launch, ResultAPI.Code.IAPV4CancelPayment), null, listener)
        }
    }

    /**
     * An update that arrives with no waiting purchase is dropped, even one for a purchase this SDK
     * did not start. The slot is cleared before any reporting, so the next purchase can begin.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val (marketPid, iapPayload, listener) = pendingPurchase ?: return
        pendingPurchase = null
        // Only a purchase whose product list contains the waiting pid counts; other purchases in
        // the same update are ignored.
        val purchase = purchases?.firstOrNull { it.products.contains(marketPid) }
        val product = getProductInfo(marketPid)
        when {
            // A non-OK answer reports its mapped failure. An OK answer with no matching purchase
            // or cached product would map to success, so takeIf swaps in -8 with
            // IAPV4ProductNotExistInIAPServer instead.
            billingResult.responseCode != BillingResponseCode.OK || purchase == null || product == null ->
                IapV4Impl.onPurchaseFinish(toResult(billingResult, ResultAPI.Code.IAPV4CancelPayment).takeIf { it.isFailure }
                    ?: ResultAPI(-8, ResultAPI.Code.IAPV4ProductNotExistInIAPServer, "[HiveIAP] Google purchase without the product"), null, listener)
            // A PENDING state reports the positive code 12 with no receipt. Because the slot is
            // already cleared, later updates for that purchase are dropped here.
            purchase.purchaseState == Purchase.PurchaseState.PENDING ->
                IapV4Impl.onPurchaseFinish(ResultAPI(12, ResultAPI.Code.IAPV4PendingPurchase, "[HiveIAP] Google pending purchase"), null, listener)
            else -> IapV4Impl.onPurchaseFinish(ResultAPI(), PlayStoreReceipt(product, purchase, iapPayload, false), listener)
        }
    }

    override fun restore(listener: IAPV4RestoreListener) = internalRestore(ProductType.INAPP, listener)

    override fun restoreSubscription(listener: IAPV4RestoreListener) = internalRestore(ProductType.SUBS, listener)

    /**
     * A non-OK setup or query answer ends the restore with IAPV4FailToRestore as the fallback code
     * and a null receipt list.
     */
    private fun internalRestore(productType: String, listener: IAPV4RestoreListener) {
        queryPurchases(productType) { result, purchases ->
            if (result.responseCode != BillingResponseCode.OK) {
                IapV4Impl.onRestoreFinish(toResult(result, ResultAPI.Code.IAPV4FailToRestore), null, listener)
                return@queryPurchases
            }
            val receipts = ArrayList<IAPV4Receipt>()
            // Pending purchases are left out. A purchase is matched by its first product id only,
            // and one whose product is not in the base map is skipped without notice.
            purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { purchase ->
                getProductInfo(purchase.products.first())?.let { receipts.add(PlayStoreReceipt(it, purchase, null, true)) }
            }
            // An OK query with no usable purchases reports code 10, IAPV4NothingToRestore, with an
            // empty list rather than null.
            IapV4Impl.onRestoreFinish(
                if (receipts.isNotEmpty()) ResultAPI() else ResultAPI(10, ResultAPI.Code.IAPV4NothingToRestore), receipts, listener
            )
        }
    }

    /**
     * Connects first. A setup failure is passed on with an empty list, so callers see both failure
     * kinds through the same callback.
     */
    private fun queryPurchases(productType: String, onResult: (BillingResult, List<Purchase>) -> Unit) {
        connect { setup ->
            if (setup.responseCode != BillingResponseCode.OK) {
                onResult(setup, emptyList())
                return@connect
            }
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), onResult)
        }
    }

    /**
     * Looks for the pid among owned in-app purchases first and consumes it. Only when none matches
     * are subscriptions searched, and there a purchase is acknowledged unless it already is. The
     * query answers themselves are not checked, so a failed setup gives an empty list and ends as
     * notOwned.
     */
    override fun transactionFinish(marketPid: String, listener: IAPV4TransactionFinishListener) {
        val notOwned = ResultAPI(-8, ResultAPI.Code.IAPV4FinishMarketPidEmpty, "[HiveIAP] Google transactionFinish - not owned purchase item : $marketPid")
        queryPurchases(ProductType.INAPP) { _, inApp ->
            inApp.firstOrNull { it.products.contains(marketPid) }?.let { purchase ->
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { result, _ ->
                    IapV4Impl.onTransactionFinish(toResult(result, ResultAPI.Code.IAPV4FinishMarketPidEmpty), marketPid, null, listener)
                }
                // Returning here keeps the subscription query from running once an in-app purchase
                // has matched.
                return@queryPurchases
            }
            queryPurchases(ProductType.SUBS) { _, subs ->
                val purchase = subs.firstOrNull { it.products.contains(marketPid) }
                when {
                    purchase == null -> IapV4Impl.onTransactionFinish(notOwned, marketPid, null, listener)
                    // A subscription that is already acknowledged succeeds without another billing
                    // call.
                    purchase.isAcknowledged -> IapV4Impl.onTransactionFinish(ResultAPI(), marketPid, null, listener)
                    else -> billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    ) { result -> IapV4Impl.onTransactionFinish(toResult(result, ResultAPI.Code.IAPV4FinishMarketPidEmpty), marketPid, null, listener) }
                }
            }
        }
    }
}
