/*
 * Packages one Amazon Appstore purchase as a Hive receipt. Account fields are copied from UserData
 * and purchase fields from Receipt into properties during construction. The same eight fields are
 * then written three ways: as a JSON string in hiveiapReceipt, as a log object in purchaseLog, and
 * as additions to the superclass JSON in toJSON. The first two are built once at construction,
 * while toJSON reads the properties on every call.
 */
package com.galvivo.iapv4.market.amazon

import com.amazon.device.iap.model.Receipt
import com.amazon.device.iap.model.UserData
import com.galvivo.IAPV4.IAPV4Product
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.IAPV4.IAPV4Type
import com.galvivo.core.HiveKeys
import com.galvivo.core.put
import org.json.JSONObject

/**
 * isRestore defaults to true, so a receipt built without that argument counts as a restore unless
 * false is passed.
 */
internal class AmazonReceipt(product: IAPV4Product, userData: UserData, receipt: Receipt, iapPayload: String? = null, isRestore: Boolean = true) :
    IAPV4Receipt(IAPV4Type.AMAZON_APPSTORE, product, 3) {

    override var iapPayload: String? = iapPayload
        protected set

    override val isRestore = isRestore

    var userId = userData.userId
    var marketPlace = userData.marketplace
    var countryCode = userData.countryCode

    var receiptId = receipt.receiptId
    var sku = receipt.sku
    /**
     * The product type is kept as its enum name and the dates as their toString text; a null value
     * stays null in every output.
     */
    var productType = receipt.productType?.name
    var purchaseDate = receipt.purchaseDate?.toString()
    var cancelDate = receipt.cancelDate?.toString()

    /**
     * Built once from the properties above during construction, so reassigning one of them later
     * does not change this string. Any exception while building yields an empty string.
     */
    override val hiveiapReceipt: String = runCatching {
        val receipt = JSONObject()
        receipt.put(HiveKeys.KEY_userId, userId)
        receipt.put(HiveKeys.KEY_marketPlace, marketPlace)
        receipt.put(HiveKeys.KEY_countryCode, countryCode)
        receipt.put(HiveKeys.KEY_receiptId, receiptId)
        receipt.put(HiveKeys.KEY_sku, sku)
        receipt.put(HiveKeys.KEY_productType, productType)
        receipt.put(HiveKeys.KEY_purchaseDate, purchaseDate)
        receipt.put(HiveKeys.KEY_cancelDate, cancelDate)
        receipt.toString()
    }.getOrDefault("")

    /**
     * Read from the receipt itself, so it keeps the original id even if receiptId is reassigned.
     */
    override val uniqueId: String = receipt.receiptId

    override fun toString() = StringBuilder(super.toString()).apply {
        append("\n    userId: $userId")
        append("\n    marketPlace: $marketPlace")
        append("\n    countryCode: $countryCode")
        append("\n")
        append("\n    receiptId: $receiptId")
        append("\n")
        append("\n    sku: $sku")
        append("\n    productType: $productType")
        append("\n    purchaseDate: $purchaseDate")
        append("\n    cancelDate: $cancelDate")
        append("\n")
    }.toString()

    /**
     * Rebuilt on each call, so it reflects the current property values.
     */
    override fun toJSON(): JSONObject = super.toJSON().apply {
        put(HiveKeys.KEY_userId, userId)
        put(HiveKeys.KEY_marketPlace, marketPlace)
        put(HiveKeys.KEY_countryCode, countryCode)
        put(HiveKeys.KEY_receiptId, receiptId)
        put(HiveKeys.KEY_sku, sku)
        put(HiveKeys.KEY_productType, productType)
        put(HiveKeys.KEY_purchaseDate, purchaseDate)
        put(HiveKeys.KEY_cancelDate, cancelDate)
    }

    override val purchaseLog: JSONObject = runCatching {
        JSONObject().apply {
            put(HiveKeys.KEY_userId, userId)
            put(HiveKeys.KEY_marketPlace, marketPlace)
            put(HiveKeys.KEY_countryCode, countryCode)
            put(HiveKeys.KEY_receiptId, receiptId)
            put(HiveKeys.KEY_sku, sku)
            put(HiveKeys.KEY_productType, productType)
            put(HiveKeys.KEY_purchaseDate, purchaseDate)
            put(HiveKeys.KEY_cancelDate, cancelDate)
        }
    }.getOrElse { JSONObject() }

    /**
     * Declared last, so setBypassInfo runs after every property above has been initialized.
     */
    override var bypassInfo: String = setBypassInfo()
        protected set
}
