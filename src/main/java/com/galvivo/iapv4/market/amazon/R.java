package com.galvivo.iapv4.market.amazon;

public final class R {
    private R() {}
}
