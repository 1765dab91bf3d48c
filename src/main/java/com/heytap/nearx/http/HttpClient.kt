package com.heytap.nearx.http

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The cloud-config HTTP client: posts a body to a path under the server address the host sets
 * and answers the status code with the response bytes.
 */
class HttpClient(private val serverUrl: String, private val timeoutMs: Int = 30000) {

    class Response(val code: Int, val body: ByteArray)

    fun post(path: String, body: ByteArray, contentType: String = "application/json"): Response {
        val conn = URL(serverUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = timeoutMs
            conn.readTimeout = timeoutMs
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", contentType)
            conn.outputStream.use { it.write(body) }
            val code = conn.responseCode
            val stream = if (code >= 400) conn.errorStream else conn.inputStream
            val out = ByteArrayOutputStream()
            stream?.use { it.copyTo(out) }
            return Response(code, out.toByteArray())
        } finally {
            conn.disconnect()
        }
    }
}
