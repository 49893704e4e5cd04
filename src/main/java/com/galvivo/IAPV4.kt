/*
 * The IAP v4 types that a market module hands to the game: market kinds, products, receipts, the
 * purchase parameter and the listeners of each operation.
 */
package com.galvivo

import com.galvivo.standalone.HiveLifecycle
import org.json.JSONObject

object IAPV4 {
    enum class IAPV4Type { GOOGLE_PLAYSTORE, AMAZON_APPSTORE, HIVE_LEBI }

    /**
     * A product as the game sees it, copied from a market's own product.
     */
    class IAPV4Product(
        val marketPid: String,
        val currency: String,
        val price: Double,
        val title: String,
        val productDescription: String,
        val marketProductJson: JSONObject
    ) {
        fun toJSON(): JSONObject = JSONObject().apply {
            put("marketPid", marketPid)
            put("currency", currency)
            put("price", price)
            put("title", title)
            put("productDescription", productDescription)
            put("marketProduct", marketProductJson)
        }

        override fun toString() = "IAPV4Product ${toJSON()}"
    }

    /**
     * A market's receipt. Each market fills the receipt text, its unique id and the purchase log;
     * bypassInfo joins them, with the market and the product, into the text handed on unchanged to
     * the game server.
     */
    abstract class IAPV4Receipt(
        val type: IAPV4Type,
        val product: IAPV4Product,
        val receiptQuantity: Int
    ) {
        val account: HiveLifecycle.Account = HiveLifecycle.getAccount().copy()
        open var iapPayload: String? = null
            protected set
        open val isRestore: Boolean = false
        abstract val hiveiapReceipt: String
        abstract val uniqueId: String
        abstract val purchaseLog: JSONObject
        abstract var bypassInfo: String
            protected set

        protected fun setBypassInfo(): String = JSONObject().apply {
            put("market", type.name)
            put("marketPid", product.marketPid)
            put("receipt", hiveiapReceipt)
            put("uniqueId", uniqueId)
            put("quantity", receiptQuantity)
            put("iapPayload", iapPayload)
            put("isRestore", isRestore)
            put("purchaseLog", purchaseLog)
        }.toString()

        open fun toJSON(): JSONObject = JSONObject().apply {
            put("type", type.name)
            put("product", product.toJSON())
            put("receiptQuantity", receiptQuantity)
            put("iapPayload", iapPayload)
            put("isRestore", isRestore)
            put("hiveiapReceipt", hiveiapReceipt)
            put("bypassInfo", bypassInfo)
        }

        override fun toString() = StringBuilder("IAPV4Receipt").apply {
            append("\n    type: $type")
            append("\n    product: $product")
            append("\n    receiptQuantity: $receiptQuantity")
            append("\n    iapPayload: $iapPayload")
            append("\n    isRestore: $isRestore")
        }.toString()
    }

    class IAPV4PurchaseParam(var marketPid: String = "", var iapPayload: String? = null)

    fun interface IAPV4MarketInfoListener {
        fun onIAPV4MarketInfo(result: ResultAPI, iapV4TypeList: ArrayList<IAPV4Type>?)
    }

    fun interface IAPV4ProductInfoListener {
        fun onIAPV4ProductInfo(result: ResultAPI, productInfoList: ArrayList<IAPV4Product>?, balance: Int)
    }

    fun interface IAPV4PurchaseListener {
        fun onIAPV4Purchase(result: ResultAPI, receipt: IAPV4Receipt?)
    }

    fun interface IAPV4RestoreListener {
        fun onIAPV4Restore(result: ResultAPI, receiptList: ArrayList<IAPV4Receipt>?)
    }

    fun interface IAPV4TransactionFinishListener {
        fun onIAPV4TransactionFinish(result: ResultAPI, marketPid: String?)
    }
}
