/*
 * Wraps a LebiStorePurchaseInfo as an IAPV4Receipt of type HIVE_LEBI with quantity one. Its fields
 * are copied into read-only properties at construction. From these the class derives the receipt
 * JSON, the unique id and the purchase log that the base class reads, and toJSON and toString add
 * the store fields to the base output. isRestore is true unless the caller passes false.
 */
package com.galvivo.iapv4.market.lebi

import com.galvivo.IAPV4.IAPV4Product
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.IAPV4.IAPV4Type
import com.galvivo.core.HiveKeys
import com.galvivo.core.put

import org.json.JSONObject

internal class LebiStoreReceipt(
    product: IAPV4Product,
    iapPayload: String?,
    lebiStorePurchaseInfo: LebiStorePurchaseInfo,
    isRestore: Boolean = true
) : IAPV4Receipt(
    type = IAPV4Type.HIVE_LEBI,
    product = product,
    receiptQuantity = 1
) {
    override var iapPayload: String? = iapPayload
        protected set
    override val isRestore: Boolean = isRestore

    //고유 값을 여기서 세팅해주면 됨.
    val vidType: String = account.vidType

    /**
     * These copies are taken once, at construction. Later changes to the purchase info do not
     * reach the receipt.
     */
    val tradeno: Long = lebiStorePurchaseInfo.tradeNo
    val uid: Long = lebiStorePurchaseInfo.uid
    val vid: Long = lebiStorePurchaseInfo.vid
    val billItemId: String = lebiStorePurchaseInfo.billItemId
    val gameName: String = lebiStorePurchaseInfo.gameName
    val appId: String = lebiStorePurchaseInfo.appId
    val tradeMoney: Int = lebiStorePurchaseInfo.tradeMoney
    val tradeDate: String = lebiStorePurchaseInfo.tradeDate
    val itemName: String = lebiStorePurchaseInfo.itemName

    val originalJson: String = lebiStorePurchaseInfo.originalJson

    /**
     * 영수증 정보
     */
    override val hiveiapReceipt: String = kotlin.runCatching {
        // The receipt holds uid, vid, vid type, trade number and bill item id. It relies on those
        // properties already being set, which holds because initializers run in order. If building
        // the JSON throws, hiveiapReceipt becomes an empty string and construction does not fail.
        val receipt = JSONObject()
        receipt.put(HiveKeys.KEY_uid, uid)
        receipt.put(HiveKeys.KEY_vid, vid)
        receipt.put(HiveKeys.KEY_vid_type, vidType)
        receipt.put(HiveKeys.KEY_tradeno, tradeno)
        receipt.put(HiveKeys.KEY_billitemid, billItemId)
        receipt.toString()
    }.getOrDefault("")

    /**
     * 고유 아템 Id
     */
    override val uniqueId: String = tradeno.toString()

    /**
     * purchaseLog에 필요한 json object
     */
    override val purchaseLog: JSONObject = kotlin.runCatching {
        // Only vid is added, as a string. If building the log fails, it is an empty JSONObject.
        val log = JSONObject()
        log.put(HiveKeys.KEY_purchase_vid, vid.toString())
        log
    }.getOrDefault(JSONObject())

    /**
     * Called during construction, after all the fields above have been initialized.
     */
    override var bypassInfo: String = setBypassInfo()
        protected set

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder()
        builder.append(super.toString())

        builder.append("\n    billItemId: $billItemId")

        builder.append("\n")
        builder.append("\n    uid: $uid")
        builder.append("\n    vid: $vid")
        builder.append("\n    tradeno: $tradeno")

        builder.append("\n")
        builder.append("\n    gameName: $gameName")
        builder.append("\n    appId: $appId")
        builder.append("\n    tradeMoney: $tradeMoney")
        builder.append("\n    tradeDate: $tradeDate")
        builder.append("\n    itemName: $itemName")
        builder.append("\n    originalJson: $originalJson")

        builder.append("\n")
        return builder.toString()
    }

    /**
     * Adds the store fields to the base JSON, including originalJson, so the full purchase text
     * travels with the receipt.
     */
    override fun toJSON(): JSONObject {
        val jsonObject = super.toJSON()

        jsonObject.put(HiveKeys.KEY_tradeno, tradeno)
        jsonObject.put(HiveKeys.KEY_uid, uid)
        jsonObject.put(HiveKeys.KEY_vid, vid)
        jsonObject.put(HiveKeys.KEY_billItemId, billItemId)
        jsonObject.put(HiveKeys.KEY_gameName, gameName)
        jsonObject.put(HiveKeys.KEY_appId, appId)
        jsonObject.put(HiveKeys.KEY_tradeMoney, tradeMoney)
        jsonObject.put(HiveKeys.KEY_tradeDate, tradeDate)
        jsonObject.put(HiveKeys.KEY_itemName, itemName)
        jsonObject.put(HiveKeys.KEY_originalJson, originalJson)

        return jsonObject
    }
}
