/*
 * Amazon Appstore market backend for the IAP layer. marketConnect fetches store data for every
 * configured consumable and subscription pid and caches it by SKU. The product-info, purchase,
 * restore and transaction-finish calls then read that cache and the store's purchase updates
 * through one lazily built AmazonStoreHelper. A purchase is a chain of two store calls: a
 * purchase-updates query first refuses a SKU that already has a receipt, then the store purchase
 * runs and its status is mapped to a result and an optional receipt. The isPurchasing flag allows
 * only one purchase at a time, and the lifecycle calls are passed on to the helper.
 */
package com.galvivo.iapv4.market.amazon

import android.app.Activity
import com.amazon.device.iap.internal.model.UserDataBuilder
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.ProductType
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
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
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IapV4Impl
import com.galvivo.logger.LoggerImpl
import java.util.concurrent.ConcurrentHashMap

object Amazon : BaseMarketAPI() {
    /**
     * The helper is built once, on first access, using whatever activity
     * HiveActivity.recentActivity holds at that moment, together with the listener for purchase
     * updates.
     */
    private val amazonStoreHelper by lazy {
        AmazonStoreHelper(
            HiveActivity.recentActivity,
            interworkIapUpdatedListener
        )
    }

    init {
        LoggerImpl.d("[HiveIAP] create Amazon")
    }

    /**
     * Delegates to the helper, so reading it also builds the helper if nothing has touched it yet.
     */
    override fun getMarketUserId(): String? = amazonStoreHelper.currentAmazonUserId

    override fun marketConnect(listener: IAPV4MarketInfoListener) {
        LoggerImpl.d("[Amazon] Amazon marketConnect")

        val iapv4TypeList = arrayListOf(IAPV4Type.AMAZON_APPSTORE)

        // With no consumable or subscription pids there is nothing to query, so connection fails
        // at once, without any store call, and initialized is cleared.
        if (market.marketPidList.isEmpty() && market.marketSubscriptionPidList.isEmpty()) {
            LoggerImpl.e("[HiveIAP] Amazon pids is nothing.")
            initialized = false
            listener.onIAPV4MarketInfo(
                ResultAPI(
                    -5,
                    ResultAPI.Code.IAPV4FailMarketConnect,
                    "[HiveIAP] Amazon pids is nothing"
                ), iapv4TypeList
            )
            return
        }

        // Both kinds of pid go into one request; the cache later tells them apart by the product
        // type Amazon returns, not by the list they came from. For example, two consumables and
        // one subscription make a single three-SKU request.
        val allList = ArrayList<String>().also {
            it.addAll(market.marketPidList)
            it.addAll(market.marketSubscriptionPidList)
        }

        LoggerImpl.i(null, "[HiveIAP] Amazon pid (${allList.size} size) : $allList")

        amazonStoreHelper.getProductData(allList) { result ->
            if (result.requestStatus == ProductDataResponse.RequestStatus.SUCCESSFUL) {
                try {
                    LoggerImpl.i(null, "[HiveIAP] Amazon productData Size: ${result.productData.size}")
                    // Products are keyed by SKU, and entries from an earlier connect are
                    // overwritten, not cleared. SKUs Amazon does not return stay absent, which
                    // later makes internalPurchase reject them.
                    result.productData.values.forEach {
                        val key = it.sku
                        amazonStoreProducts[key] = AmazonStoreProduct(it).also { data ->
                            LoggerImpl.d("[HiveIAP] Amazon AmazonStoreProduct: $data")
                        }
                    }
                    // initialized becomes true only after every returned product is cached. If
                    // building one AmazonStoreProduct throws, the catch reports failure, and
                    // entries added before the throw remain in the map.
                    initialized = true

                    listener.onIAPV4MarketInfo(
                        ResultAPI(),
                        iapv4TypeList
                    )
                } catch (e: Exception) {
                    initialized = false
                    listener.onIAPV4MarketInfo(
                        ResultAPI(
                            -8,
                            ResultAPI.Code.IAPV4FailMarketConnect,
                            "Amazon response exception. $e"
                        ), iapv4TypeList
                    )
                }
            } else {
                // Any request status other than SUCCESSFUL ends the connection as failed, with the
                // status text in the message.
                initialized = false
                listener.onIAPV4MarketInfo(
                    ResultAPI(
                        -8,
                        ResultAPI.Code.IAPV4FailMarketConnect,
                        "Amazon response failed. ${result.requestStatus}"
                    ), iapv4TypeList
                )
            }
        }
    }

