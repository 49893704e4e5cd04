/*
 * JSON and header keys used by the SDK, and JSONObject.put by key.
 */
package com.galvivo.core

import org.json.JSONObject

/**
 * Each constant carries the string that is actually written. Two constants can share a string
 * (KEY_purchase_vid and KEY_vid are both "vid"), and KEY_billItemId and KEY_billitemid differ only
 * by case.
 */
enum class HiveKeys(val value: String) {
    KEY_X_Access_Token("X-Access-Token"),
    KEY_appId("appId"),
    KEY_billItemId("billItemId"),
    KEY_billitemid("billitemid"),
    KEY_cancelDate("cancelDate"),
    KEY_countryCode("countryCode"),
    KEY_gameName("gameName"),
    KEY_itemName("itemName"),
    KEY_marketPlace("marketPlace"),
    KEY_originalJson("originalJson"),
    KEY_productType("productType"),
    KEY_purchaseDate("purchaseDate"),
    KEY_purchase_vid("vid"),
    KEY_receiptId("receiptId"),
    KEY_sku("sku"),
    KEY_tradeDate("tradeDate"),
    KEY_tradeMoney("tradeMoney"),
    KEY_tradeno("tradeno"),
    KEY_uid("uid"),
    KEY_userId("userId"),
    KEY_vid("vid"),
    KEY_vid_type("vid_type"),
}

/**
 * Puts by the key's string and returns the object, so calls can be chained.
 */
fun JSONObject.put(key: HiveKeys, value: Any?): JSONObject = put(key.value, value)
