/*
 * Wraps an Amazon IAP Product as a MarketProduct. The wrapped product either comes from the store
 * or is built as a placeholder from only a product ID. toJSONObject serializes the wrapped
 * product's own fields, not the MarketProduct copies.
 */
package com.galvivo.iapv4.market.amazon

import com.amazon.device.iap.internal.model.ProductBuilder
import com.amazon.device.iap.model.Product
import com.amazon.device.iap.model.ProductType
import com.galvivo.iapv4.MarketProduct
import org.json.JSONObject

class AmazonStoreProduct : MarketProduct {
    var amazonProduct : Product
        internal set

    /**
     * The placeholder product holds only the SKU, typed as consumable, with empty text fields and
     * a zero coin reward. On the MarketProduct side only marketPid is set.
     */
    constructor(product_id: String) {
        setMarketPid(product_id)
        // 상품 ID 만 가진 빈 소모성 상품을 만든다.
        amazonProduct = with(ProductBuilder()){
            setSku(product_id)
            setProductType(ProductType.CONSUMABLE)
            setPrice("")
            setTitle("")
            setDescription("")
            setSmallIconUrl("")
            setCoinsRewardAmount(0)
            build()
        }
    } // constructor()

    constructor(product: Product){
        amazonProduct = product
        // MarketProduct 에는 '판매처에서 받아오는' 정보만 담기로 한다.
        marketPid = amazonProduct.sku
        // The price is fixed at 0.0 and not derived from amazonProduct.price. The store's price
        // string still appears under "price" in toJSONObject.
        marketPrice = 0.0
        marketTitle = amazonProduct.title
        marketDescription = amazonProduct.description
    }

    override fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            put("sku", amazonProduct.sku)
            // productType and coinsReward are read with safe calls. A missing value becomes null,
            // and org.json's put with a null value leaves that key out.
            put("productType", amazonProduct.productType?.name)
            put("price", amazonProduct.price)
            put("title", amazonProduct.title)
            put("description", amazonProduct.description)
            put("smallIconUrl", amazonProduct.smallIconUrl)
            put("coinsReward", amazonProduct.coinsReward?.amount)
        }
    }

    override fun toString(): String {
        return "AmazonStoreProduct Info : \n$amazonProduct"
    }
}
