package com.galvivo.iapv4.market.lebi

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.ResultAPI
import com.galvivo.ResultAPI.Code
import com.galvivo.example.Host
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.standalone.HiveLifecycle
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.lebi.LebiServer

/** The Lebi market and module that LebiInitializer hands out, on the Lebi stand-in. */
@RunWith(RobolectricTestRunner::class)
class LebiTest {
    private lateinit var activity: android.app.Activity
    private lateinit var module: LebiInitializer

    @Before
    fun start() {
        activity = Host.start(LebiInitializer::class.java)
        module = HiveModuleManager.getModule(ModuleCheckName.hive_Iapv4_Lebi) as LebiInitializer
        // The uid must equal ACCOUNT, since the server's balance and the receipt's uid are checked
        // against that value.
        HiveLifecycle.getAccount().apply { uid = ACCOUNT; uidSession = "session-$ACCOUNT" }
    }

    /**
     * A getter, so each use asks the module for its market again rather than keeping one from an
     * earlier test.
     */
    private val market get() = module.getMarketModuleInstance() as LebiStore

    private fun connect(): ResultAPI {
        var result: ResultAPI? = null
        market.marketConnect { r, _ -> result = r }
        return Host.await { result }
    }

    private fun products(): Pair<List<String>, Int> {
        var answer: Pair<List<String>, Int>? = null
        // The ids are sorted so the check does not depend on the server's order. The balance
        // arrives in the same callback as the list.
        market.getProductInfo { _, list, balance -> answer = list!!.map { it.marketPid }.sorted() to balance }
        return Host.await { answer }
    }

    private fun purchase(pid: String, answer: (Pair<ResultAPI, IAPV4Receipt?>) -> Unit) =
        market.purchase(pid, "payload", 1) { r, receipt -> answer(r to receipt) }

    private fun shownDialog(): Dialog = Host.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

    @Test
    fun connectGivesItemsBlacklistAndBalance() {
        assertTrue(connect().isSuccess)
        assertEquals(listOf("https://blocked.example/", "weixin://dl/business"), module.getLebiBlackListUrl())
        val (pids, balance) = products()
        // The order is by string, so "lebi.gem300" comes before "lebi.gem60" because '3' sorts
        // before '6'.
        assertEquals(listOf("lebi.gem300", "lebi.gem60"), pids)
        assertEquals(server.balance(ACCOUNT), balance)
    }

    @Test
    fun shortBalanceShowsTheChargeDialog() {
        connect()
        products()
        var answer: Pair<ResultAPI, IAPV4Receipt?>? = null
        // The account is not charged in this test, so gem300 is expected to meet a short balance
        // and open the charge dialog instead of buying.
        purchase("lebi.gem300") { answer = it }
        Host.press(shownDialog(), "Cancel")
        assertEquals(Code.IAPV4CancelPayment, Host.await { answer }.first.code)

        answer = null
        purchase("lebi.gem300") { answer = it }
        Host.press(shownDialog(), "Charge")
        // Choosing Charge still ends the purchase as cancelled. Instead, the market is expected to
        // start a VIEW intent for the server's charge page.
        assertEquals(Code.IAPV4CancelPayment, Host.await { answer }.first.code)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("http://127.0.0.1:18401/lebi/charge", started.dataString)
    }

    @Test
    fun purchaseRestoreAndFinish() {
        connect()
        products()
        // After charging 100, buying gem60 for a trade amount of 60 should leave the 40 that the
        // balance check below expects.
        server.charge(ACCOUNT, 100)
        var answer: Pair<ResultAPI, IAPV4Receipt?>? = null
        purchase("lebi.gem60") { answer = it }
        val (result, receipt) = Host.await { answer }
        assertTrue(result.isSuccess)
        receipt as LebiStoreReceipt
        assertEquals("lebi.gem60", receipt.billItemId)
        assertEquals(60, receipt.tradeMoney)
        assertEquals(false, receipt.isRestore)
        assertEquals(ACCOUNT.toLong(), JSONObject(receipt.hiveiapReceipt).getLong("uid"))
        assertEquals(receipt.tradeno, receipt.toJSON().getLong("tradeno"))
        // The receipt's unique id is expected to be its trade number as text, and hiveiapReceipt
        // is JSON that carries the account uid.
        assertEquals(receipt.tradeno.toString(), receipt.uniqueId)
        assertEquals(40, products().second)

        var restored: Pair<ResultAPI, List<IAPV4Receipt>?>? = null
        market.restore { r, list -> restored = r to list }
        val receipts = Host.await { restored }.second!!
        assertEquals(listOf(receipt.tradeno), receipts.map { (it as LebiStoreReceipt).tradeno })
        // The unfinished purchase is expected to come back from restore, now marked isRestore.
        assertTrue(receipts.single().isRestore)

        var finished: ResultAPI? = null
        market.transactionFinish("lebi.gem60") { r, _ -> finished = r }
        assertTrue(Host.await { finished }.isSuccess)
        finished = null
        // A second finish for the same pid is expected to fail with IAPV4FinishMarketPidEmpty, and
        // the restore after it to find nothing.
        market.transactionFinish("lebi.gem60") { r, _ -> finished = r }
        assertEquals(Code.IAPV4FinishMarketPidEmpty, Host.await { finished }.code)
        restored = null
        market.restore { r, list -> restored = r to list }
        assertEquals(Code.IAPV4NothingToRestore, Host.await { restored }.first.code)
    }

    @Test
    fun aFailedPurchaseShowsTheErrorDialogThenReports() {
        connect()
        products()
        // The server is stopped so the purchase request fails. The finally block puts a new server
        // on the same port, because the companion's server is shared with the other tests.
        server.stop()
        try {
            var answer: Pair<ResultAPI, IAPV4Receipt?>? = null
            purchase("lebi.gem60") { answer = it }
            val dialog = shownDialog()
            // Idling first shows the failure is held back while the error dialog is up; only
            // pressing OK releases it.
            Host.idleFor(100)
            assertEquals(null, answer)
            Host.press(dialog, "OK")
            assertEquals(Code.CommonUnknown, Host.await { answer }.first.code)
        } finally {
            server = LebiServer(PORT)
        }
    }

    @Test
    fun wechatAndAlipayCalls() {
        module.setWechatAppId("wx0standin0app0id")
        module.setWechatPaymentKey("pay-key")
        assertEquals("wx0standin0app0id", module.getWechatAppId())
        assertEquals("pay-key", module.getWechatPaymentKey())
        // No WeChat app on this machine.
        assertFalse(module.canUseWechatPay())
        var paid: ResultAPI? = null
        // No await follows, so the callback is expected to be called before purchaseLebiOnWechat
        // returns, even with no WeChat app present.
        module.purchaseLebiOnWechat(activity, Uri.parse("lebi://wxpay?partnerid=1&prepayid=wx1&noncestr=n&timestamp=1")) { paid = it }
        assertTrue(paid != null)
        // A page that is no Alipay payment stays with the web view.
        assertFalse(module.alipayInterceptorWithUrl(activity, WebView(activity), "https://lebi.standin/charge", false))
    }

    companion object {
        const val PORT = 18401
        const val ACCOUNT = "1001"
        /**
         * A var, so a test that stops the server can put a new one in its place. It is created
         * when the companion is first used and then serves every test in the class.
         */
        var server = LebiServer(PORT)
    }
}
