/*
 * Sends signed, form-encoded POST requests to the Lebi store endpoint and hands the parsed results
 * back to callers on the Android main thread. Each public request method starts its own background
 * thread and calls internalRequestNetwork, which builds the body with basePostBody and sends it
 * with post. basePostBody adds the protocol name, app id and account fields, then an MD5 signature
 * from createSignString and createHash. Network failures come back as IapException carrying a
 * ResultAPI, which the public methods turn into the listener's failure result. On success the
 * listener is posted to the main looper and the thread returns early, so each outcome posts the
 * callback once.
 */
package com.galvivo.iapv4.market.lebi

import android.os.Handler
import android.os.Looper

import com.galvivo.ResultAPI
import com.galvivo.core.Configuration
import com.galvivo.core.HiveKeys
import com.galvivo.core.Network
import com.galvivo.core.OauthToken
import com.galvivo.core.Request
import com.galvivo.iapv4.IapException
import com.galvivo.logger.LoggerImpl
import com.galvivo.protocol.UrlManager
import com.galvivo.standalone.HiveLifecycle

import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.TreeMap

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own, so every call builds its parameters and handler from scratch and
 * concurrent calls share nothing but the global account, configuration and token objects they
 * read.
 */
class LebiStoreHelper {

    /**
     * Each value is the exact string sent in the "protocol" field and is also what basePostBody
     * switches on to decide which account fields and extra parameters to add.
     */
    private enum class REQUEST_LEBISTORE_NETWORK_API(val value: String) {
        REQUEST_LEBISTORE_API_INITIALIZE("item_info"),
        REQUEST_LEBISTORE_API_PURCHASE("purchase"),
        REQUEST_LEBISTORE_API_BALANCE("balance_inquiry"),
        REQUEST_LEBISTORE_API_VERIFYORDER("VerifyOrder"),
        REQUEST_LEBISTORE_API_BLACKLIST("black_list"),
    }

    fun getChargeUrl(): String {
        return UrlManager.LebiWeb.charge
    }

    /**
     * Fetches the item list on a worker thread and reports either a parsed LebiStoreItemList with
     * a Success result, or a null list with a failure result.
     */
    fun initialize(listener: (ResultAPI, LebiStoreItemList?) -> Unit) {
        LoggerImpl.d("[LebiStoreHelper] initialize")

        // Bound to the main looper so every listener call below runs on the UI thread, not on the
        // worker thread that did the blocking network call.
        val handler = Handler(Looper.getMainLooper())
        val thread = Thread(Runnable {

            var result: ResultAPI
            try {
                // orEmpty turns a null body into "", which makes JSONObject throw JSONException,
                // so an empty response lands in the -5 IAPLebiInitializeJsonException branch.
                val response: String = internalRequestNetwork(
                    REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_INITIALIZE,
                    null
                ).orEmpty()
                val json = JSONObject(response)
                val code: Int = json.getInt("result_code")
                val msg: String = json.optString("result_msg", "[LebiStoreHelper] initialize failed. Code: $code")
                // Only result_code 200 counts as success; any other code, such as 401 or 500,
                // becomes a -8 IAPLebiInitializeNetworkError carrying the server's result_msg when
                // present.
                when (code) {
                    200 -> {
                        val list = json.getJSONArray("itemlist").toString()
                        val itemList = LebiStoreItemList(list)
                        handler.post {
                            val callResult = ResultAPI(0, ResultAPI.Code.Success, msg)
                            listener.invoke(callResult, itemList)
                        }
                        // Returning here skips the shared failure post below, so the success path
                        // calls the listener once and never also with a null list.
                        return@Runnable
                    }
                    else -> {
                        LoggerImpl.w("[LebiStoreHelper] initialize failed: $code")
                        result = ResultAPI(-8, ResultAPI.Code.IAPLebiInitializeNetworkError, msg)
                    }
                }
            } catch (e: IapException) {
                result = e.iapResult
                LoggerImpl.w("[LebiStoreHelper] initialize failed: $result")
            } catch (e: JSONException) {
                e.printStackTrace()
                result = ResultAPI(
                    -5,
                    ResultAPI.Code.IAPLebiInitializeJsonException,
                    "[LebiStoreHelper] initialize failed: $e",
                )
                LoggerImpl.w("[LebiStoreHelper] initialize failed: $e")
            }
            // Reached by every failure path, with result already set by the else branch or one of
            // the catch blocks.
            handler.post {
                LoggerImpl.w("[LebiStoreHelper] initialize result: $result")
                listener.invoke(result, null)
            }
        })
        thread.start()
    }

