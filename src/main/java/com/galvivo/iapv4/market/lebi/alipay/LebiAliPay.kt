/*
 * Alipay for the Lebi charge page: Alipay's SDK takes over a payment URL that the page's web view is
 * about to load and pays it in the Alipay app, then the web view goes on to the page's return URL.
 */
package com.galvivo.iapv4.market.lebi.alipay

import android.app.Activity
import android.webkit.WebView
import com.alipay.sdk.app.PayTask
import com.galvivo.logger.LoggerImpl

object LebiAliPay {
    /** True when Alipay takes the URL, so the web view must not load it. */
    fun payInterceptorWithUrl(activity: Activity, view: WebView, url: String, inIframe: Boolean): Boolean {
        return PayTask(activity).payInterceptorWithUrl(url, inIframe) { result ->
            LoggerImpl.d("[LebiAliPay] pay result: ${result.resultCode}")
            val returnUrl = result.returnUrl
            if (!returnUrl.isNullOrEmpty()) {
                activity.runOnUiThread { view.loadUrl(returnUrl) }
            }
        }
    }
}
