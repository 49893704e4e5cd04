/*
 * Two Robolectric classes that test WeChat sign-in when the SDK is not ready. One class gives
 * Configuration a context whose raw resources hold only an app id. The other class touches the
 * provider before HiveCoreInitializer runs. Each class waits through Host.await for the login
 * answer.
 */
package com.galvivo.authv4.provider.wechat

import android.content.ContextWrapper
import android.content.res.Resources
import com.galvivo.Configuration
import com.galvivo.ResultAPI
import com.galvivo.ResultAPI.Code
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.example.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.InputStream

/** The provider reads its keys once, when it is first used; each class here starts a new one. */
@RunWith(RobolectricTestRunner::class)
class WeChatMissingKeyTest {
    @Test
    fun loginWithoutKeysAnswersMissingKey() {
        val app = RuntimeEnvironment.getApplication()
        // Every openRawResource call returns this JSON, whatever the id, so the configuration
        // gives WECHAT an @id and no other key, and login must answer -1 with
        // AuthV4ProviderMissingKey.
        Configuration.context = object : ContextWrapper(app) {
            @Suppress("DEPRECATION")
            override fun getResources() = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun openRawResource(id: Int): InputStream = """{"providers":{"WECHAT":{"@id":"wx0standin0app0id"}}}""".byteInputStream()
            }
        }
        var result: ResultAPI? = null
        AuthV4ProviderWeChat.login { result = it }
        assertEquals(-1, Host.await { result }.errorCode)
        assertEquals(Code.AuthV4ProviderMissingKey, result!!.code)
    }
}

@RunWith(RobolectricTestRunner::class)
class WeChatNotInitializedTest {
    @Test
    fun providerMadeBeforeTheSdkStartedIsNotInitialized() {
        // Used before HiveCoreInitializer gave the SDK its context.
        AuthV4ProviderWeChat.getUserToken()
        // Starting core after the provider was first used does not make it usable, so login still
        // answers -7.
        Host.start(HiveCoreInitializer::class.java)
        var result: ResultAPI? = null
        AuthV4ProviderWeChat.login { result = it }
        assertEquals(-7, Host.await { result }.errorCode)
    }
}
