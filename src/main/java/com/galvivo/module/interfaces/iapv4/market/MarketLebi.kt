/*
 * Declares what the Lebi market module offers: a WeChat purchase from a charge-page URI, answered
 * through OnWXPayListener, and the WeChat app id and payment key it keeps. It also lets a web view
 * hand URLs to Alipay through alipayInterceptorWithUrl, and returns the list from
 * getLebiBlackListUrl.
 */
package com.galvivo.module.interfaces.iapv4.market

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.galvivo.ResultAPI
import com.galvivo.module.HiveModule
import com.galvivo.module.ModuleCheckName

/** The Lebi market module, with the WeChat and Alipay payments of the Lebi charge page. */
interface MarketLebi : HiveModule {
    override fun getHiveModuleName(): String = ModuleCheckName.hive_Iapv4_Lebi

    fun purchaseLebiOnWechat(activity: Activity, uri: Uri, listener: OnWXPayListener)
    fun getLebiBlackListUrl(): ArrayList<String>
    fun getWechatAppId(): String?
    fun setWechatAppId(value: String)
    fun getWechatPaymentKey(): String
    fun setWechatPaymentKey(value: String)
    fun alipayInterceptorWithUrl(activity: Activity, view: WebView, url: String, inIframe: Boolean): Boolean
    fun canUseWechatPay(): Boolean

    /**
     * As a fun interface it can be passed as a lambda; LebiWXPay calls it once per purchase, with
     * either success or a negative error code.
     */
    fun interface OnWXPayListener {
        fun onWXPay(result: ResultAPI)
    }
}
