/*
 * Wraps a Google Play ProductDetails as a MarketProduct: a one-time product's offer price, or a
 * subscription's first offer and its first pricing phase.
 */
package com.galvivo.iapv4.market.google

import com.android.billingclient.api.ProductDetails
import com.galvivo.iapv4.MarketProduct
import org.json.JSONObject

class PlayStoreProduct(val productDetails: ProductDetails) : MarketProduct() {
    /** The subscription offer that a purchase takes, null for a one-time product. */
    val offerToken: String? = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
    private val formattedPrice: String

    init {
        val oneTime = productDetails.oneTimePurchaseOfferDetails
        val phase = productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
        marketPid = productDetails.productId
        marketCurrency = oneTime?.priceCurrencyCode ?: phase?.priceCurrencyCode ?: ""
        marketPrice = (oneTime?.priceAmountMicros ?: phase?.priceAmountMicros ?: 0L) / 1_000_000.0
        marketTitle = productDetails.title
        marketDescription = productDetails.description
        formattedPrice = oneTime?.formattedPrice ?: phase?.formattedPrice ?: ""
    }

    override fun toJSONObject(): JSONObject = JSONObject().apply {
        put("productId", productDetails.productId)
        put("productType", productDetails.productType)
        put("title", productDetails.title)
        put("description", productDetails.description)
        put("price", formattedPrice)
    }
}
