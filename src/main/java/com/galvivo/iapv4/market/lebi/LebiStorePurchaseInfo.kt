/*
 * Parses a purchase result JSON string into typed fields. Null or blank input is rejected with
 * JSONException before any parsing. The raw text is kept in originalJson, and missing keys default
 * to zero or an empty string.
 */
package com.galvivo.iapv4.market.lebi

import org.json.JSONException
import org.json.JSONObject

class LebiStorePurchaseInfo(jsonPurchaseInfo: String?) {
    init {
        if (jsonPurchaseInfo.isNullOrBlank()) {
            throw JSONException("jsonPurchaseInfo is null")
        }
    }

    /**
     * The init block above has already thrown on null or blank input, and Kotlin runs initializers
     * in declaration order, so the assertion cannot fail.
     */
    var originalJson: String = jsonPurchaseInfo!!
        internal set
    var uid: Long = 0 //포탈 아이디
        internal set
    var vid: Long = 0 //유저 식별자.
        internal set
    var tradeNo: Long = 0 //거래번호
        internal set
    var billItemId: String = "" //결제 아템 ID
        internal set
    var gameName: String = "" //게임 이름
        internal set
    var appId: String = "" //어플리케이션 아이디
        internal set
    var tradeMoney: Int = 0 //거래 건에 대한 가격(레비)
        internal set
    var tradeDate: String = "" //거래 날짜
        internal set
    var itemName: String = "" //아템 이름
        internal set

    init {
        // Text that is not a JSON object throws here.
        val jsonObject = JSONObject(originalJson)
        uid = jsonObject.optLong("uid")
        vid = jsonObject.optLong("vid")
        tradeNo = jsonObject.optLong("tradeno")
        billItemId = jsonObject.optString("billitemid")
        gameName = jsonObject.optString("game_name")
        appId = jsonObject.optString("appid")
        tradeMoney = jsonObject.optInt("trademoney")
        tradeDate = jsonObject.optString("tradedate")
        itemName = jsonObject.optString("itemname")
    }

    override fun toString(): String {
        return "LebiStore Purchase Info: $originalJson"
    }
}
