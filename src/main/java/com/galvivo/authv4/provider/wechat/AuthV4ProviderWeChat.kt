/*
 * Implements WeChat sign-in for the AuthV4 provider framework as a singleton adapter. login()
 * sends an authorization request through the WeChat SDK. The reply comes back as an intent that
 * the host activity passes to onActivityCreated or onActivityNewIntent, which route it to
 * mIWXAPILoginHandler. A successful reply's code is exchanged for tokens on a worker thread by
 * WeChatAccessToken, and getAccessTokenListener then marks the provider logged in.
 * providerLoginListener is the shared in-flight marker: it is set before a request is sent and
 * cleared on every terminal outcome, so a second login while it is set is rejected.
 */
package com.galvivo.authv4.provider.wechat

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.widget.Toast

import com.galvivo.AuthV4
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.base.DataModel
import com.galvivo.core.Configuration
import com.galvivo.core.Network
import com.galvivo.core.Request
import com.galvivo.logger.LoggerImpl
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AuthV4ProviderWeChat : AuthV4ProviderAdapter(AuthV4.ProviderType.WECHAT) {

    private const val KEY_id = "@id"
    /**
     * Reading this for the first time also copies the id into myProviderInfo.providerAppId.
     * Because the lazy caches, that side effect happens only once; after logout clears
     * providerAppId, only a successful token exchange sets it again.
     */
    private val WECHAT_ID: String by lazy {
        getProviderJsonObject().optString(KEY_id, "").also {
            myProviderInfo.providerAppId = it
        }
    }

    private const val KEY_secret = "@secret"
    private val WECHAT_SECRET: String by lazy {
        Configuration.wechatSecret.takeIf { !it.isNullOrBlank() } ?: getProviderJsonObject().optString(KEY_secret, "")
    }

    // Evaluated once when the object is created.
    private val isWeChatInitialized: Boolean = try {
        // isProvisionalKey forces both lazy keys here, so a missing id or secret is logged as a
        // warning once and every SDK entry point then returns early. Both the lazies and this val
        // cache their values, so keys supplied after the object is created are not picked up.
        if (isProvisionalKey()) {
            true
        } else {
            throw Exception("WeChat ID is empty.")
        }
    } catch (e: Exception) {
        LoggerImpl.w("WeChatImpl", e.toString())
        false
    }

    /**
     * Created on first use and registered under the app id. The third argument disables signature
     * checking. Callers reach it only after isWeChatInitialized is true, so it is never built with
     * a blank id.
     */
    private val iwxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(
            com.galvivo.Configuration.context,
            WECHAT_ID,
            false
        ).also {
            it.registerApp(WECHAT_ID)
        }
    }

    // AuthV4ProviderAdapter
    override fun getUserToken(): String {
        // Returns an empty string before a token exchange succeeds, and again after logout resets
        // the token store.
        return mWeChatAccessToken.mAccessToken.orEmpty()
    }

    override fun setUserToken(value: String) {
        super.setUserToken(value)
    }

    private var providerLogoutListener: ProviderLogoutListener? = null
    /**
     * Acts as a one-slot lock: a non-null listener is refused (false) while another is stored.
     * Passing null always clears the slot and returns true.
     */
    private fun setProviderLogoutListener(listener: ProviderLogoutListener?): Boolean {
        if ((listener != null) && (providerLogoutListener != null)) {
            return false
        }

        providerLogoutListener = listener
        return true
    }


    fun onActivityCreated(activity: Activity) {
        LoggerImpl.i("WeChat", "WeChatImpl : onActivityCreated")
        if (!isWeChatInitialized) {
            return
        }

        // Hands the launch intent to the SDK so that a WeChat reply which started the activity
        // reaches onResp; otherwise such a reply goes unhandled and the login stays pending.
        val result = iwxApi.handleIntent(activity.intent, mIWXAPILoginHandler)
        LoggerImpl.i("WeChat", "iwxApi.handleIntent : $result")
    }

    fun onActivityNewIntent(intent: Intent) {
        LoggerImpl.i("WeChat", "WeChatImpl : onActivityNewIntent")
        if (!isWeChatInitialized) {
            return
        }

        // Same routing for replies that are delivered to an activity that is already running.
        val result = iwxApi.handleIntent(intent, mIWXAPILoginHandler)
        LoggerImpl.i("WeChat", "iwxApi.handleIntent : $result")
    }

    override fun login(listener: ProviderLoginListener) {
        // The checks run in a fixed order, each answering through toMainThread: missing key (-1),
        // a login already pending (-3), then SDK not initialized (-7). The listener is stored only
        // after all three pass, and storing it is what blocks concurrent calls.
        if (!isProvisionalKey()) {
            val result = ResultAPI(
                -1,
                ResultAPI.Code.AuthV4ProviderMissingKey,
                "Provisional key does not exist"
            )
            toMainThread(result, listener)
            return
        }

        if (providerLoginListener != null) {
            // The -3 result goes to the new caller only; the pending login keeps its own listener.
            toMainThread(
                ResultAPI( // In execution.
                    -3,
                    ResultAPI.Code.AuthV4WechatInProgress,
                    ""
                ), listener
            )
            return
        }

        if (!isWeChatInitialized) {
            val result = ResultAPI(
                -7,
                ResultAPI.Code.AuthV4WechatResponseError,
                "need WX initialize"
            )
            toMainThread(result, listener)
            providerLoginListener = null
            return
        }

        // This must be set before sendReq, because the reply arrives later through the intent
        // handlers and onResp answers whatever listener is stored here.
        providerLoginListener = listener

        // send request.
        val req =
            com.tencent.mm.opensdk.modelmsg.SendAuth.Req().apply {
                // The scope and state values are fixed, and onResp does not inspect state.
                scope = "snsapi_userinfo"
                state = "login"
            }
        val result = iwxApi.sendReq(req)
        // A false result means the request was not dispatched, so the cause is narrowed down: no
        // WeChat app, an installed app whose wxAppSupportAPI is below the required level, or
        // unknown. All three report -2 and free the slot so that login can be retried. A true
        // result leaves the listener pending until onResp.
        if (!result) {
            val ret = if (!iwxApi.isWXAppInstalled) {
                ResultAPI(
                    -2,
                    ResultAPI.Code.AuthV4WechatNotSupportedRequest,
                    "WX App is not installed"
                )
            } else if (iwxApi.wxAppSupportAPI < 0x22000001) {
                ResultAPI(
                    -2,
                    ResultAPI.Code.AuthV4WechatNotSupportedRequest,
                    "Request is not supported by this version of WX App"
                )
            } else {
                ResultAPI(-2, ResultAPI.Code.AuthV4WechatResponseError, "not supported (Unknown reason)")
            }

            toMainThread(ret, listener)
            providerLoginListener = null
        }

        // This debug toast is shown whatever sendReq returned, including on the failure path just
        // handled.
        if (com.galvivo.Configuration.useLog) {
            Toast.makeText(HiveActivity.recentActivity, "sendReq(req) result = $result", Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun logout(listener: ProviderLogoutListener) {
        // Logout is local only: it clears the user id, the app id and the tokens, then reports
        // success. The logout slot is released right after the success is posted, so only a call
        // arriving between taking and releasing the slot sees -3.
        if (!setProviderLogoutListener(listener)) {
            toMainThread(
                ResultAPI( //  In execution.
                    -3,
                    ResultAPI.Code.AuthV4WechatInProgress,
                    ""
                ), listener
            )
            return
        }

        // Because WeChat is not supported Logout we just clear all infos.
        LoggerImpl.w(AuthV4.getTAG(), "[Logout] WeChat is not supported provider.")
        myProviderInfo.providerUserId = ""
        myProviderInfo.providerAppId = null
        mWeChatAccessToken.resetAllMembers()
        // Passes the stored listener, which is the argument itself because the slot was just
        // taken.
        toMainThread(ResultAPI(), providerLogoutListener) // ResultAPI.Code.Success
        setProviderLogoutListener(null)
    }

    override fun logout(logoutListener: ProviderLogoutListener, bRemoveProviderAlso: Boolean) {
        // bRemoveProviderAlso makes no difference; both forms take the same local path.
        logout(logoutListener)
    }

    override fun getProfile() {
        getProfile(null)
    }

    override fun getProfile(listener: ProviderGetProfileListener?) {
        // Failures detected before any network call are posted to the main thread. The listener is
        // optional, so a null listener simply drops the result.
        if (!isProvisionalKey()) {
            getMainThreadHandler().post {
                val retApi = ResultAPI(
                    -1,
                    ResultAPI.Code.AuthV4ProviderMissingKey,
                    "Provisional key does not exist"
                )
                listener?.onProviderGetProfileListener(retApi)
            }
            return
        }

        if (!isWeChatInitialized) {
            getMainThreadHandler().post {
                val result = ResultAPI(
                    -7,
                    ResultAPI.Code.AuthV4WechatResponseError,
                    "need WX initialize"
                )
                listener?.onProviderGetProfileListener(result)
            }
            return
        }

        // Token verification, the optional refresh and the profile fetch all run off the main
        // thread. onGetUserInfo is called on a worker thread, and its failure branch posts the
        // listener to the main thread, as every other result is.
        myInfo.getUserInfo(mWeChatAccessToken, object : UserInfoListener {
            override fun onGetUserInfo(resultApi: ResultAPI) {
                if (resultApi.isFailure) {
                    getMainThreadHandler().post {
                        listener?.onProviderGetProfileListener(
                            ResultAPI(
                                ResultAPI.Code.AuthV4WechatResponseFailLogin,
                                ""
                            )
                        )
                    }
                    return
                }

                // Missing fields become empty strings before they are stored on the adapter.
                setUserProfileImage(myInfo.mHeadimgurl?.toString() ?: "")
                setUserName(myInfo.mNickname?.toString() ?: "")

                // Once the name and image are stored, this delegates to the adapter's getProfile
                // with the same listener.
                super@AuthV4ProviderWeChat.getProfile(listener)
            }
        })
    }

    override fun getFriends(listener: ProviderFriendsListener) {
        // Always fails with -2 on the main thread; no request is made.
        LoggerImpl.w(AuthV4.getTAG(), "[getFriends] WeChat is not supported provider.")
        getMainThreadHandler().post {
            listener.onProviderFriendsListener(
                ResultAPI(
                    -2,
                    ResultAPI.Code.AuthV4NotSupportedProviderType,
                    "[getFriends] WeChat is not supported provider."
                ),
                null
            )
        }
    }

    override fun isProvisionalKey(): Boolean {
        // Evaluating this triggers both lazy keys, including the providerAppId side effect of
        // WECHAT_ID.
        return WECHAT_ID.isNotBlank() && WECHAT_SECRET.isNotBlank()
    }
    // AuthV4ProviderAdapter

    private val mIWXAPILoginHandler: IWXAPIEventHandler by lazy {
        // A single handler instance receives every reply routed by the intent methods. onReq only
        // logs, and onResp resolves the pending login.
        object : IWXAPIEventHandler {
            override fun onReq(req: BaseReq?) {
                LoggerImpl.i("WeChat", "BaseReq ${req?.transaction}")
                toast("[onReq] result${req?.transaction}", null, Toast.LENGTH_SHORT)
            }

            override fun onResp(resp: BaseResp?) {
                LoggerImpl.i("WeChat", "BaseResp ${resp?.transaction}")
                toast("[onResp] result${resp?.transaction}", null, Toast.LENGTH_SHORT)

                // A null resp is ignored entirely and leaves the login pending.
                resp?.also { baseResp ->
                    if (baseResp is SendAuth.Resp) {
                        // Only ERR_OK keeps the login pending, because the token exchange answers
                        // later through getAccessTokenListener. Every other code answers the
                        // stored listener now and frees the slot.
                        when (baseResp.errCode) {
                            BaseResp.ErrCode.ERR_OK -> {
                                baseResp.code?.let { code ->
                                    mWeChatAccessToken.getAccessToken(code, getAccessTokenListener)
                                }
                            }
                            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                                toMainThread(ResultAPI(ResultAPI.Code.AuthV4CanceledLogin, ""), providerLoginListener)
                                providerLoginListener = null
                            }
                            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                                toMainThread(ResultAPI(ResultAPI.Code.AuthV4WechatResponseFailLoginAuthDenied, ""), providerLoginListener)
                                providerLoginListener = null
                            }
                            else -> {
                                toMainThread(ResultAPI(ResultAPI.Code.AuthV4WechatResponseFailLogin, ""), providerLoginListener)
                                providerLoginListener = null
                            }
                        }
                    } else {
                        // A reply of any type other than SendAuth.Resp is treated as invalid and
                        // ends the login.
                        toMainThread(ResultAPI(ResultAPI.Code.AuthV4WechatInvalidResponse, ""), providerLoginListener)
                        providerLoginListener = null
                    }
                }
            }
        }
    }

    /**
     * Runs on the token-exchange worker thread. When no login is pending, the result is dropped.
     * On success, the openid becomes the provider user id and the app id is restored, and the
     * adapter is marked logged in before the caller is told.
     */
    internal val getAccessTokenListener: AccessTokenListener by lazy {
        object: AccessTokenListener {
            /**
             * The token exchange never calls this; only the refresh path does.
             */
            override fun onRefreshAccessToken(resultApi: ResultAPI) {
            }

            override fun onGetAccessToken(resultApi: ResultAPI) {
                providerLoginListener?.let {
                    if (resultApi.isSuccess) {
                        myProviderInfo.providerUserId = mWeChatAccessToken.mOpenId ?: ""
                        myProviderInfo.providerAppId = WECHAT_ID
                        setLogIn(true)
                        ResultAPI().also { apiResult ->
                            toMainThread(apiResult, it)
                        }
                    } else {
                        ResultAPI(-99, ResultAPI.Code.AuthV4WechatResponseFailLogin, "").also { apiResult ->
                            toMainThread(apiResult, it)
                        }
                    }

                    providerLoginListener = null
                }
            }
        }
    }

    /**
     * Non-null means a login is in flight. login() rejects new calls with -3 until a terminal path
     * sets this back to null. The token exchange reads and clears it on its worker thread, so it
     * is volatile.
     */
    @Volatile
    internal var providerLoginListener: ProviderLoginListener? = null

    /**
     * Both callbacks are called on the worker thread that made the request, not on the main
     * thread.
     */
    interface AccessTokenListener {
        fun onGetAccessToken(resultApi: ResultAPI)
        fun onRefreshAccessToken(resultApi: ResultAPI)
    }

    /**
     * A single token store shared by login, logout, getUserToken and getProfile.
     */
    internal val mWeChatAccessToken by lazy {
        WeChatAccessToken()
    }

    class WeChatAccessToken : DataModel() {

        var mAccessToken: String? = null
        var mExpiresIn = 0
        var mRefreshToken: String? = null
        var mOpenId: String? = null
        var mScope: String? = null
        var mUnionId: String? = null
        var mValidity = false

        /**
         * All-or-nothing: fields are cleared first, then filled. If access_token, expires_in,
         * refresh_token, openid or scope is missing or mistyped, getString or getInt throws and
         * everything is cleared again. unionid is optional. Example: a reply with access_token,
         * expires_in 7200, openid and scope but no refresh_token throws at refresh_token and
         * returns false, with mAccessToken null again.
         */
        fun updateMembers(jsonObject: JSONObject): Boolean {
            resetAllMembers()
            var result = true

            try {
                mAccessToken = jsonObject.getString("access_token")
                mExpiresIn = jsonObject.getInt("expires_in")
                mRefreshToken = jsonObject.getString("refresh_token")
                mOpenId = jsonObject.getString("openid")
                mScope = jsonObject.getString("scope")
                mUnionId = jsonObject.optString("unionid")
            } catch (e: JSONException) {
                e.printStackTrace()
                resetAllMembers()
                result = false
            }

            return result
        }

        fun resetAllMembers() {
            mAccessToken = null
            mExpiresIn = 0
            mRefreshToken = null
            mOpenId = null
            mScope = null
            mUnionId = null
            mValidity = false
        }

        fun getAccessToken(code: String, listener: AccessTokenListener) {
            // 무식하지만 생성.
            HandlerThread("WeChatGetAccessToken").also { ht ->
                ht.start()
                // Runs the blocking Network.sync exchange on a new HandlerThread, then calls the
                // listener on that thread and quits it. ret stays null, so the listener gets -99,
                // on a transport failure, a missing body, unparsable JSON or a missing required
                // key.
                Handler(ht.looper).post {
                    val request = Request(
                        url = "https://api.weixin.qq.com/sns/oauth2/access_token",
                        method = Request.MethodType.GET,
                        contentType = Request.ContentType.URL_ENCODING
                    ).apply {
                        addUrlParam("appid", WECHAT_ID)
                        addUrlParam("secret", WECHAT_SECRET)
                        addUrlParam("code", code)
                        addUrlParam("grant_type", "authorization_code")
                    }

                    var ret: ResultAPI? = null
                    val response = Network.sync(request)

                    try {
                        if (response.isSuccess) {
                            response.content?.also { responceBody ->
                                JSONObject(String(responceBody)).also { responseJsonObject ->
                                    if (updateMembers(responseJsonObject)) {
                                        ret = ResultAPI()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    listener.onGetAccessToken(ret ?: ResultAPI(-99, ResultAPI.Code.AuthV4WechatResponseFailLogin, ""))
                    ht.quit()
                }
            }
        }

        fun refreshAccessTokenIfRequired(listener: AccessTokenListener) {
            // 무식하지만 생성.
            HandlerThread("WeChatRefreshAccessTokenIfRequired").also { ht ->
                ht.start()
                // Verification and, when needed, the refresh run back to back on one new thread,
                // so the listener fires on that thread before it quits. A valid token answers
                // Success and leaves the stored fields untouched.
                Handler(ht.looper).post {
                    if (!verifyAccessToken()) {
                        refreshAccessToken(listener)
                    } else {
                        listener.onRefreshAccessToken(ResultAPI(ResultAPI.Code.Success, "You don't need to update access_token"))
                    }

                    ht.quit()
                }
            }
        }

        private fun refreshAccessToken(listener: AccessTokenListener) {
            // Blocking; this is called only from the worker in refreshAccessTokenIfRequired. It
            // sends the stored refresh token, or an empty one if there is none. A reply that
            // parses but lacks a required key clears the whole store through updateMembers.
            val request = Request(
                url = "https://api.weixin.qq.com/sns/oauth2/refresh_token",
                method = Request.MethodType.GET,
                contentType = Request.ContentType.URL_ENCODING
            ).apply {
                addUrlParam("appid", WECHAT_ID)
                addUrlParam("grant_type", "refresh_token")
                addUrlParam("refresh_token", mRefreshToken ?: "")
            }

            var ret: ResultAPI? = null
            val response = Network.sync(request)

            try {
                if (response.isSuccess) {
                    response.content?.also { responceBody ->
                        JSONObject(String(responceBody)).also { responseJsonObject ->
                            if (updateMembers(responseJsonObject)) {
                                ret = ResultAPI()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            listener.onRefreshAccessToken(ret ?: ResultAPI(-99, ResultAPI.Code.AuthV4WechatResponseFailUserInfo, ""))
        }

        private fun verifyAccessToken(): Boolean {
            // A blocking check of the stored access token and openid. Because also is inline, the
            // return true inside it is a non-local return from this function. A missing errcode or
            // errmsg throws and falls through to false, as does a transport failure.
            val request = Request(
                url = "https://api.weixin.qq.com/sns/auth",
                method = Request.MethodType.GET,
                contentType = Request.ContentType.URL_ENCODING
            ).apply {
                addUrlParam("access_token", mAccessToken ?: "")
                addUrlParam("openid", mOpenId ?: "")
            }

            val response = Network.sync(request)
            if (response.isSuccess && (response.content != null)) {
                try {
                    response.content?.also { responceBody ->
                        JSONObject(String(responceBody)).also { responseJsonObject ->
                            val errcode = responseJsonObject.getInt("errcode")
                            val errmsg = responseJsonObject.getString("errmsg")

                            // Only errcode 0 together with errmsg "ok" counts as valid; errcode 0
                            // with any other message still returns false.
                            if ((errcode == 0) && (errmsg != null) && (errmsg == "ok")) {
                                return true
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return false
        }
    }

    /**
     * The profile cache: getUserInfo fills it, and getProfile reads the name and image from it.
     */
    internal val myInfo by lazy {
        UserInfo()
    }

    class UserInfo : DataModel() {
        var mOpenID: String? = null
        internal var mNickname: String? = null
        internal var mSex = 0
        internal var mProvince: String? = null
        internal var mCity: String? = null
        internal var mCountry: String? = null
        internal var mHeadimgurl: String? = null
        internal var mPrivileges: JSONArray? = null
        var mUnionID: String? = null

        /**
         * Unlike the token store, every key here is required, unionid included. For example, a
         * reply without privilege throws at getJSONArray and returns false with all fields null.
         */
        fun updateUserInfo(jsonObject: JSONObject): Boolean {
            try {
                resetAllMembers()

                mOpenID = jsonObject.getString("openid")
                mNickname = jsonObject.getString("nickname")
                mSex = jsonObject.getInt("sex")
                mProvince = jsonObject.getString("province")
                mCity = jsonObject.getString("city")
                mCountry = jsonObject.getString("country")
                mHeadimgurl = jsonObject.getString("headimgurl")
                mPrivileges = jsonObject.getJSONArray("privilege")
                mUnionID = jsonObject.getString("unionid")

                return true

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            resetAllMembers()
            return false
        }

        private fun resetAllMembers() {
            mOpenID = null
            mNickname = null
            mSex = 0
            mProvince = null
            mCity = null
            mCountry = null
            mHeadimgurl = null
            mPrivileges = null
            mUnionID = null
        }

        fun getUserInfo(accessToken: WeChatAccessToken, listener: UserInfoListener) {
            // Chains two stages: refreshAccessTokenIfRequired runs on its own thread, and only
            // when it succeeds is a second, daemon HandlerThread started for the profile request.
            // A failure in either stage reaches the listener as -99 with
            // AuthV4WechatResponseFailUserInfo.
            accessToken.refreshAccessTokenIfRequired(object : AccessTokenListener {
                override fun onRefreshAccessToken(resultApi: ResultAPI) {
                    if (resultApi.isSuccess) {
                        // 무식하지만 생성.
                        HandlerThread("WeChatGetUserInfo").also { ht ->
                            ht.isDaemon = true
                            ht.start()
                            Handler(ht.looper).post {
                                val request = Request(
                                    url = "https://api.weixin.qq.com/sns/userinfo",
                                    method = Request.MethodType.GET,
                                    contentType = Request.ContentType.URL_ENCODING
                                ).apply {
                                    // The token fields are read after the refresh stage, so a
                                    // refreshed token is the one sent.
                                    addUrlParam("access_token", accessToken.mAccessToken ?: "")
                                    addUrlParam("openid", accessToken.mOpenId ?: "")
                                }

                                var ret: ResultAPI? = null
                                val response = Network.sync(request)
                                try {
                                    if (response.isSuccess) {
                                        response.content?.also { responceBody ->
                                            JSONObject(String(responceBody)).also { responseJsonObject ->
                                                if (updateUserInfo(responseJsonObject)) {
                                                    ret = ResultAPI()
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                listener.onGetUserInfo(ret ?: ResultAPI(-99, ResultAPI.Code.AuthV4WechatResponseFailUserInfo, ""))
                                ht.quit()
                            }
                        }
                    } else {
                        listener.onGetUserInfo(ResultAPI(-99, ResultAPI.Code.AuthV4WechatResponseFailUserInfo, ""))
                    }
                }

                // Not used in this flow; refreshAccessTokenIfRequired calls only
                // onRefreshAccessToken.
                override fun onGetAccessToken(resultApi: ResultAPI) {
                }
            })
        }
    }

    /**
     * Called once per getUserInfo, on a worker thread, with either success or a -99 failure.
     */
    interface UserInfoListener {
        fun onGetUserInfo(resultApi: ResultAPI)
    }
}
