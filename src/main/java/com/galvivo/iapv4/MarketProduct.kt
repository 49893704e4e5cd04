/*
 * The store-side data of one product that a market object reads from its store. Both the set
 * functions and the properties are used by the markets, so the property setters keep other JVM
 * names.
 */
package com.galvivo.iapv4

import org.json.JSONObject

abstract class MarketProduct {
    @set:JvmName("assignMarketPid")
    var marketPid: String = ""
    @set:JvmName("assignMarketCurrency")
    var marketCurrency: String = ""
    @set:JvmName("assignMarketPrice")
    var marketPrice: Double = 0.0
    @set:JvmName("assignMarketTitle")
    var marketTitle: String = ""
    @set:JvmName("assignMarketDescription")
    var marketDescription: String = ""

    fun setMarketPid(marketPid: String) { this.marketPid = marketPid }
    fun setMarketCurrency(marketCurrency: String) { this.marketCurrency = marketCurrency }
    fun setMarketPrice(marketPrice: Double) { this.marketPrice = marketPrice }
    fun setMarketTitle(marketTitle: String) { this.marketTitle = marketTitle }
    fun setMarketDescription(marketDescription: String) { this.marketDescription = marketDescription }

    abstract fun toJSONObject(): JSONObject
}
