// Stand-in for the Amazon in-app purchasing SDK (see the README).
package com.amazon.device.iap.internal.model;

import com.amazon.device.iap.model.CoinsReward;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;

public final class ProductBuilder {
    private String sku;
    private ProductType productType;
    private String price;
    private String title;
    private String description;
    private String smallIconUrl;
    private CoinsReward coinsReward;

    public ProductBuilder setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public ProductBuilder setProductType(ProductType productType) {
        this.productType = productType;
        return this;
    }

    public ProductBuilder setPrice(String price) {
        this.price = price;
        return this;
    }

    public ProductBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ProductBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public ProductBuilder setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
        return this;
    }

    public ProductBuilder setCoinsRewardAmount(int amount) {
        this.coinsReward = new CoinsReward(amount);
        return this;
    }

    public Product build() {
        return new Product(sku, productType, price, title, description, smallIconUrl, coinsReward);
    }
}
