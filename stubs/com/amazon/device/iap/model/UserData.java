// Stand-in for the Amazon in-app purchasing SDK (see the README).
package com.amazon.device.iap.model;

/**
 * Has no toJSON(), unlike the Amazon SDK's UserData.
 */
public final class UserData {
    private final String userId;
    private final String marketplace;
    private final String countryCode;

    public UserData(String userId, String marketplace, String countryCode) {
        this.userId = userId;
        this.marketplace = marketplace;
        this.countryCode = countryCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getMarketplace() {
        return marketplace;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
