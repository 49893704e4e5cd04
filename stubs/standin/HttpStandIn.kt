// Shared part of the server stand-ins (see the README): a loopback HTTP server that answers JSON.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

abstract class HttpStandIn(port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val (status, answer) = try {
                answer(exchange, params(exchange.requestURI.rawQuery) + params(body))
            } catch (e: Exception) {
                500 to e.toString()
            }
            val bytes = answer.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** The status and JSON text for a request with its query and form parameters. */
    protected abstract fun answer(exchange: HttpExchange, params: Map<String, String>): Pair<Int, String>

    protected fun path(exchange: HttpExchange): String = URI(exchange.requestURI.toString()).path

    fun stop() = server.stop(0)

    private fun params(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (key, value) = it.split('=', limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
}
