/*
 * One HTTP request for Network.sync: a GET with URL parameters, or a POST with a body.
 */
package com.galvivo.core

class Request(
    val url: String,
    val method: MethodType = MethodType.GET,
    val contentType: ContentType = ContentType.URL_ENCODING
) {
    var body: ByteArray? = null
        private set
    val header = HashMap<String, String>()
    val urlParams = LinkedHashMap<String, String>()

    constructor(url: String, body: ByteArray) : this(url, MethodType.POST) {
        this.body = body
    }

    fun addUrlParam(key: String, value: String) {
        urlParams[key] = value
    }

    enum class MethodType { GET, POST }

    enum class ContentType(val value: String) {
        URL_ENCODING("application/x-www-form-urlencoded"),
        JSON("application/json"),
    }
}
