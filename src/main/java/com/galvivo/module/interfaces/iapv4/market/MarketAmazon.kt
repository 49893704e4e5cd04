package com.galvivo.module.interfaces.iapv4.market

import android.content.Context
import com.galvivo.module.HiveModule
import com.galvivo.module.ModuleCheckName

/** The Amazon Appstore market module, and the user's age data that the Appstore gives. */
interface MarketAmazon : HiveModule {
    override fun getHiveModuleName(): String = ModuleCheckName.hive_Iapv4_Amazon

    fun getMyData(context: Context): UserData?

    data class UserData(
        val responseStatus: String?,
        val userStatus: String?,
        val userAgeLowerRange: Int?,
        val userAgeUpperRange: Int?,
        val userMostRecentApprovalDate: String?,
        val amazonUserId: String?
    )
}
