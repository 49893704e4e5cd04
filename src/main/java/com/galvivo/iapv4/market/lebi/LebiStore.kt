/*
 * The Lebi market. marketConnect loads the item list and the URL blacklist from the Lebi server
 * through LebiStoreHelper. A purchase checks the balance first: too little Lebi shows
 * LebiStoreChargeDialog (charge opens the charge page, and either choice ends the purchase); enough
 * Lebi buys the item and gives a LebiStoreReceipt. A failed purchase shows
 * LebiStorePurchaseErrorDialog and reports once it is dismissed. Bought orders stay unfinished
 * until transactionFinish; restore verifies them again with the server.
 */
package com.galvivo.iapv4.market.lebi

import android.content.Intent
import android.net.Uri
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

object LebiStore : BaseMarketAPI() {
    private val lebiStoreHelper = LebiStoreHelper()
    /**
     * Products are keyed by billItemId, and purchase looks them up by market pid, so a Lebi market
     * pid is a billItemId.
     */
    private val lebiStoreProducts = ConcurrentHashMap<String, LebiStoreProduct>()
    /**
     * Replaced as a whole on each successful marketConnect. It becomes an empty list when the
     * server gives none.
     */
    private var blackList = ArrayList<String>()

    /** Trade numbers of bought orders not finished yet, with their market pids. */
    private val unfinishedOrders = ConcurrentHashMap<Long, String>()

    /**
     * Returns the current list itself, not a copy. A later marketConnect swaps in a new list, so
     * an earlier caller keeps the old one.
     */
    fun getLebiBlackListUrl(): ArrayList<String> = blackList

    override fun marketConnect(listener: IAPV4MarketInfoListener) {
        LoggerImpl.d("[HiveIAP] Lebi marketConnect")
        val iapv4TypeList = arrayListOf(IAPV4Type.HIVE_LEBI)
        // A failed init or a missing item list reports the helper's result and leaves the product
        // cache as it was.
        lebiStoreHelper.initialize { result, itemList ->
            if (result.isFailure || itemList == null) {
                initialized = false
                listener.onIAPV4MarketInfo(result, iapv4TypeList)
                return@initialize
            }
            itemList.lebiStoreProductList.forEach { lebiStoreProducts[it.billItemId] = it }
            // initialized is set before the blacklist request. The listener is called only after
            // that request answers, and always with the init result, whatever the blacklist
            // outcome.
            initialized = true
            lebiStoreHelper.requestBlackListScheme { list ->
                blackList = list ?: ArrayList()
                listener.onIAPV4MarketInfo(result, iapv4TypeList)
            }
        }
    }

    /** Products with the user's Lebi balance (0 when the balance can't be read). */
    override fun getProductInfo(listener: IAPV4ProductInfoListener) {
        // Every cached product is reported. Recording them in the base map through
        // internalProductInfo is what lets purchase find them later.
        lebiStoreHelper.balance { _, balance ->
            internalProductInfo("Lebi", ArrayList(lebiStoreProducts.values), listener, balance?.total ?: 0)
        }
    }

    override fun getSubscriptionProductInfo(listener: IAPV4ProductInfoListener) {
        // Lebi offers no subscription products here, so an empty list is reported with a zero
        // balance.
        internalSubscriptionProductInfo("Lebi", ArrayList(), listener)
    }

