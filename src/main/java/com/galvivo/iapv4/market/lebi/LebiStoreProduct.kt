/*
 * Parses one product JSON object into typed fields. It then copies the id, currency, price, title
 * and description into the MarketProduct base, so that generic purchase code can read them.
 * toJSONObject writes the same keys back, so the store fields survive a round trip through JSON. A
 * missing key falls back to an empty string or zero and does not cause an error.
 */
package com.galvivo.iapv4.market.lebi

import com.galvivo.iapv4.MarketProduct

import org.json.JSONException
import org.json.JSONObject

class LebiStoreProduct(jsonLebiStoreProductInfo: String) : MarketProduct() {
    var gameName: String = ""
        internal set
    var lebi: Int = 0
        internal set
    var rmb: Double = 0.0
        internal set
    var usd: Double = 0.0
        internal set
    var billItemId: String = ""
        internal set
    var saleStatus: String = ""
        internal set
    var itemName: String = ""
        internal set
    var itemNameEn: String = ""
        internal set
    var itemDiv: String = ""
        internal set

    init {
        // Only blank text is rejected here. Text that is not a JSON object fails in the JSONObject
        // constructor below.
        if (jsonLebiStoreProductInfo.isBlank()) {
            throw JSONException("jsonLebiStoreProductInfo is null")
        }

        val jsonObject = JSONObject(jsonLebiStoreProductInfo)
        gameName = jsonObject.optString("game_name")
        lebi = jsonObject.optInt("lebi")
        // rmb and usd become 0.0 when the key is missing or the value is not numeric.
        rmb = jsonObject.optDouble("rmb", 0.0)
        usd = jsonObject.optDouble("usd", 0.0)
        billItemId = jsonObject.optString("billitemid")
        saleStatus = jsonObject.optString("sale_status")
        itemName = jsonObject.optString("item_name")
        itemNameEn = jsonObject.optString("item_name_en")
        itemDiv = jsonObject.optString("itemdiv")

        // The base price is the lebi count, not rmb or usd, and the currency code is always LEBI.
        // For example, lebi 60 gives marketPrice 60.0.
        setMarketPid(marketPid = billItemId)
        setMarketCurrency(marketCurrency = "LEBI")
        setMarketPrice(marketPrice = lebi.toDouble())
        setMarketTitle(marketTitle = itemName)
        setMarketDescription(marketDescription = itemDiv)
    }

    /**
     * Only the store fields are written. Values set through the MarketProduct setters are not
     * added, although they are derived from these fields.
     */
    override fun toJSONObject(): JSONObject {
        val newJsonObject = JSONObject()
        newJsonObject.put("game_name", gameName)
        newJsonObject.put("lebi", lebi)
        newJsonObject.put("rmb", rmb)
        newJsonObject.put("usd", usd)
        newJsonObject.put("billitemid", billItemId)
        newJsonObject.put("sale_status", saleStatus)
        newJsonObject.put("item_name", itemName)
        newJsonObject.put("item_name_en", itemNameEn)
        newJsonObject.put("itemdiv", itemDiv)

        return newJsonObject
    }

    override fun toString(): String {
        return "LebiStoreProduct Info" +
                "\n game_name: $gameName" +
                "\n lebi: $lebi" +
                "\n rmb: $rmb" +
                "\n usd: $usd" +
                "\n billitemid: $billItemId" +
                "\n sale_status: $saleStatus" +
                "\n item_name: $itemName" +
                "\n item_name_en: $itemNameEn" +
                "\n itemdiv: $itemDiv"
    }
}
