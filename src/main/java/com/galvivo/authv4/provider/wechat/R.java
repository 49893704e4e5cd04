package com.galvivo.authv4.provider.wechat;

public final class R {
    private R() {}
}