    override fun purchase(marketPid: String, iapPayload: String?, quantity: Int, listener: IAPV4PurchaseListener) {
        LoggerImpl.d("[HiveIAP] Lebi purchase: $marketPid")
        val productInfo = getProductInfo(marketPid)
        val lebiStoreProduct = lebiStoreProducts[marketPid]
        // As with the other markets, a product-info call must have run after marketConnect before
        // a pid can be bought.
        if (productInfo == null || lebiStoreProduct == null) {
            IapV4Impl.onPurchaseFinish(
                ResultAPI(-1, ResultAPI.Code.IAPV4EmptyParamMarketPID, "[HiveIAP] Lebi purchase error: need product info for market pid"),
                null, listener
            )
            return
        }

        // The balance is read again for each purchase. For example, a total of 50 against an item
        // costing 80 Lebi opens the charge dialog, while a total of 80 or more buys the item.
        lebiStoreHelper.balance { balanceResult, balance ->
            if (balanceResult.isFailure || balance == null) {
                showPurchaseError(balanceResult, listener)
            } else if (balance.total < lebiStoreProduct.lebi) {
                // Both dialog choices end this purchase with -6 and IAPV4CancelPayment. Charging
                // does not resume it, so the game has to start the purchase again afterwards.
                LebiStoreChargeDialog(HiveActivity.getRecentActivity(), balance.total, object : LebiStoreChargeDialog.LebiChargeListener {
                    override fun onCharge() {
                        HiveActivity.getRecentActivity().startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(lebiStoreHelper.getChargeUrl()))
                        )
                        IapV4Impl.onPurchaseFinish(
                            ResultAPI(-6, ResultAPI.Code.IAPV4CancelPayment, "[HiveIAP] Lebi balance is short: charge page opened"),
                            null, listener
                        )
                    }

                    override fun onCancel() {
                        IapV4Impl.onPurchaseFinish(
                            ResultAPI(-6, ResultAPI.Code.IAPV4CancelPayment, "[HiveIAP] Lebi balance is short: canceled"),
                            null, listener
                        )
                    }
                }).show()
            } else {
                // On success the trade number is recorded as unfinished before the receipt is
                // reported, so a transactionFinish called from the listener finds it.
                lebiStoreHelper.purchase(marketPid, marketPid, iapPayload) { result, _, _, payload, purchaseInfo ->
                    if (result.isFailure || purchaseInfo == null) {
                        showPurchaseError(result, listener)
                    } else {
                        unfinishedOrders[purchaseInfo.tradeNo] = marketPid
                        IapV4Impl.onPurchaseFinish(result, LebiStoreReceipt(productInfo, payload, purchaseInfo, false), listener)
                    }
                }
            }
        }
    }

    override fun purchaseSubscription(param: IAPV4PurchaseParam, listener: IAPV4PurchaseListener) {
        purchase(param.marketPid, param.iapPayload, 1, listener)
    }

    /**
     * The listener is called only when the dialog is dismissed, so the game hears about the
     * failure only after the user closes it.
     */
    private fun showPurchaseError(result: ResultAPI, listener: IAPV4PurchaseListener) {
        LebiStorePurchaseErrorDialog(HiveActivity.getRecentActivity()) {
            IapV4Impl.onPurchaseFinish(result, null, listener)
        }.show()
    }

    override fun restore(listener: IAPV4RestoreListener) {
        // Works on a snapshot of the unfinished orders, so orders added or finished during the
        // checks do not change the count.
        val orders = HashMap(unfinishedOrders)
        if (orders.isEmpty()) {
            IapV4Impl.onRestoreFinish(ResultAPI(10, ResultAPI.Code.IAPV4NothingToRestore), ArrayList(), listener)
            return
        }
        val receipts = ArrayList<IAPV4Receipt>()
        var failure: ResultAPI? = null
        // remaining counts the answers down, and whichever answer comes last reports. Restore
        // removes no orders; they stay until transactionFinish.
        var remaining = orders.size
        orders.forEach { (tradeNo, marketPid) ->
            lebiStoreHelper.verifyOrder(tradeNo) { result, purchaseInfo ->
                val productInfo = getProductInfo(marketPid)
                if (result != null && result.isSuccess && purchaseInfo != null && productInfo != null) {
                    receipts.add(LebiStoreReceipt(productInfo, null, purchaseInfo, true))
                } else {
                    failure = result ?: ResultAPI(-8, ResultAPI.Code.IAPV4FailToRestore, "[HiveIAP] Lebi verifyOrder failed")
                }
                if (--remaining == 0) {
                    // Any verified order makes the whole restore a success and drops the failures.
                    // For example, three orders with one verified give one receipt and success;
                    // with none verified, the last failure seen is reported.
                    IapV4Impl.onRestoreFinish(if (receipts.isNotEmpty()) ResultAPI() else failure!!, receipts, listener)
                }
            }
        }
    }

    /**
     * There are no Lebi subscriptions, so this always reports code 10 with an empty list.
     */
    override fun restoreSubscription(listener: IAPV4RestoreListener) {
        IapV4Impl.onRestoreFinish(ResultAPI(10, ResultAPI.Code.IAPV4NothingToRestore), ArrayList(), listener)
    }

    override fun transactionFinish(marketPid: String, listener: IAPV4TransactionFinishListener) {
        // Every unfinished order for the pid is finished together, however many were bought.
        val finished = unfinishedOrders.filterValues { it == marketPid }.keys
        if (finished.isEmpty()) {
            IapV4Impl.onTransactionFinish(
                ResultAPI(-8, ResultAPI.Code.IAPV4FinishMarketPidEmpty, "[HiveIAP] Lebi transactionFinish - not owned purchase item : $marketPid"),
                marketPid, null, listener
            )
            return
        }
        finished.forEach { unfinishedOrders.remove(it) }
        IapV4Impl.onTransactionFinish(ResultAPI(), marketPid, null, listener)
    }
}
