/*
 * Registers the Lebi market module with the module manager when androidx.startup creates it, after
 * the core, base and IapV4 initializers. Its methods only forward calls. Purchases, the WeChat app
 * id and payment key, and WeChat availability go to LebiWXPay. Alipay URL interception goes to
 * LebiAliPay, and the blacklist and market instance come from LebiStore. Behaviour changes
 * therefore belong in those objects rather than here.
 */
package com.galvivo.iapv4.market.lebi

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import androidx.startup.Initializer
import com.galvivo.HiveActivity
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IapV4Initializer
import com.galvivo.iapv4.IapV4Module
import com.galvivo.iapv4.market.lebi.alipay.LebiAliPay
import com.galvivo.iapv4.market.lebi.wechat.LebiWXPay
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.iapv4.market.MarketLebi
import java.util.ArrayList
import java.util.HashMap

class LebiInitializer:Initializer<LebiInitializer>, MarketLebi, IapV4Module{
    override fun getHiveModuleName(): String {
        return super<MarketLebi>.getHiveModuleName()
    }

    override fun create(context: Context): LebiInitializer {
        HiveModuleManager.discover(this)
        return this
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf<Class<out Initializer<*>>>(
            HiveCoreInitializer::class.java,
            HiveInitializer::class.java,
            IapV4Initializer::class.java
        )
    }

    override fun getMarketModuleInstance(): BaseMarketAPI? {
       // Returns the shared LebiStore object as this module's market implementation.
       return LebiStore;
    }

    /**
     * 위챗 결제수단 이용하여 결제
     */
    override fun purchaseLebiOnWechat(activity: Activity, uri: Uri, listener: MarketLebi.OnWXPayListener) {
        LebiWXPay.purchaseLebiOnWechat(activity, uri, listener)
    }

    override fun getLebiBlackListUrl(): ArrayList<String> {
        return LebiStore.getLebiBlackListUrl();
    }

    private var wechatAppId: String = ""

    override fun getWechatAppId(): String? {
        // The value is read from LebiWXPay, not from the local field, so whatever LebiWXPay
        // currently holds is what callers see.
        return LebiWXPay.getWechatAppId()
    }

    override fun setWechatAppId(value: String) {
        LebiWXPay.setWechatAppId(value)
        wechatAppId = value
    }

    private var wechatPaymentKey: String = ""

    override fun getWechatPaymentKey(): String {
        return LebiWXPay.getWechatPaymentKey()
    }

    override fun setWechatPaymentKey(value: String) {
        LebiWXPay.setWechatPaymentKey(value)
        wechatPaymentKey = value
    }

    override fun alipayInterceptorWithUrl(
        activity: Activity,
        view: WebView,
        url: String,
        inIframe: Boolean
    ): Boolean {
        // The Boolean from LebiAliPay is passed back unchanged to the caller.
        return LebiAliPay.payInterceptorWithUrl(activity, view, url, inIframe);
    }

    /**
     * 모듈 버전 정보 맵을 생성 및 반환하는 함수
     */
    override fun getVersionInfo(): MutableMap<String, String> {
        val versionInfoList = HashMap<String, String>()
        // The map holds only this module's fixed version entry and, unlike the Google module,
        // reports no third-party library version.
        versionInfoList[ModuleCheckName.hive_Iapv4_Lebi] = "26.3.4"
        return versionInfoList
    }

    override fun canUseWechatPay(): Boolean {
        // Availability is checked against the most recently recorded activity, not one supplied by
        // the caller.
        return LebiWXPay.canUseWechatPay(HiveActivity.getRecentActivity())
    }
}
