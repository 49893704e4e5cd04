// Stand-in for the WeChat API server (see the README). It answers sns/oauth2/access_token,
// sns/oauth2/refresh_token, sns/auth and sns/userinfo for one app, from the sign-in codes that the
// WeChat app stand-in gets from issueCode() and the tokens it issued itself.
package standin.wechat

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import standin.HttpStandIn
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class WeChatApiServer(port: Int, private val appId: String, private val secret: String) : HttpStandIn(port) {
    private val codes = ConcurrentHashMap.newKeySet<String>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()

    /** A one-time sign-in code, as WeChat gives the app after the user agrees. */
    fun issueCode(): String = UUID.randomUUID().toString().also { codes.add(it) }

    /** Lets every access token run out, as time does. */
    fun expireAccessTokens() = accessTokens.clear()

    override fun answer(exchange: HttpExchange, params: Map<String, String>): Pair<Int, String> {
        val answer = when (path(exchange)) {
            "/sns/oauth2/access_token" ->
                if (params["appid"] != appId || params["secret"] != secret) error(40125, "invalid appsecret")
                else if (params["grant_type"] != "authorization_code" || !codes.remove(params["code"])) error(40029, "invalid code")
                else tokens("openid-" + params["code"]!!.take(8))
            "/sns/oauth2/refresh_token" ->
                refreshTokens[params["refresh_token"]].takeIf { params["appid"] == appId }?.let { tokens(it) }
                    ?: error(40030, "invalid refresh_token")
            "/sns/auth" ->
                if (accessTokens[params["access_token"]] == params["openid"]) error(0, "ok") else error(40003, "invalid openid")
            "/sns/userinfo" -> accessTokens[params["access_token"]]?.takeIf { it == params["openid"] }?.let {
                JSONObject().put("openid", it).put("nickname", "Stand-in User").put("sex", 1).put("province", "Guangdong")
                    .put("city", "Shenzhen").put("country", "CN").put("headimgurl", "https://wx.standin/avatar/$it.png")
                    .put("privilege", JSONArray()).put("unionid", "union-$it")
            } ?: error(40001, "invalid credential")
            else -> return 404 to "{}"
        }
        return 200 to answer.toString()
    }

    private fun tokens(openId: String): JSONObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = openId
        refreshTokens[refresh] = openId
        return JSONObject().put("access_token", access).put("expires_in", 7200).put("refresh_token", refresh)
            .put("openid", openId).put("scope", "snsapi_userinfo").put("unionid", "union-$openId")
    }

    private fun error(code: Int, message: String) = JSONObject().put("errcode", code).put("errmsg", message)
}
