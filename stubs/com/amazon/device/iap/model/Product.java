// Stand-in for the Amazon in-app purchasing SDK (see the README).
package com.amazon.device.iap.model;

/**
 * Has no toJSON(), unlike the Amazon SDK's Product, so callers must read each getter.
 */
public final class Product {
    private final String sku;
    private final ProductType productType;
    private final String price;
    private final String title;
    private final String description;
    private final String smallIconUrl;
    private final CoinsReward coinsReward;

    public Product(String sku, ProductType productType, String price, String title, String description,
                   String smallIconUrl, CoinsReward coinsReward) {
        this.sku = sku;
        this.productType = productType;
        this.price = price;
        this.title = title;
        this.description = description;
        this.smallIconUrl = smallIconUrl;
        this.coinsReward = coinsReward;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public CoinsReward getCoinsReward() {
        return coinsReward;
    }

    @Override
    public String toString() {
        return "Product(" + sku + ", " + productType + ", " + price + ", " + title + ")";
    }
}
