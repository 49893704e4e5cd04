/*
 * Robolectric tests of WeChat sign-in through AuthV4ProviderWeChat. WeChatApp builds the app's
 * replies, and a WeChatApiServer on port 18402 issues codes and tokens for the app id and secret.
 * Before each test, Host starts core and base. The login helper returns a reader of the answer, so
 * a test can leave a login pending, feed a reply through onActivityNewIntent, and then await the
 * result. The tests follow one login through profile, token refresh and logout, map each kind of
 * reply to its result code, and check that token and user-info parsing keep all fields or none.
 */
package com.galvivo.authv4.provider.wechat

import android.os.Looper
import com.galvivo.ResultAPI
import com.galvivo.ResultAPI.Code
import com.galvivo.authv4.provider.AuthV4ProviderAdapter.ProviderLoginListener
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.example.Host
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.wechat.WeChatApiServer
import standin.wechat.WeChatApp

/** WeChat sign-in against the WeChat app and API server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class WeChatTest {
    private val provider get() = AuthV4ProviderWeChat

    @Before
    fun start() {
        Host.start(HiveCoreInitializer::class.java, HiveInitializer::class.java)
    }

    /**
     * Starts a login and returns a reader of its answer; the reader gives null until the listener
     * is called, and a caller can poll it or pass it to Host.await.
     */
    private fun login(): () -> ResultAPI? {
        var result: ResultAPI? = null
        provider.login(ProviderLoginListener { result = it })
        return { result }
    }

    /** Every profile answer, success or failure, is heard on the main thread. */
    private fun profile(): ResultAPI {
        var looper: Looper? = null
        var result: ResultAPI? = null
        // Records the current Looper inside the callback; the check after the await proves that
        // the answer came on the main thread.
        provider.getProfile { looper = Looper.myLooper(); result = it }
        return Host.await { result }.also { assertEquals(Looper.getMainLooper(), looper) }
    }

    @Test
    fun loginExchangesTheCodeThenProfileAndLogout() {
        val pending = login()
        // Until WeChat replies, the first login stays open, and a second login is turned away with
        // AuthV4WechatInProgress.
        Host.idleFor(10)
        assertEquals(null, pending())
        assertEquals(Code.AuthV4WechatInProgress, Host.await(login()).code)

        // An OK reply carrying a code that the server issued completes the pending login, leaving
        // a user id that starts with openid- and the server's app id.
        provider.onActivityNewIntent(WeChatApp.authReply(ErrCode.ERR_OK, server.issueCode()))
        assertTrue(Host.await(pending).isSuccess)
        assertTrue(provider.isLogIn())
        assertTrue(provider.myProviderInfo.providerUserId.startsWith("openid-"))
        assertEquals("wx6sodvevi6spj7rr", provider.myProviderInfo.providerAppId)
        val token = provider.getUserToken()
        assertTrue(token.isNotEmpty())

        assertTrue(profile().isSuccess)
        assertEquals("Stand-in User", provider.myProviderInfo.providerName)
        // An access token that no longer verifies is refreshed before the user info is read.
        server.expireAccessTokens()
        // The token now differs from the earlier one, which shows that the refreshed token was
        // stored.
        assertTrue(profile().isSuccess)
        assertNotEquals(token, provider.getUserToken())

        var loggedOut: ResultAPI? = null
        // Logout sets the user id and the token to empty strings, not to null.
        provider.logout { loggedOut = it }
        assertTrue(Host.await { loggedOut }.isSuccess)
        assertEquals("", provider.myProviderInfo.providerUserId)
        assertEquals("", provider.getUserToken())
        // With no tokens, neither verify nor refresh succeeds.
        assertEquals(Code.AuthV4WechatResponseFailLogin, profile().code)

        var friends: ResultAPI? = null
        provider.getFriends { r, _ -> friends = r }
        // After logout, getFriends fails with error code -2.
        assertEquals(-2, Host.await { friends }.errorCode)
    }

    @Test
    fun eachReplyEndsTheLogin() {
        // Each reply is paired with the code its login must end with: a cancel, a denied auth, a
        // comm error, a reply of another type, and an OK reply carrying a code the server never
        // issued.
        val replies = listOf(
            WeChatApp.authReply(ErrCode.ERR_USER_CANCEL) to Code.AuthV4CanceledLogin,
            WeChatApp.authReply(ErrCode.ERR_AUTH_DENIED) to Code.AuthV4WechatResponseFailLoginAuthDenied,
            WeChatApp.authReply(ErrCode.ERR_COMM) to Code.AuthV4WechatResponseFailLogin,
            WeChatApp.reply(SendMessageToWX.Resp()) to Code.AuthV4WechatInvalidResponse,
            WeChatApp.authReply(ErrCode.ERR_OK, "code-never-issued") to Code.AuthV4WechatResponseFailLogin,
        )
        // Each reply gets a fresh login; if a reply left its login open, the next login would be
        // refused as in progress and the code check would fail.
        replies.forEach { (reply, code) ->
            val pending = login()
            provider.onActivityNewIntent(reply)
            assertEquals(code, Host.await(pending).code)
        }
        // No reply in the list, not even the OK one with an unknown code, leaves the provider
        // logged in.
        assertFalse(provider.isLogIn())
    }

    @Test
    fun tokenAndUserInfoAreAllOrNothing() {
        val token = AuthV4ProviderWeChat.WeChatAccessToken()
        val full = JSONObject("""{"access_token":"a","expires_in":7200,"refresh_token":"r","openid":"o","scope":"s"}""")
        // With all five fields present, updateMembers succeeds and turns a missing unionid into an
        // empty string.
        assertTrue(token.updateMembers(full))
        assertEquals("", token.mUnionId)
        full.remove("refresh_token")
        // When refresh_token is dropped, the update fails and also clears the access token that
        // the earlier update had set.
        assertFalse(token.updateMembers(full))
        assertEquals(null, token.mAccessToken)

        val info = AuthV4ProviderWeChat.UserInfo()
        val user = JSONObject("""{"openid":"o","nickname":"n","sex":1,"province":"p","city":"c","country":"CN","headimgurl":"h","privilege":[],"unionid":"u"}""")
        assertTrue(info.updateUserInfo(user))
        user.remove("unionid")
        // For user info, unionid is required: without it, updateUserInfo fails and mOpenID goes
        // back to null.
        assertFalse(info.updateUserInfo(user))
        assertEquals(null, info.mOpenID)
    }

    companion object {
        /**
         * One server serves the whole class on a fixed port, and its app id is the one that login
         * reports as providerAppId.
         */
        val server = WeChatApiServer(18402, "wx6sodvevi6spj7rr", "standin-wechat-secret")
    }
}
