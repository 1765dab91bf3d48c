package com.heytap.nearx.cloudconfig.sync.handler

import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.ProductVersionInfo
import com.heytap.nearx.cloudconfig.pattern.ReportConfig
import com.heytap.nearx.cloudconfig.sync.ConfigManager
import com.heytap.nearx.cloudconfig.sync.task.SyncResult
import com.heytap.nearx.http.HttpClient
import org.json.JSONObject
import java.io.IOException

/**
 * Downloads the server's version of one config: posts its code, type, version, the app id and
 * the sync version to /config/download and takes the body as the config's data.
 */
class ConfigRequestTask(
    private val configManager: ConfigManager,
    private val httpClient: HttpClient,
    private val report: ReportConfig,
    private val entry: ProductVersionInfo,
    private val appId: String,
    private val syncVersion: Int
) {
    fun download(): SyncResult {
        val item = ConfigItem(entry.name!!, entry.id ?: 0, entry.priority ?: 0)
        val request = JSONObject()
            .put("productId", configManager.productId())
            .put("appId", appId)
            .put("name", item.configId())
            .put("type", item.configType())
            .put("version", item.version())
            .put("syncVersion", syncVersion)
        val response = httpClient.post("/config/download", request.toString().toByteArray(Charsets.UTF_8))
        if (response.code != 200) {
            report.addError(IOException("download of ${item.configId()} answered ${response.code}"))
            return SyncResult(item, null, false, "code ${response.code}")
        }
        return SyncResult(item, response.body, true, "ok")
    }
}
