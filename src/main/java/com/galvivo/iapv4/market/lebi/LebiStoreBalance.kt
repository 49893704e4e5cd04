/*
 * Parses a Lebi balance JSON string into its three counts, keeping the raw text for toString.
 */
package com.galvivo.iapv4.market.lebi

import org.json.JSONException
import org.json.JSONObject

class LebiStoreBalance(jsonLebiBalanceInfo: String) {
    lateinit var originalJson: String
        internal set
    var total: Int = 0
        internal set
    var real: Int = 0
        internal set
    var bonus: Int = 0
        internal set
    init {
        // Blank input throws, and malformed JSON throws from the JSONObject constructor. Missing
        // keys read as 0, so {"real":7} gives total 0, real 7 and bonus 0.
        if (jsonLebiBalanceInfo.isBlank()) throw JSONException("jsonLebiBalanceInfo is null")
        originalJson = jsonLebiBalanceInfo
        val obj = JSONObject(originalJson)
        total = obj.optInt("total")
        real = obj.optInt("real")
        bonus = obj.optInt("bonus")
    }

    override fun toString(): String {
        return "LebiBalance Info: " + originalJson
    }
}
