/*
 * The base of an AuthV4 sign-in provider: the provider's keys from the app's hive_config raw
 * resource, what it knows of the signed-in user, its listeners, and answers on the main thread.
 */
package com.galvivo.authv4.provider

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.galvivo.AuthV4
import com.galvivo.Configuration
import com.galvivo.ResultAPI
import org.json.JSONObject

abstract class AuthV4ProviderAdapter(val providerType: AuthV4.ProviderType) {

    class ProviderInfo(val providerType: AuthV4.ProviderType) {
        var providerAppId: String? = null
        var providerUserId: String = ""
        var providerName: String = ""
        var providerImageUrl: String = ""
    }

    fun interface ProviderLoginListener {
        fun onProviderLoginListener(result: ResultAPI)
    }

    fun interface ProviderLogoutListener {
        fun onProviderLogoutListener(result: ResultAPI)
    }

    fun interface ProviderGetProfileListener {
        fun onProviderGetProfileListener(result: ResultAPI)
    }

    fun interface ProviderFriendsListener {
        fun onProviderFriendsListener(result: ResultAPI, friendProviderUserIds: ArrayList<String>?)
    }

    val myProviderInfo = ProviderInfo(providerType)
    private var userToken = ""
    private var logIn = false

    abstract fun login(listener: ProviderLoginListener)
    abstract fun logout(listener: ProviderLogoutListener)
    abstract fun logout(logoutListener: ProviderLogoutListener, bRemoveProviderAlso: Boolean)
    abstract fun getFriends(listener: ProviderFriendsListener)
    abstract fun isProvisionalKey(): Boolean

    open fun getUserToken(): String = userToken

    protected open fun setUserToken(value: String) {
        userToken = value
    }

    fun isLogIn(): Boolean = logIn

    fun setLogIn(value: Boolean) {
        logIn = value
    }

    fun setUserName(name: String) {
        myProviderInfo.providerName = name
    }

    fun setUserProfileImage(url: String) {
        myProviderInfo.providerImageUrl = url
    }

    open fun getProfile() = getProfile(null)

    /** The profile is what myProviderInfo holds; the listener hears on the main thread. */
    open fun getProfile(listener: ProviderGetProfileListener?) {
        getMainThreadHandler().post { listener?.onProviderGetProfileListener(ResultAPI()) }
    }

    /**
     * This provider's section of the app's hive_config, {"providers": {"<TYPE>": {...}}}. It throws
     * while the SDK has no context yet.
     */
    fun getProviderJsonObject(): JSONObject {
        val context = Configuration.context
        val id = context.resources.getIdentifier("hive_config", "raw", context.packageName)
        val text = context.resources.openRawResource(id).use { it.readBytes().toString(Charsets.UTF_8) }
        return JSONObject(text).optJSONObject("providers")?.optJSONObject(providerType.name) ?: JSONObject()
    }

    fun getMainThreadHandler() = Handler(Looper.getMainLooper())

    fun toMainThread(result: ResultAPI, listener: ProviderLoginListener?) {
        getMainThreadHandler().post { listener?.onProviderLoginListener(result) }
    }

    fun toMainThread(result: ResultAPI, listener: ProviderLogoutListener?) {
        getMainThreadHandler().post { listener?.onProviderLogoutListener(result) }
    }

    /** A debug toast, shown only while the game has the SDK's log on. */
    fun toast(message: String, activity: Activity?, duration: Int) {
        if (!Configuration.useLog) return
        getMainThreadHandler().post { Toast.makeText(activity ?: Configuration.context, message, duration).show() }
    }
}
