/*
 * WeChat payment for the Lebi charge page. The page hands over a URI whose query holds the order's
 * prepay parameters; they become a WeChat PayReq, signed with the payment key when the URI brings
 * no sign. The listener hears whether WeChat took the request; WeChat answers the payment itself
 * to the game's WXPayEntryActivity.
 */
package com.galvivo.iapv4.market.lebi.wechat

import android.app.Activity
import android.net.Uri
import com.galvivo.ResultAPI
import com.galvivo.logger.LoggerImpl
import com.galvivo.module.interfaces.iapv4.market.MarketLebi
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.security.MessageDigest
import java.util.TreeMap

object LebiWXPay {
    private var wechatAppId: String? = null
    private var wechatPaymentKey: String = ""

    fun getWechatAppId(): String? = wechatAppId

    fun setWechatAppId(value: String) {
        wechatAppId = value
    }

    fun getWechatPaymentKey(): String = wechatPaymentKey

    fun setWechatPaymentKey(value: String) {
        wechatPaymentKey = value
    }

    private fun createApi(activity: Activity): IWXAPI? {
        val appId = wechatAppId?.takeIf { it.isNotBlank() } ?: return null
        return WXAPIFactory.createWXAPI(activity, appId, false).also { it.registerApp(appId) }
    }

    fun canUseWechatPay(activity: Activity?): Boolean {
        val api = activity?.let { createApi(it) } ?: return false
        return api.isWXAppInstalled && api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT
    }

    fun purchaseLebiOnWechat(activity: Activity, uri: Uri, listener: MarketLebi.OnWXPayListener) {
        val api = createApi(activity)
        if (api == null) {
            listener.onWXPay(ResultAPI(-1, ResultAPI.Code.CommonUnknown, "[LebiWXPay] WeChat app id is not set"))
            return
        }
        val req = PayReq().apply {
            appId = wechatAppId
            partnerId = uri.getQueryParameter("partnerid")
            prepayId = uri.getQueryParameter("prepayid")
            nonceStr = uri.getQueryParameter("noncestr")
            timeStamp = uri.getQueryParameter("timestamp")
            packageValue = uri.getQueryParameter("package") ?: "Sign=WXPay"
            sign = uri.getQueryParameter("sign") ?: sign(this)
        }
        val sent = api.sendReq(req)
        LoggerImpl.d("[LebiWXPay] sendReq: $sent")
        listener.onWXPay(
            if (sent) ResultAPI() else ResultAPI(-2, ResultAPI.Code.CommonUnknown, "[LebiWXPay] WeChat did not take the pay request")
        )
    }

    /** WeChat Pay's MD5 sign: the key-sorted parameters, then the payment key, in upper case. */
    private fun sign(req: PayReq): String {
        val params = TreeMap(
            mapOf(
                "appid" to req.appId, "noncestr" to req.nonceStr, "package" to req.packageValue,
                "partnerid" to req.partnerId, "prepayid" to req.prepayId, "timestamp" to req.timeStamp
            )
        )
        val raw = params.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=$wechatPaymentKey"
        return MessageDigest.getInstance("MD5").digest(raw.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02X".format(it) }
    }
}
