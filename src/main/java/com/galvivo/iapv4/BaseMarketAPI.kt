/*
 * The base of every market object. The game gives each market its consumable and subscription
 * pids; the market connects to its store, turns the store's products into IAPV4Products (kept
 * here by market pid for the purchase calls) and runs the purchase, restore and finish
 * operations. Activity resume and pause reach it through IapV4Initializer.
 */
package com.galvivo.iapv4

import android.app.Activity
import com.galvivo.IAPV4.IAPV4MarketInfoListener
import com.galvivo.IAPV4.IAPV4Product
import com.galvivo.IAPV4.IAPV4ProductInfoListener
import com.galvivo.IAPV4.IAPV4PurchaseListener
import com.galvivo.IAPV4.IAPV4PurchaseParam
import com.galvivo.IAPV4.IAPV4RestoreListener
import com.galvivo.IAPV4.IAPV4TransactionFinishListener
import com.galvivo.ResultAPI
import com.galvivo.logger.LoggerImpl
import java.util.concurrent.ConcurrentHashMap

abstract class BaseMarketAPI {
    class Market {
        val marketPidList = ArrayList<String>()
        val marketSubscriptionPidList = ArrayList<String>()
    }

    val market = Market()
    var initialized = false
    private val productInfos = ConcurrentHashMap<String, IAPV4Product>()

    /** The game's signal that the store reports purchases that no request of this SDK claims. */
    var iapUpdatedListener: (() -> Unit)? = null
    protected val interworkIapUpdatedListener: () -> Unit = { iapUpdatedListener?.invoke() }

    open fun getMarketUserId(): String? = null

    abstract fun marketConnect(listener: IAPV4MarketInfoListener)
    abstract fun getProductInfo(listener: IAPV4ProductInfoListener)
    abstract fun getSubscriptionProductInfo(listener: IAPV4ProductInfoListener)
    abstract fun purchase(marketPid: String, iapPayload: String?, quantity: Int, listener: IAPV4PurchaseListener)
    abstract fun purchaseSubscription(param: IAPV4PurchaseParam, listener: IAPV4PurchaseListener)
    abstract fun restore(listener: IAPV4RestoreListener)
    abstract fun restoreSubscription(listener: IAPV4RestoreListener)
    abstract fun transactionFinish(marketPid: String, listener: IAPV4TransactionFinishListener)

    /** The product that a product-info call last gave for this pid, or null. */
    fun getProductInfo(marketPid: String): IAPV4Product? = productInfos[marketPid]

    protected fun internalProductInfo(marketName: String, products: List<MarketProduct>, listener: IAPV4ProductInfoListener, balance: Int = 0) =
        reportProducts(marketName, products, listener, balance)

    protected fun internalSubscriptionProductInfo(marketName: String, products: List<MarketProduct>, listener: IAPV4ProductInfoListener) =
        reportProducts(marketName, products, listener, 0)

    private fun reportProducts(marketName: String, products: List<MarketProduct>, listener: IAPV4ProductInfoListener, balance: Int) {
        val list = ArrayList<IAPV4Product>()
        products.forEach {
            val product = IAPV4Product(it.marketPid, it.marketCurrency, it.marketPrice, it.marketTitle, it.marketDescription, it.toJSONObject())
            productInfos[it.marketPid] = product
            list.add(product)
        }
        LoggerImpl.d("[HiveIAP] $marketName product info: ${list.size}")
        listener.onIAPV4ProductInfo(ResultAPI(), list, balance)
    }

    open fun onResume(activity: Activity) {}

    open fun onPause(activity: Activity) {}
}
