package com.galvivo.iapv4.market.lebi

import android.content.res.Configuration
import com.galvivo.ResultAPI
import com.galvivo.ResultAPI.Code
import com.galvivo.example.Host
import com.sun.net.httpserver.HttpExchange
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.HttpStandIn

/** The rules that the Lebi market rests on: helper errors, the two dialogs, the parsers. */
@RunWith(RobolectricTestRunner::class)
class LebiRulesTest {
    private lateinit var activity: android.app.Activity

    @Before
    fun start() {
        activity = Host.start(LebiInitializer::class.java)
    }

    /** Each helper call's result code, with the server answering [body] (none: no server). */
    private fun helperCodes(body: String?): List<Code?> {
        val server = body?.let {
            object : HttpStandIn(18401) {
                override fun answer(exchange: HttpExchange, params: Map<String, String>) = 200 to it
            }
        }
        try {
            val helper = LebiStoreHelper()
            // There is one slot for each call that reports a code, in call order. A null slot
            // means that call has not answered yet.
            val codes = arrayOfNulls<Code>(4)
            var blackList: List<String>? = null
            helper.initialize { r, _ -> codes[0] = r.code }
            helper.purchase("p", "p", null) { r, _, _, _, _ -> codes[1] = r.code }
            helper.verifyOrder(1) { r, _ -> codes[2] = r!!.code }
            helper.balance { r, _ -> codes[3] = r.code }
            helper.requestBlackListScheme { blackList = it }
            // Waits until all four codes and the blacklist have arrived. In every case these tests
            // try, the blacklist is expected to be an empty list, never null.
            Host.await { codes.takeIf { it.all { c -> c != null } && blackList != null } }
            assertEquals(emptyList<String>(), blackList)
            return codes.toList()
        } finally {
            server?.stop()
        }
    }

    @Test
    fun helperReportsAnswersOtherThan200() {
        // The HTTP status is still 200. The 500 is only the result_code inside the JSON body, and
        // each call is expected to treat it as its own network error.
        assertEquals(
            listOf(Code.IAPLebiInitializeNetworkError, Code.IAPLebiPurchaseNetworkError, Code.IAPLebiVerifyOrderNetworkError, Code.IAPLebiBalanceNetworkError),
            helperCodes("""{"result_code":500,"result_msg":"down"}""")
        )
    }

    @Test
    fun helperReportsBadJson() {
        assertEquals(
            listOf(Code.IAPLebiInitializeJsonException, Code.IAPLebiPurchaseJsonException, Code.IAPLebiVerifyOrderJsonException, Code.IAPLebiBalanceParamJsonException),
            helperCodes("not json")
        )
    }

    @Test
    fun helperReportsANetworkFailure() {
        // With no server, each call is expected to give CommonUnknown rather than its own network
        // error code.
        assertEquals(List(4) { Code.CommonUnknown }, helperCodes(null))
    }

    @Test
    fun chargeDialogReportsTheChoiceOnceAcrossARebuild() {
        val heard = ArrayList<String>()
        val dialog = LebiStoreChargeDialog(activity, 12, object : LebiStoreChargeDialog.LebiChargeListener {
            override fun onCharge() { heard.add("charge") }
            override fun onCancel() { heard.add("cancel") }
        })
        dialog.show()
        val first = Host.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // The rebuild is expected to close the first dialog and show a new one without firing
        // either callback. Pressing Charge on the new dialog should then give exactly one
        // onCharge.
        dialog.onConfigurationChanged(activity, Configuration())
        val rebuilt = Host.await { ShadowDialog.getLatestDialog()?.takeIf { it !== first && it.isShowing } }
        assertTrue(!first.isShowing && heard.isEmpty())
        Host.press(rebuilt, "Charge")
        Host.idleFor(10)
        assertEquals(listOf("charge"), heard)

        val cancelled = LebiStoreChargeDialog(activity, 0, object : LebiStoreChargeDialog.LebiChargeListener {
            override fun onCharge() { heard.add("charge") }
            override fun onCancel() { heard.add("cancel") }
        })
        cancelled.show()
        Host.idleFor(10)
        // Dismissing the dialog without pressing a button is expected to report onCancel, so the
        // list grows from charge to charge, cancel.
        cancelled.dismiss()
        Host.idleFor(10)
        assertEquals(listOf("charge", "cancel"), heard)
    }

    @Test
    fun errorDialogReportsOnceWhenDismissed() {
        var reports = 0
        val dialog = LebiStorePurchaseErrorDialog(activity) { reports++ }
        dialog.show()
        Host.idleFor(10)
        // The rebuild must not count as the dismissal that the callback reports. Only the real
        // dismiss below raises the count to 1.
        dialog.onConfigurationChanged(activity, Configuration())
        Host.idleFor(10)
        assertEquals(0, reports)
        dialog.dismiss()
        Host.idleFor(10)
        assertEquals(1, reports)
    }

    @Test
    fun parsersRejectBlankInputAndDefaultMissingKeys() {
        // Each parser must throw JSONException: a blank string, null, an empty string, and an item
        // list whose single entry is a number rather than an object.
        listOf<() -> Any>({ LebiStoreBalance(" ") }, { LebiStorePurchaseInfo(null) }, { LebiStoreProduct("") }, { LebiStoreItemList("[1]") })
            .forEach { parse -> assertTrue(runCatching { parse() }.exceptionOrNull() is JSONException) }
        // Missing keys default to 0, and total is not derived from the others. With only real
        // given, this gives total 0, real 7 and bonus 0.
        LebiStoreBalance("""{"real":7}""").let { assertEquals(listOf(0, 7, 0), listOf(it.total, it.real, it.bonus)) }
        // The currency is always LEBI and the price comes from lebi as 60.0. The unparsable rmb
        // string becomes 0.0, and the missing item name becomes an empty string.
        LebiStoreProduct("""{"billitemid":"x","lebi":60,"rmb":"n/a"}""").let {
            assertEquals(listOf("x", "LEBI", 60.0, 0.0, ""), listOf(it.marketPid, it.marketCurrency, it.marketPrice, it.rmb, it.itemName))
        }
        // A purchase info with no trade number reads it as 0.
        assertEquals(0L, LebiStorePurchaseInfo("""{"billitemid":"x"}""").tradeNo)
        assertEquals(0, LebiStoreItemList("[]").lebiStoreProductList.size)
    }
}
