/*
 * Blocking HTTP for the SDK. The settings file com/galvivo/network.properties may route URLs that
 * start with "route.<prefix>" to another address, which points the fixed server URLs in the code
 * at this machine's stand-ins for runs and tests.
 */
package com.galvivo.core

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Properties

object Network {
    private const val ROUTE = "route."

    /**
     * Read once on first use. Without the file the set stays empty and no URL is rerouted.
     */
    internal val settings: Properties by lazy {
        Properties().apply {
            Network::class.java.getResourceAsStream("/com/galvivo/network.properties")?.use { load(it) }
        }
    }

    /**
     * Never throws: any exception becomes a Response with status 0, no content and the exception.
     */
    fun sync(request: Request): Response {
        return try {
            // Each key and value is form-encoded. For example, {"q": "a b"} gives "q=a+b".
            val query = request.urlParams.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
            // Routing applies to the base URL only, and the query is appended afterwards.
            val url = route(request.url) + if (query.isEmpty()) "" else "?$query"
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.requestMethod = request.method.name
            connection.setRequestProperty("Content-Type", request.contentType.value)
            request.header.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            request.body?.let { body ->
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            // At status 400 or above the body comes from errorStream, which may be null and so
            // leave the content null.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            val content = stream?.use { it.readBytes() }
            connection.disconnect()
            Response(code, content, null)
        } catch (e: Exception) {
            Response(0, null, e)
        }
    }

    /**
     * A key "route.P" with value "L" turns "P/x" into "L/x". When several prefixes match, the
     * first one in the set's iteration order wins.
     */
    private fun route(url: String): String {
        settings.stringPropertyNames().filter { it.startsWith(ROUTE) }.forEach { key ->
            val prefix = key.removePrefix(ROUTE)
            if (url.startsWith(prefix)) return settings.getProperty(key) + url.removePrefix(prefix)
        }
        return url
    }
}