    /**
     * pid, marketPid and iapPayload are not interpreted here; they are passed back unchanged to
     * the listener on both success and failure so the caller can match the reply to its request.
     * Only marketPid is sent, as billitemid.
     */
    fun purchase(
        pid: String,
        marketPid: String,
        iapPayload: String?,
        listener: (ResultAPI, String, String, String?, LebiStorePurchaseInfo?) -> Unit
    ) {
        LoggerImpl.d("[LebiStoreHelper] purchase")

        val handler = Handler(Looper.getMainLooper())
        val thread = Thread(Runnable {
            // This map is filled in further by basePostBody, which adds protocol, appid, account
            // fields, trade_code, corp and sign to the same instance.
            val params = HashMap<String, String>()
            params["billitemid"] = marketPid

            var result: ResultAPI
            try {
                val response: String = internalRequestNetwork(
                    REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_PURCHASE,
                    params
                ).orEmpty()
                val json = JSONObject(response)
                val code: Int = json.getInt("result_code")
                val msg: String = json.optString("result_msg", "[LebiStoreHelper] purchase failed. Code: $code")
                when (code) {
                    200 -> {
                        val purchaseInfo = LebiStorePurchaseInfo(json.getJSONObject("purchase_info").toString())
                        handler.post {
                            val callResult = ResultAPI(0, ResultAPI.Code.Success, msg)
                            LoggerImpl.d("[LebiStoreHelper] LebiStoreHelper purchase successful")
                            listener.invoke(callResult, pid, marketPid, iapPayload, purchaseInfo)
                        }
                        return@Runnable
                    }
                    else -> {
                        LoggerImpl.w("[LebiStoreHelper] purchase failed: $code")
                        result = ResultAPI(-8, ResultAPI.Code.IAPLebiPurchaseNetworkError, msg)
                    }
                }
            } catch (e: IapException) {
                result = e.iapResult
                LoggerImpl.w("[LebiStoreHelper] purchase failed: $result")
            } catch (e: Exception) {
                // This catch takes any Exception, including errors thrown while building
                // LebiStorePurchaseInfo, and reports all of them under the JSON exception code
                // with -5.
                result = ResultAPI(
                    -5,
                    ResultAPI.Code.IAPLebiPurchaseJsonException,
                    "[LebiStoreHelper] purchase failed: $e"
                )
                LoggerImpl.w("[LebiStoreHelper] purchase failed: $e")
            }
            handler.post {
                LoggerImpl.w("[LebiStoreHelper] purchase result: $result")
                listener.invoke(result, pid, marketPid, iapPayload, null)
            }
        })
        thread.start()
    }

