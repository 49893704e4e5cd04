// Stand-in for the WeChat app's reply (see the README): the intent that WeChat sends back to the
// game after a sign-in request, in the form the WeChat SDK's handleIntent takes, its checksum made
// by the SDK's own function.
package standin.wechat

import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.channel.a.a
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

object WeChatApp {
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /** The reply to a sign-in request: a code when the user agreed (errCode ERR_OK), else none. */
    fun authReply(errCode: Int, code: String? = null): Intent = reply(SendAuth.Resp().apply {
        this.errCode = errCode
        this.code = code
        state = "login"
    })

    fun reply(resp: BaseResp): Intent {
        val extras = Bundle().also { resp.toBundle(it) }
        val content = "weixin://sendresp?appid=standin"
        return Intent().putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_wxapi_command_type", resp.type)
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", WECHAT_PACKAGE)
            .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, WECHAT_PACKAGE))
    }
}
