package com.heytap.httpdns

import android.content.SharedPreferences
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import okhttp3.httpdns.IpInfo
import org.json.JSONArray
import org.json.JSONObject

/** Keeps address lists (per host and carrier) and domain units (per host and product) on disk. */
class DnsStorage(private val prefs: SharedPreferences) {

    fun saveAddressInfo(info: AddressInfo) {
        val ips = JSONArray()
        info.ipList.forEach {
            ips.put(JSONObject().put("ip", it.ip).put("ttl", it.ttl).put("port", it.port).put("weight", it.weight)
                .put("unit", it.dnUnitSet ?: "").put("type", it.dnsType).put("expire", it.expire)
                .put("failCount", it.failCount).put("failTime", it.failTime))
        }
        prefs.edit().putString(ADDRESS + info.host + "|" + info.carrier,
            JSONObject().put("type", info.dnsType).put("ips", ips).toString()).apply()
    }

    fun queryAddressInfo(host: String, carrier: String): AddressInfo? {
        val json = prefs.getString(ADDRESS + host + "|" + carrier, null)?.let { JSONObject(it) } ?: return null
        val info = AddressInfo(host, json.getInt("type"), carrier)
        val ips = json.getJSONArray("ips")
        for (i in 0 until ips.length()) {
            val o = ips.getJSONObject(i)
            info.ipList.add(IpInfo(host, o.getInt("type"), o.getLong("ttl"), carrier, o.getString("ip"),
                o.getInt("port"), o.getInt("weight"), o.getString("unit").ifEmpty { null },
                o.optInt("failCount"), o.optLong("failTime"), expire = o.getLong("expire")))
        }
        return info
    }

    /** Stores the changed addresses back into the lists they belong to. */
    fun updateIpInfo(changed: List<IpInfo>) {
        changed.groupBy { it.host to it.carrier }.forEach { (key, group) ->
            val info = queryAddressInfo(key.first, key.second) ?: return@forEach
            val byIp = group.associateBy { it.ip to it.port }
            val merged = info.ipList.map { byIp[it.ip to it.port] ?: it }
            info.ipList.clear()
            info.ipList.addAll(merged)
            saveAddressInfo(info)
        }
    }

    fun saveDomainUnit(unit: DomainUnitEntity) {
        prefs.edit().putString(UNIT + unit.host + "|" + unit.productId, unit.dnUnitSet).apply()
    }

    fun queryDomainUnit(host: String, productId: String): String? = prefs.getString(UNIT + host + "|" + productId, null)

    fun deleteDomainUnit(host: String, productId: String) {
        prefs.edit().remove(UNIT + host + "|" + productId).apply()
    }

    companion object {
        private const val ADDRESS = "dns.address."
        private const val UNIT = "dns.unit."
    }
}