    /**
     * Asks the server to confirm an order by its trade number; on 200 the "orderInfo" object is
     * parsed into LebiStorePurchaseInfo and handed over with Success.
     */
    fun verifyOrder(tradeno: Long, listener: (ResultAPI?, LebiStorePurchaseInfo?) -> Unit) {
        LoggerImpl.d("[LebiStoreHelper] verifyOrder")

        val handler = Handler(Looper.getMainLooper())
        val thread = Thread(Runnable {
            val params = HashMap<String, String>()
            params["tradeno"] = tradeno.toString()

            // Stays null unless the request throws an IapException, so null here means the network
            // step itself raised no error.
            var result: ResultAPI? = null
            var response = ""
            try {
                response = internalRequestNetwork(
                    REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_VERIFYORDER,
                    params
                ).orEmpty()
            } catch (e: IapException) {
                result = e.iapResult
            }
            // JSON is parsed only when the request raised no error and the body has non-whitespace
            // text. A blank body with no error falls to the else branch, where result is still
            // null, so the listener then receives a null ResultAPI and null info.
            val verifyResult = if (result == null && response.isNotBlank()) {
                try {
                    val json = JSONObject(response)
                    val code: Int = json.getInt("result_code")
                    val msg: String = json.optString(
                        "result_msg",
                        "[LebiStoreHelper] verifyOrder failed. Code: $code"
                    )
                    when (code) {
                        200 -> {
                            val purchaseInfo =
                                LebiStorePurchaseInfo(json.getJSONObject("orderInfo").toString())
                            LoggerImpl.d("[LebiStoreHelper] verifyOrder successful")
                            handler.post {
                                listener.invoke(
                                    ResultAPI(0, ResultAPI.Code.Success, msg),
                                    purchaseInfo
                                )
                            }
                            return@Runnable
                        }
                        else -> {
                            LoggerImpl.w("[LebiStoreHelper] verifyOrder failed: $code")
                            ResultAPI(-8, ResultAPI.Code.IAPLebiVerifyOrderNetworkError, msg)
                        }
                    }
                } catch (e: JSONException) {
                    LoggerImpl.w("[LebiStoreHelper] verifyOrder failed: $e")
                    ResultAPI(
                        -5,
                        ResultAPI.Code.IAPLebiVerifyOrderJsonException,
                        "[LebiStoreHelper] purchase failed: $e"
                    )
                }
            } else {
                // Covers both a request error, whose IapException result is passed on as is, and
                // the blank-body case, where the logged and returned value is null.
                LoggerImpl.w("[LebiStoreHelper] verifyOrder failed: $result")
                result
            }
            // The when and try blocks above are expressions, so verifyResult is the last value of
            // whichever branch ran; the success branch never gets here because it returns after
            // posting.
            handler.post {
                LoggerImpl.w("[LebiStoreHelper] verifyOrder result: $verifyResult")
                listener.invoke(verifyResult, null)
            }
        })
        thread.start()
    }

    /**
     * Queries the account's Lebi balance; the request sends only the common fields added by
     * basePostBody, because the caller adds nothing to the empty map.
     */
    fun balance(listener: (ResultAPI, LebiStoreBalance?) -> Unit) {
        LoggerImpl.d("[LebiStoreHelper] balance")

        val handler = Handler(Looper.getMainLooper())
        val thread = Thread(Runnable {
            val params = HashMap<String, String>()

            var result: ResultAPI
            try {
                val response: String = internalRequestNetwork(
                    REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_BALANCE,
                    params
                ).orEmpty()
                val json = JSONObject(response)
                val code: Int = json.getInt("result_code")
                val msg: String = json.optString("result_msg",
                    "[LebiStoreHelper] balance failed. Code: $code")
                // The when is assigned to result, but the 200 branch leaves the Runnable through
                // return@Runnable after posting, so only the else branch actually supplies a
                // value.
                result = when (code) {
                    200 -> {
                        val list: String = json.getJSONObject("balance").toString()
                        val balance: LebiStoreBalance = LebiStoreBalance(list)
                        LoggerImpl.dL("[LebiStoreHelper] LebiBalance: $balance")
                        LoggerImpl.dR("[LebiStoreHelper] LebiBalance: ")
                        LoggerImpl.d("[LebiStoreHelper] LebiStoreHelper balance successful")
                        handler.post {
                            val callResult = ResultAPI(0, ResultAPI.Code.Success, msg)
                            listener.invoke(callResult, balance)
                        }
                        return@Runnable
                    }
                    else -> {
                        LoggerImpl.w("[LebiStoreHelper] balance failed: $code")
                        ResultAPI(-8, ResultAPI.Code.IAPLebiBalanceNetworkError, msg)
                    }
                }
            } catch (e: IapException) {
                result = e.iapResult
                LoggerImpl.w("[LebiStoreHelper] balance failed: " + result);
            } catch (e: JSONException) {
                LoggerImpl.w("[LebiStoreHelper] balance failed: $e")
                result = ResultAPI(
                    -5,
                    ResultAPI.Code.IAPLebiBalanceParamJsonException,
                    "[LebiStoreHelper] balance failed: $e"
                )
            }
            handler.post {
                LoggerImpl.w("[LebiStoreHelper] balance result: $result")
                listener.invoke(result, null)
            }
        })
        thread.start()
    }

