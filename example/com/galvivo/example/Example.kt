/*
 * The example: each feature started the way a game starts it, with its result printed.
 * Run it with: mvn -B test -Dtest=Example
 */
package com.galvivo.example

import com.amazon.agedata.AgeDataProvider
import com.daldavel.module.hivepromotion.impl.promotion.PromotionNetwork.ResponseInit.WebviewInfo
import com.daldavel.module.hivepromotion.impl.promotion.PromotionView
import com.daldavel.module.hivepromotion.impl.promotion.PromotionViewBanner
import com.daldavel.module.hivepromotion.impl.promotion.PromotionViewFullscreen
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.wechat.AuthV4ProviderWeChat
import com.galvivo.iapv4.BaseMarketAPI
import com.galvivo.iapv4.IapV4Module
import com.galvivo.iapv4.market.amazon.AmazonInitializer
import com.galvivo.iapv4.market.google.PlayStoreInitializer
import com.galvivo.iapv4.market.lebi.LebiInitializer
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.standalone.HiveLifecycle
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.lebi.LebiServer
import standin.wechat.WeChatApiServer
import standin.wechat.WeChatApp

/**
 * Robolectric's runner gives the test an Android application and a main looper, which Host drives
 * by hand.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Finds the module by its check name and casts it to IapV4Module; the !! throws if the module
     * gives no market instance.
     */
    private fun market(name: String) = (HiveModuleManager.getModule(name) as IapV4Module).getMarketModuleInstance()!!

    /**
     * Turns the callback into a return value: the listener stores the result, and Host.await runs
     * the main looper until it is set, or fails after ten seconds.
     */
    private fun connect(market: BaseMarketAPI): ResultAPI {
        var result: ResultAPI? = null
        market.marketConnect { r, _ -> result = r }
        return Host.await { result }
    }

    /**
     * Joins the result code, the products' market pids and the balance into one line, such as
     * "<code> [pidA, pidB] balance <n>"; a null list prints as null.
     */
    private fun products(market: BaseMarketAPI): String {
        var answer: String? = null
        market.getProductInfo { r, list, balance -> answer = "${r.code} ${list?.map { it.marketPid }} balance $balance" }
        return Host.await { answer }
    }

    /**
     * onShown runs before Host.await first idles the looper. A block that waits for something
     * posted must therefore drive the looper itself, as the Lebi block does with its own
     * Host.await.
     */
    private fun purchase(market: BaseMarketAPI, pid: String, onShown: () -> Unit = {}): Pair<ResultAPI, IAPV4Receipt?> {
        var answer: Pair<ResultAPI, IAPV4Receipt?>? = null
        market.purchase(pid, "example", 1) { r, receipt -> answer = r to receipt }
        onShown()
        return Host.await { answer }
    }

    @Test
    fun run() {
        // Runs the three market initializers through androidx.startup, then brings an activity
        // through create, start and resume.
        val activity = Host.start(AmazonInitializer::class.java, LebiInitializer::class.java, PlayStoreInitializer::class.java)
        HiveModuleManager.getModules().forEach { println("module ${it.getHiveModuleName()}: ${it.getVersionInfo()}") }

        // Amazon Appstore, on the SDK stand-in: an unpaid purchase, then restore.
        val amazon = market(ModuleCheckName.hive_Iapv4_Amazon)
        // Puts the two pids in the Amazon market's list before the connect and product calls.
        amazon.market.marketPidList.addAll(listOf("com.galvivo.sample.gem100", "com.galvivo.sample.gem500"))
        println("amazon connect: ${connect(amazon).code}, products: ${products(amazon)}")
        println("amazon purchase: ${purchase(amazon, "com.galvivo.sample.gem100").first}")
        var restored: ResultAPI? = null
        amazon.restore { r, _ -> restored = r }
        println("amazon restore: ${Host.await { restored }.code}")
        // Registers AgeDataProvider under its authority, so that a query on that authority reaches
        // it in this process.
        Robolectric.setupContentProvider(AgeDataProvider::class.java, AgeDataProvider.AUTHORITY)
        println("amazon age data: ${(HiveModuleManager.getModule(ModuleCheckName.hive_Iapv4_Amazon) as AmazonInitializer).getMyData(activity)}")

        // Lebi, on the Lebi server stand-in: a balance of 0 shows the charge dialog.
        val lebiServer = LebiServer(18401)
        // Sets uid and uidSession on the account object that getAccount returns, before any Lebi
        // call.
        HiveLifecycle.getAccount().apply { uid = "1001"; uidSession = "session" }
        val lebi = market(ModuleCheckName.hive_Iapv4_Lebi)
        println("lebi connect: ${connect(lebi).code}, products: ${products(lebi)}")
        println("lebi blacklist: ${(HiveModuleManager.getModule(ModuleCheckName.hive_Iapv4_Lebi) as LebiInitializer).getLebiBlackListUrl()}")
        // The block waits until Robolectric's latest dialog is showing and clicks its Cancel
        // button; the purchase result is awaited only after that.
        println("lebi purchase: ${purchase(lebi, "lebi.gem60") {
            val dialog = Host.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            println("lebi dialog shown, pressing Cancel")
            Host.press(dialog, "Cancel")
        }.first}")
        lebiServer.stop()

        // Google Play, on the real billing library: no Play Store here.
        val google = market(ModuleCheckName.hive_Iapv4_Google)
        google.market.marketPidList.add("gem100")
        println("google connect: ${connect(google)}")

        // WeChat sign-in, with the WeChat app and API server stand-ins.
        val weChatServer = WeChatApiServer(18402, "wx6sodvevi6spj7rr", "standin-wechat-secret")
        var login: ResultAPI? = null
        AuthV4ProviderWeChat.login { login = it }
        // Advances the main looper 10 ms so that work posted by login runs before the reply is
        // handed in.
        Host.idleFor(10)
        // Hands in a reply carrying ERR_OK and a code issued by weChatServer, delivered as a new
        // intent.
        AuthV4ProviderWeChat.onActivityNewIntent(WeChatApp.authReply(BaseResp.ErrCode.ERR_OK, weChatServer.issueCode()))
        println("wechat login: ${Host.await { login }.code}, user ${AuthV4ProviderWeChat.myProviderInfo.providerUserId}")
        var profile: ResultAPI? = null
        AuthV4ProviderWeChat.getProfile { profile = it }
        println("wechat profile: ${Host.await { profile }.code}, name ${AuthV4ProviderWeChat.myProviderInfo.providerName}")
        var friends: ResultAPI? = null
        AuthV4ProviderWeChat.getFriends { r, _ -> friends = r }
        // Prints errorCode here rather than code.
        println("wechat friends: ${Host.await { friends }.errorCode}")
        var logout: ResultAPI? = null
        AuthV4ProviderWeChat.logout { logout = it }
        println("wechat logout: ${Host.await { logout }.code}")
        weChatServer.stop()

        // Promotion views, shown in the activity; the close buttons pressed.
        com.galvivo.v1.Configuration.setActivity(activity)
        // The listener prints the class name of the view asking to close.
        val closed = PromotionView.PromotionViewRequirementListener { println("promotion closed: ${it.javaClass.simpleName}") }
        val full = PromotionViewFullscreen(activity, "https://promotion.standin/news", closed)
        activity.setContentView(full)
        Host.idleFor(10)
        // Looks up the close button's id by name and presses it through full as root, so the touch
        // passes through the view's own touch dispatch.
        Host.press(full.findViewById<android.view.View>(full.resources.getIdentifier("iv_promotion_view_full_close_button", "id", activity.packageName))!!, root = full)
        // Advances the looper clock 400 ms so that delayed work posted after the press is
        // delivered.
        Host.idleFor(400)
        val banner = PromotionViewBanner(activity, WebviewInfo("banner", "p1"), "https://promotion.standin/banner", closed)
        activity.setContentView(banner)
        Host.idleFor(10)
        // Presses the banner's force-layout view the same way, with banner as the root.
        Host.press(banner.findViewById<android.view.View>(banner.resources.getIdentifier("promotion_view_banner_force_layout", "id", activity.packageName))!!, root = banner)
        Host.idleFor(400)
    }
}
