// Stand-in for the Amazon in-app purchasing SDK (see the README).
package com.amazon.device.iap.model;

public final class CoinsReward {
    private final int amount;

    public CoinsReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