    /**
     * Always calls the listener with a non-null list: the URLs on a 200 response, or an empty list
     * on a non-200 code, an IapException or a JSON error.
     */
    fun requestBlackListScheme(listener: (ArrayList<String>?) -> Unit) {
        LoggerImpl.d("[LebiStoreHelper] requestBlackListScheme")

        val handler = Handler(Looper.getMainLooper())
        val thread = Thread(Runnable {
            val blackList = ArrayList<String>()
            val params = HashMap<String, String>()
            try {
                val response: String = internalRequestNetwork(
                    REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_BLACKLIST,
                    params
                ).orEmpty()
                val json = JSONObject(response)
                val code: Int = json.getInt("result_code")
                when (code) {
                    200 -> {
                        LoggerImpl.d("[LebiStoreHelper] requestBlackListScheme success")
                        val array = json.getJSONArray("blacklist")
                        if (array.length() > 0) {
                            for(index in 0 until array.length()) {
                                // optString returns an empty string when an entry has no "url"
                                // field, so such entries still add an element, and the list length
                                // always equals the array length.
                                blackList.add(array.getJSONObject(index).optString("url"))
                            }
                        }
                    }
                    else -> {
                        LoggerImpl.w("[LebiStoreHelper] requestBlackListScheme failed: $code")
                    }
                }
            } catch (e: IapException) {
                LoggerImpl.w("[LebiStoreHelper] requestBlackListScheme failed: $e")
            } catch (e: JSONException) {
                LoggerImpl.w("[LebiStoreHelper] requestBlackListScheme failed: $e")
            }
            handler.post {
                listener.invoke(blackList)
            }
        })
        thread.start()
    }

    /**
     * Wraps body building and sending so that callers see a single failure type: each caught
     * exception becomes a ResultAPI rethrown inside an IapException. JSON and argument errors map
     * to -1, IO errors to -5, and anything else to -99 CommonUnknown.
     */
    private fun internalRequestNetwork(
        requestType: REQUEST_LEBISTORE_NETWORK_API,
        params: MutableMap<String, String>?,
    ): String? {
        LoggerImpl.iL("[LebiStoreHelper] internalRequestNetwork: $requestType, params: $params")
        LoggerImpl.iR("[LebiStoreHelper] internalRequestNetwork: $requestType, params: ")

        var internalRequestResult: String?
        var internalRequestError: ResultAPI?
        try {
            // basePostBody runs inside the try, so an exception it throws is also converted to an
            // IapException by the catch blocks below.
            internalRequestResult = post(basePostBody(requestType, params))
            internalRequestError = null
        } catch (e: JSONException) {
            LoggerImpl.w("[LebiStoreHelper] post JSONException: $e")
            internalRequestResult = null
            internalRequestError = ResultAPI(
                -1,
                ResultAPI.Code.IAPLebiInternalRequestException,
                e.toString()
            )
        } catch (e: IllegalArgumentException) {
            LoggerImpl.w("[LebiStoreHelper] post IllegalArgumentException: $e")
            internalRequestResult = null
            internalRequestError = ResultAPI(
                -1,
                ResultAPI.Code.IAPLebiInternalRequestException,
                e.toString()
            )
        } catch (e: IOException) {
            LoggerImpl.w("[LebiStoreHelper] post IOException: $e")
            internalRequestResult = null
            internalRequestError = ResultAPI(
                -5,
                ResultAPI.Code.IAPLebiInternalRequestException,
                e.toString()
            )
        } catch (e: Exception) {
            LoggerImpl.w("[LebiStoreHelper] post Exception: $e")
            internalRequestResult = null
            internalRequestError = ResultAPI(-99, ResultAPI.Code.CommonUnknown, e.toString())
        }

        // Throwing after the try and catch blocks, rather than inside them, keeps this
        // IapException from being caught by the generic Exception handler above.
        if (internalRequestError != null) {
            throw IapException(internalRequestError)
        }

        return internalRequestResult
    }

