package com.heytap.nearx.cloudconfig.sync

import com.heytap.cache.Logger
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.ConfigResponse
import com.heytap.nearx.cloudconfig.bean.ProductVersionInfo
import com.heytap.nearx.cloudconfig.c.DeviceInfo
import com.heytap.nearx.http.HttpClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * Asks the cloud-config server which configs have a new version: posts the product, the app id,
 * a nonce, the device facts and each config's code and local version to /config/check, and reads
 * back the code, the poll interval and one entry per config.
 */
class ConfigFetcher(
    private val httpClient: HttpClient,
    private val logger: Logger,
    private val appId: String,
    private val deviceInfo: DeviceInfo
) {
    fun fetch(productId: String?, configs: List<ConfigItem>, random: String): ConfigResponse {
        val items = JSONArray()
        configs.forEach { items.put(JSONObject().put("name", it.name).put("version", it.version)) }
        val request = JSONObject()
            .put("productId", productId)
            .put("appId", appId)
            .put("random", random)
            .put("device", JSONObject(deviceInfo.toMap()))
            .put("configs", items)
        val response = httpClient.post("/config/check", request.toString().toByteArray(Charsets.UTF_8))
        logger.debug(TAG, "check of ${configs.size} configs answered ${response.code}")
        if (response.code != 200) return ConfigResponse(response.code)
        val json = JSONObject(String(response.body, Charsets.UTF_8))
        val entries = json.optJSONArray("entries")?.let { array ->
            (0 until array.length()).map { i ->
                val e = array.getJSONObject(i)
                ProductVersionInfo(
                    e.optInt("id"), e.optString("name"), e.optInt("priority"),
                    e.optInt("type"), e.optInt("versionType")
                )
            }
        }
        return ConfigResponse(json.optInt("code", response.code), entries,
            if (json.has("interval")) json.getInt("interval") else null)
    }

    companion object {
        private const val TAG = "ConfigFetcher"
    }
}
