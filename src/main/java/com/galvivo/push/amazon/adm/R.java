package com.galvivo.push.amazon.adm;

public final class R {
    private R() {}
}