    /**
     * Returns the same map it was given when bodyParams is non-null, so callers' maps are changed
     * in place. Field order does not matter here, because both the signature and the body are
     * built from a sorted copy.
     */
    @Throws(Exception::class)
    private fun basePostBody(requestType: REQUEST_LEBISTORE_NETWORK_API,
        bodyParams: MutableMap<String, String>?): MutableMap<String, String> {
        val params: MutableMap<String, String> = bodyParams ?: HashMap()
        LoggerImpl.i("[LebiStoreHelper] basePostBody")
        params["protocol"] = requestType.value
        params["appid"] = Configuration.getAppId()
        // The blacklist request carries only protocol, appid, corp and sign; every other request
        // also carries whatever account identity is available.
        when (requestType) {
            REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_BLACKLIST -> {

            }
            else -> {
                val accountData = HiveLifecycle.getAccount()
                val uid = accountData.uid
                val uidSession = accountData.uidSession
                val vid = accountData.vid
                val vidSession = accountData.vidSession
                // An id is sent only together with its session; if either is null or blank, both
                // fields are left out rather than sent half filled.
                if (!uid.isNullOrBlank() && !uidSession.isNullOrBlank()) {
                    params["uid"] = uid
                    params["session_hive"] = uidSession
                }
                if (!vid.isNullOrBlank() && !vidSession.isNullOrBlank()) {
                    params["vid"] = vid
                    // When the account has no vidType, "v4" is sent in its place.
                    params["vidType"] = accountData.vidType ?: "v4"
                    params["session_lc"] = vidSession
                }
                var maybeAuid = accountData.did
                if (maybeAuid?.isBlank() == true) {
                    maybeAuid = null
                }
                if (!maybeAuid.isNullOrBlank()) {
                    params["did"] = maybeAuid
                }
                when (requestType) {
                    REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_INITIALIZE,
                    REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_BALANCE,
                    REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_VERIFYORDER -> {
                    }
                    REQUEST_LEBISTORE_NETWORK_API.REQUEST_LEBISTORE_API_PURCHASE -> {
                        // Only the purchase protocol adds trade_code; the initialize, balance and
                        // verify protocols need nothing beyond the account fields.
                        params["trade_code"] = "03"
                    }
                    else -> {
                        throw Exception("invalid lebi protocol.")
                    }
                }
            }
        }
        // corp must be set before sign, because the signature covers every field already in the
        // map; sign itself is added afterwards, so it is not part of its own input.
        params["corp"] = "c2s"
        params["sign"] = createSignString(params)
        LoggerImpl.iL("[LebiStoreHelper] basePostBody params: ${params.keys}")
        LoggerImpl.iR("[LebiStoreHelper] basePostBody params: ")
        return params
    }

