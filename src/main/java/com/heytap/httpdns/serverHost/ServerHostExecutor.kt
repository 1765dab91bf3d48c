package com.heytap.httpdns.serverHost

import android.net.Uri
import com.heytap.cache.Logger
import com.heytap.httpdns.env.NetConfig
import com.heytap.report.ReportCallback
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends server-host requests to the HTTP-DNS server the selector chooses (GET with the query
 * parameters) and answers the parsed result when the request's checker accepts it, else null.
 */
class ServerHostExecutor(
    private val netConfig: NetConfig,
    private val logger: Logger,
    private val callback: ReportCallback?,
    private val selector: ServerHostSelector
) {

    fun <T> execute(request: ServerHostRequest<T>): T? {
        val uri = Uri.parse(selector.select().trimEnd('/') + request.path).buildUpon()
        request.params.forEach { (k, v) -> uri.appendQueryParameter(k, v) }
        val result = try {
            val conn = URL(uri.build().toString()).openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = TIMEOUT
                conn.readTimeout = TIMEOUT
                val code = conn.responseCode
                val body = if (code == 200) conn.inputStream.bufferedReader().use { it.readText() } else null
                ServerHostResult(code == 200, conn.responseMessage ?: code.toString(), body)
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            logger.warn(TAG, "request ${request.path} failed", e)
            ServerHostResult(false, e.toString(), null)
        }
        val parsed = request.parser(result)
        return if (request.checker(parsed)) parsed else null
    }

    companion object {
        private const val TAG = "ServerHost"
        private const val TIMEOUT = 10000
    }
}