    /**
     * SKU-to-product cache. Only marketConnect fills it; the two product-info calls and
     * internalPurchase read it directly.
     */
    private val amazonStoreProducts = ConcurrentHashMap<String, AmazonStoreProduct>()

    // == 조회 ==============================================================================
    override fun getProductInfo(listener: IAPV4ProductInfoListener) {
        LoggerImpl.d("[HiveIAP] Amazon getProductInfo")
        // Only CONSUMABLE products are listed here. For example, a cache holding A as consumable
        // and B as subscription gives A here and B in the subscription list; any other product
        // type appears in neither list.
        internalProductInfo(
            "Amazon",
            ArrayList(amazonStoreProducts.values.filter { it1 ->
                it1.amazonProduct.productType.let {
                    it == ProductType.CONSUMABLE
                }
            }),
            listener
        )
    }

    override fun getSubscriptionProductInfo(listener: IAPV4ProductInfoListener) {
        LoggerImpl.d("[HiveIAP] Amazon getSubscriptionProductInfo")
        internalSubscriptionProductInfo(
            "Amazon",
            ArrayList(amazonStoreProducts.values.filter { it1 ->
                it1.amazonProduct.productType.let {
                    it == ProductType.SUBSCRIPTION
                }
            }),
            listener
        )
    }

    // == 구매 ==============================================================================
    private var isPurchasing = false
    override fun purchase(
        marketPid: String,
        iapPayload: String?,
        quantity: Int,
        listener: IAPV4PurchaseListener
    ) {
        LoggerImpl.d("[HiveIAP] Amazon purchase")
        internalPurchase(marketPid, iapPayload, listener)
    }

    /**
     * A subscription purchase takes the same path as a consumable one; only marketPid and
     * iapPayload are read from the param.
     */
    override fun purchaseSubscription(
        param: IAPV4PurchaseParam,
        listener: IAPV4PurchaseListener
    ) {
        LoggerImpl.d("[HiveIAP] Amazon purchaseSubscriptionUpdate")
        internalPurchase(
            param.marketPid,
            param.iapPayload,
            listener
        )
    }

