// Stand-in for the Lebi payment server (see the README). It answers the five protocols that
// LebiStoreHelper posts as a form to /lebi/api, after checking the request's MD5 sign with its own
// copy of the sign key: item_info (the item list of lebi-items.json), balance_inquiry, purchase,
// VerifyOrder and black_list. Balances are kept per account and start at 0; only test code raises
// them with charge(). Orders are kept for VerifyOrder.
package standin.lebi

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import standin.HttpStandIn
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class LebiServer(port: Int, private val signKey: String = "<LEBI_SIGN_KEY>") : HttpStandIn(port) {
    private val data = JSONObject(LebiServer::class.java.getResourceAsStream("lebi-items.json")!!.readBytes().toString(Charsets.UTF_8))
    private val items: JSONArray = data.getJSONArray("itemlist")
    private val balances = ConcurrentHashMap<String, Int>()
    private val orders = ConcurrentHashMap<Long, JSONObject>()
    private val nextTradeNo = AtomicLong(1000)

    /** Adds Lebi to an account's balance (an account is its uid, else its vid, else "guest"). */
    fun charge(account: String, lebi: Int) {
        balances.merge(account, lebi, Int::plus)
    }

    fun balance(account: String): Int = balances[account] ?: 0

    override fun answer(exchange: HttpExchange, params: Map<String, String>): Pair<Int, String> {
        if (path(exchange) != "/lebi/api") return 404 to "{}"
        if (params["sign"] != sign(params - "sign")) return 200 to result(403, "sign mismatch").toString()
        val account = params["uid"] ?: params["vid"] ?: "guest"
        val answer = when (params["protocol"]) {
            "item_info" -> result(200, "OK").put("itemlist", items)
            "black_list" -> result(200, "OK").put("blacklist", data.getJSONArray("blacklist"))
            "balance_inquiry" -> balance(account).let {
                result(200, "OK").put("balance", JSONObject().put("total", it).put("real", it).put("bonus", 0))
            }
            "purchase" -> purchase(account, params)
            "VerifyOrder" -> orders[params["tradeno"]?.toLongOrNull()]?.let { result(200, "OK").put("orderInfo", it) }
                ?: result(404, "no such order")
            else -> result(400, "unknown protocol")
        }
        return 200 to answer.toString()
    }

    private fun purchase(account: String, params: Map<String, String>): JSONObject {
        val item = (0 until items.length()).map { items.getJSONObject(it) }
            .firstOrNull { it.getString("billitemid") == params["billitemid"] } ?: return result(404, "no such item")
        val price = item.getInt("lebi")
        synchronized(balances) {
            if (balance(account) < price) return result(402, "not enough Lebi")
            balances[account] = balance(account) - price
        }
        val order = JSONObject()
            .put("uid", params["uid"]?.toLongOrNull() ?: 0)
            .put("vid", params["vid"]?.toLongOrNull() ?: 0)
            .put("tradeno", nextTradeNo.incrementAndGet())
            .put("billitemid", item.getString("billitemid"))
            .put("game_name", item.getString("game_name"))
            .put("appid", params["appid"])
            .put("trademoney", price)
            .put("tradedate", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            .put("itemname", item.getString("item_name"))
        orders[order.getLong("tradeno")] = order
        return result(200, "OK").put("purchase_info", order)
    }

    private fun result(code: Int, msg: String) = JSONObject().put("result_code", code).put("result_msg", msg)

    private fun sign(params: Map<String, String>): String {
        val raw = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=$signKey"
        return MessageDigest.getInstance("MD5").digest(raw.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
