/*
 * Turns a JSON array string into a list of LebiStoreProduct when the object is built, and keeps
 * the raw text for toString. A malformed array, a non-object element or an element that
 * LebiStoreProduct rejects makes the constructor throw JSONException.
 */
package com.galvivo.iapv4.market.lebi

import org.json.JSONArray
import org.json.JSONException

class LebiStoreItemList(jsonItemListInfo: String) {
    var originalJson: String = jsonItemListInfo
        internal set
    var lebiStoreProductList: ArrayList<LebiStoreProduct> = createLebiProductList(JSONArray(originalJson))
        internal set

    private fun createLebiProductList(array: JSONArray?): ArrayList<LebiStoreProduct> {
        if (null == array) {
            throw JSONException("Invalid LebiStore product list")
        }

        val list: ArrayList<LebiStoreProduct> = ArrayList()
        val length: Int = array.length()
        for (i in 0 until length) {
            // Each element is serialized again so that LebiStoreProduct parses its own copy. An
            // empty array gives an empty list.
            val jsonString: String = array.getJSONObject(i).toString()
            val product: LebiStoreProduct = LebiStoreProduct(jsonLebiStoreProductInfo = jsonString)
            list.add(product)
        }
        return list
    }

    override fun toString(): String {
        return "LebiStore ItemList Info: $originalJson"
    }
}