    /**
     * Checks run in this order: the busy flag, then the product lookups, then the purchase-updates
     * check, and only then the store purchase.
     */
    private fun internalPurchase(
        marketPid: String,
        iapPayload: String?,
        listener: IAPV4PurchaseListener
    ) {
        // 구매 진행중일 때, 요청 막기
        if (isPurchasing) {
            // A second request while one is in flight is rejected at once with the in-progress
            // code. The running purchase is not touched.
            LoggerImpl.e("[HiveIAP] Amazon purchase error: now Purchasing!")
            IapV4Impl.onPurchaseFinish(
                ResultAPI(
                    -3,
                    ResultAPI.Code.IAPV4InProgressPurchasing,
                    "[HiveIAP] Amazon purchase error: now Purchasing!"
                ),
                null,
                listener
            )
            return
        }

        // 사전에 상품 정보 등록한게 있는지 확인
        val productInfo = getProductInfo(marketPid)
        // The local cache is consulted only when the base product info exists, so
        // amazonStoreProduct is always null whenever productInfo is.
        val amazonStoreProduct = if (productInfo != null) {
            LoggerImpl.i("[HiveIAP] Amazon purchase marketPid: $marketPid")
            amazonStoreProducts[marketPid]
        } else null

        // A blank pid, missing product info and a SKU missing from Amazon's data all end in the
        // same empty-pid result.
        if (marketPid.isBlank() || productInfo == null || (amazonStoreProduct == null)) {
            LoggerImpl.wL("[HiveIAP] Amazon purchase error: need product info for market pid: $marketPid, $productInfo, $amazonStoreProduct")
            LoggerImpl.wR("[HiveIAP] Amazon purchase error: need product info for market pid: ")
            IapV4Impl.onPurchaseFinish(
                ResultAPI(
                    -1,
                    ResultAPI.Code.IAPV4EmptyParamMarketPID,
                    "[HiveIAP] Amazon purchase error: need product info for market pid"
                ),
                null,
                listener
            )
            return
        }

        LoggerImpl.i("[HiveIAP] Amazon Purchasing")
        // The flag is set before any store call. Every later branch clears it before reporting, so
        // the next purchase is accepted only after this one has produced a result.
        isPurchasing = true

        // Any receipt in the update list with the same SKU makes the purchase stop with the
        // need-restore code, so that earlier purchase has to be restored and finished first.
        amazonStoreHelper.getPurchaseUpdates { _, list ->
            if (list.any { it.sku == marketPid }) {
                // 미정산 건이 있다! want restore!
                isPurchasing = false
                IapV4Impl.onPurchaseFinish(
                    ResultAPI(
                        -10,
                        ResultAPI.Code.IAPV4NeedRestore,
                        "[HiveIAP] Amazon need restore"
                    ),
                    null,
                    listener
                )
                return@getPurchaseUpdates
            }

            amazonStoreHelper.purchase(marketPid) {
                // SUCCESSFUL gives a receipt when product info knows the SKU, and otherwise a
                // product-not-exist error with no receipt. ALREADY_PURCHASED asks for a restore,
                // PENDING reports a pending purchase, and every other status is reported as a
                // cancel.
                val resultAmazon = when (it.requestStatus) {
                    PurchaseResponse.RequestStatus.SUCCESSFUL -> {
                        val receipt = it.receipt
                        getProductInfo(receipt.sku)?.let { product ->
                            val amazonReceipt =
                                AmazonReceipt(product, it.userData, receipt, iapPayload, false)
                            Pair(amazonReceipt, ResultAPI())
                        } ?: run {
                            Pair(
                                null,
                                ResultAPI(
                                    -8,
                                    ResultAPI.Code.IAPV4ProductNotExistInIAPServer,
                                    "[HiveIAP] Purchase success but product not exist in iap server."
                                )
                            )
                        }
                    }

                    PurchaseResponse.RequestStatus.ALREADY_PURCHASED -> {
                        Pair(
                            null,
                            ResultAPI(
                                -10,
                                ResultAPI.Code.IAPV4NeedRestore,
                                "[HiveIAP] Amazon need restore"
                            )
                        )
                    }

                    PurchaseResponse.RequestStatus.PENDING -> {
                        Pair(
                            null,
                            ResultAPI(
                                12,
                                ResultAPI.Code.IAPV4PendingPurchase,
                                "[HiveIAP] Amazon pending purchase"
                            )
                        )
                    }

                    else -> {
                        Pair(
                            null,
                            ResultAPI(
                                -6,
                                ResultAPI.Code.IAPV4CancelPayment,
                                "[HiveIAP] Amazon purchase canceled. ${it.requestStatus}"
                            )
                        )
                    }
                }.also {
                    // 구매 끝났으니 플래그 해제하고, 콜백한다.
                    isPurchasing = false
                }

                // The receipt is passed only on the success path; every other path passes null.
                IapV4Impl.onPurchaseFinish(resultAmazon.second, resultAmazon.first, listener)
            }
        }
    }

    override fun restore(listener: IAPV4RestoreListener) {
        LoggerImpl.d("[HiveIAP] Amazon restore")
        // Consumable restore uses the shared restore path, filtered to CONSUMABLE receipts.
        internalRestore(ProductType.CONSUMABLE, listener)
    }

    override fun restoreSubscription(listener: IAPV4RestoreListener) {
        LoggerImpl.d("[HiveIAP] Amazon restoreSubscription")
        internalRestore(ProductType.SUBSCRIPTION, listener)
    }

