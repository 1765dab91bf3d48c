package com.heytap.nearx.cloudconfig.sync.task

import android.util.Base64
import com.heytap.nearx.cloudconfig.bean.ConfigEntry
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.sync.ConfigManager
import org.json.JSONObject
import java.io.InputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Reads one pushed config payload: JSON with the config code ("id"), type, version, the data
 * (Base64) and its signature ("sign": hex HMAC-SHA256 of the data under the signature key).
 * A payload whose signature does not match, or whose version is not newer than the stored one,
 * is not successful.
 */
class ResponseParser(
    private val manager: ConfigManager,
    private val input: InputStream,
    private val signatureKey: String,
    private val entryFor: (String) -> ConfigEntry
) {
    fun parse(): SyncResult {
        val json = JSONObject(input.bufferedReader().use { it.readText() })
        val item = ConfigItem(json.getString("id"), json.getInt("type"), json.getInt("version"))
        val data = Base64.decode(json.getString("data"), Base64.NO_WRAP)
        if (sign(data) != json.optString("sign")) return SyncResult(item, null, false, "bad signature")
        if (manager.versionOf(item.configId()) >= item.version()) {
            return SyncResult(item, null, false, "version not newer")
        }
        entryFor(item.configId()).setVersion(item.version())
        return SyncResult(item, data, true, "ok")
    }

    private fun sign(data: ByteArray): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(signatureKey.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return mac.doFinal(data).joinToString("") { "%02x".format(it) }
    }
}