    // MD5 over the key-sorted "key=value" pairs joined by '&', followed by the shared sign key
    private fun createSignString(params: Map<String, String>): String {
        LoggerImpl.i("[LebiStoreHelper] createSignString")

        // The TreeMap sorts keys in natural String order, so the server can rebuild the same
        // string. For example, {protocol=balance_inquiry, corp=c2s, appid=A} becomes
        // "appid=A&corp=c2s&protocol=balance_inquiry" before the key suffix is added. Values are
        // signed raw, not URL-encoded.
        val tmpData = TreeMap<String, String>(params)
        val buffer = StringBuilder()
        val iter: Iterator<Map.Entry<String, String>> = tmpData.entries.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            buffer.append(entry.key).append('=').append(entry.value)
            if (iter.hasNext()) {
                buffer.append('&')
            }
        }
        val raw: String = buffer.append("&key=<LEBI_SIGN_KEY>").toString()

        // Hashes the UTF-8 bytes so that non-ASCII values sign the same way the server decodes
        // them from the UTF-8 body.
        return createHash("MD5", raw.toByteArray(Charset.forName("UTF-8")))
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, so MD5's 16 bytes give 32
     * characters. If the algorithm is unavailable, the digester stays null and an empty string is
     * returned.
     */
    private fun createHash(algorithm: String, data: ByteArray): String {
        LoggerImpl.i("[LebiStoreHelper] createHash")
        var digester: MessageDigest? = null
        try {
            digester = MessageDigest.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        digester?.update(data)
        val digest = digester?.digest()
        var converted = ""
        // Formatting a Byte with %02x maps negative values into 0..255, so -1 becomes "ff" and 10
        // becomes "0a".
        if (digest != null) for (d in digest) converted += String.format("%02x", d)
        return converted
    }

    /**
     * Sends the parameters as an application/x-www-form-urlencoded body to the LebiApiV2 purchase
     * URL, whatever the protocol, and returns the response text. A failed response throws an
     * IapException with -5 IAPLebiPostException.
     */
    private fun post(params:  Map<String, String>?): String {
        if (params == null) {
            throw IllegalArgumentException("[LebiStoreHelper] invalid params: (null)")
        }

        val baseUrl = UrlManager.LebiApiV2.purchase
        // Sorted in the same key order as the signature; values are URL-encoded here, so "a b" is
        // sent as "a+b" while the signature used "a b".
        val tmpData = TreeMap<String, String>(params)
        val buffer = StringBuilder()
        val iter: Iterator<Map.Entry<String, String>> = tmpData.entries.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            buffer.append(entry.key).append('=').append(URLEncoder.encode(entry.value, "UTF-8"))
            if (iter.hasNext()) {
                buffer.append('&')
            }
        }
        val body: String = buffer.toString()

        LoggerImpl.dL("[LebiStoreHelper] Posting to $baseUrl")
        LoggerImpl.dR("[LebiStoreHelper] Posting")


        val request = Request(baseUrl, body.toByteArray(Charsets.UTF_8))
        request.header["Content-Type"] = Request.ContentType.URL_ENCODING.value + ";charset=UTF-8"
        request.header["Accept"] = Request.ContentType.JSON.value
        // The token is attached only if one exists. When isExpire(60) reports true, refresh is
        // called before accessToken is read, and a null access token leaves the header out.
        OauthToken.getCurrentOauthToken()?.let { oauthToken ->
            if (oauthToken.isExpire(60)) {
                oauthToken.refresh()
            }
            val accessToken = oauthToken.accessToken
            if (accessToken != null) {
                request.header[HiveKeys.KEY_X_Access_Token.value] = accessToken
            }
        }
        // Blocking call, which is why every public method runs this path on its own worker thread
        // rather than on the main looper.
        val response = Network.sync(request)
        if (!response.isSuccess()) {
            LoggerImpl.w("[LebiStoreHelper] post Exception: bad response")
            throw IapException(-5, ResultAPI.Code.IAPLebiPostException,
                "[LebiStoreHelper] post Exception: bad response")
        } else {
            val content = response.content
            // A successful response with no content gives "", which the callers then reject as
            // invalid JSON or, in verifyOrder, as a blank body.
            return content?.toString(Charsets.UTF_8).orEmpty()
        }
    }
}