    private fun internalRestore(
        ownItemProductType: ProductType,
        listener: IAPV4RestoreListener
    ) {
        // One update query serves both kinds of restore; ownItemProductType decides which receipts
        // are turned into restored receipts.
        amazonStoreHelper.getPurchaseUpdates { response, list ->
            var receipts: ArrayList<IAPV4Receipt>? = null
            val result = if (response.requestStatus == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
                receipts = ArrayList()
                if (list.isNotEmpty()) {
                    list.forEach { receipt ->
                        // consumable 과 subscription 으로 복구해야 하는 아이템 구분
                        if (receipt.productType == ownItemProductType) {
                            // Receipts whose SKU has no product info are skipped without notice.
                            // If that removes all of them, the result is nothing-to-restore even
                            // though the store returned receipts. For example, two consumable
                            // receipts with one unknown SKU give one receipt and success.
                            getProductInfo(receipt.sku)?.let { product ->
                                val amazonReceipt =
                                    AmazonReceipt(product, response.userData, receipt, null, true)
                                receipts.add(amazonReceipt)
                            }
                        }
                    }

                    if (receipts.isNotEmpty()) {
                        ResultAPI()
                    } else {
                        ResultAPI(10, ResultAPI.Code.IAPV4NothingToRestore)
                    }
                } else {
                    ResultAPI(10, ResultAPI.Code.IAPV4NothingToRestore)
                }
            } else {
                ResultAPI(
                    -8,
                    ResultAPI.Code.IAPV4FailToRestore,
                    "[HiveIAP] Amazon restore failed. ${response.requestStatus}"
                )
            }

            IapV4Impl.onRestoreFinish(
                result,
                receipts,
                listener
            )
        }
    }

    /**
     * 여기서는 market pid 로 보유 구매 건을 찾아 fulfillment 처리한다.
     */
    override fun transactionFinish(marketPid: String, listener: IAPV4TransactionFinishListener) {
        LoggerImpl.d("[HiveIAP] Amazon transactionFinish : $marketPid")

        amazonStoreHelper.getPurchaseUpdates { _, list ->
            list.filter { receipt ->
                receipt.sku == marketPid
            }.takeIf {
                it.isNotEmpty()
            }?.let {
                // Only the first receipt with this SKU is marked fulfilled; any others with the
                // same SKU are left as they are.
                amazonStoreHelper.notifyFulfillment(it[0].receiptId)
                // User data is rebuilt from the helper's current values, because this callback
                // ignores the response. Success is reported after fulfillment even when product
                // info is missing, in which case the receipt is null.
                IapV4Impl.onTransactionFinish(
                    ResultAPI(), marketPid,
                    getProductInfo(marketPid)?.let { amazonStoreProduct ->
                        AmazonReceipt(
                            amazonStoreProduct,
                            UserDataBuilder()
                                .setUserId(amazonStoreHelper.currentAmazonUserId)
                                .setMarketplace(amazonStoreHelper.currentMarketPlace)
                                .setCountryCode(amazonStoreHelper.currentCountryCode)
                                .build(),
                            it[0]
                        )
                    }, listener
                )
            } ?: IapV4Impl.onTransactionFinish(
                ResultAPI(
                    -8,
                    ResultAPI.Code.IAPV4FinishMarketPidEmpty,
                    "[HiveIAP] Amazon transactionFinish - not owned purchase item : $marketPid"
                ), marketPid, null, listener
            )
        }
    }

    override fun onResume(activity: Activity) {
        // On resume the base class runs before the helper; onPause reverses that order.
        super.onResume(activity)
        LoggerImpl.d("[HiveIAP] Amazon resume")
        amazonStoreHelper.onResume()
    }

    override fun onPause(activity: Activity) {
        LoggerImpl.d("[HiveIAP] Amazon pause")
        // The helper is paused before the base class pause runs, mirroring the order used in
        // onResume.
        amazonStoreHelper.onPause()
        super.onPause(activity)
    }
}
