package com.galvivo.iapv4

import com.galvivo.module.HiveModule

/** An IAP v4 market module: it hands out its market. */
interface IapV4Module : HiveModule {
    fun getMarketModuleInstance(): BaseMarketAPI?
}
