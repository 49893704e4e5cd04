/*
 * Packages one Google Play purchase as a Hive receipt: the purchase's signed JSON and signature,
 * its order id as the unique id (the purchase token when there is none).
 */
package com.galvivo.iapv4.market.google

import com.android.billingclient.api.Purchase
import com.galvivo.IAPV4.IAPV4Product
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.IAPV4.IAPV4Type
import org.json.JSONObject

internal class PlayStoreReceipt(product: IAPV4Product, purchase: Purchase, iapPayload: String?, isRestore: Boolean) :
    IAPV4Receipt(IAPV4Type.GOOGLE_PLAYSTORE, product, purchase.quantity) {

    override var iapPayload: String? = iapPayload
        protected set
    override val isRestore = isRestore

    val purchaseToken: String = purchase.purchaseToken
    val orderId: String? = purchase.orderId

    override val hiveiapReceipt: String = JSONObject().apply {
        put("purchaseData", purchase.originalJson)
        put("signature", purchase.signature)
    }.toString()

    override val uniqueId: String = orderId ?: purchaseToken

    override val purchaseLog: JSONObject = JSONObject().apply {
        put("orderId", orderId)
        put("products", purchase.products.joinToString(","))
        put("purchaseToken", purchaseToken)
    }

    override fun toJSON(): JSONObject = super.toJSON().apply {
        put("orderId", orderId)
        put("purchaseToken", purchaseToken)
    }

    override var bypassInfo: String = setBypassInfo()
        protected set
}
