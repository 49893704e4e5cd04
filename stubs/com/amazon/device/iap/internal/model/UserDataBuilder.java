// Stand-in for the Amazon in-app purchasing SDK (see the README).
package com.amazon.device.iap.internal.model;

import com.amazon.device.iap.model.UserData;

public final class UserDataBuilder {
    private String userId;
    private String marketplace;
    private String countryCode;

    public UserDataBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public UserDataBuilder setMarketplace(String marketplace) {
        this.marketplace = marketplace;
        return this;
    }

    public UserDataBuilder setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public UserData build() {
        return new UserData(userId, marketplace, countryCode);
    }
}
