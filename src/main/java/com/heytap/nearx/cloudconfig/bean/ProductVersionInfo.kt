package com.heytap.nearx.cloudconfig.bean

/**
 * One entry of a cloud-config check response: the config's type ([id]: 1 database, 2 file,
 * 3 patch), its code ([name]), the version the server holds ([priority]; 0 none, -1 keep the
 * local file, -2 unknown), the download kind ([type]) and the version type.
 */
class ProductVersionInfo(
    val id: Int? = null,
    val name: String? = null,
    val priority: Int? = null,
    val type: Int? = null,
    private val versionType: Int? = null
) {
    fun productId(): String? = name

    fun version(): Int? = priority

    fun versionType(): Int? = versionType

    override fun toString(): String =
        "ProductVersionInfo(id=$id, name=$name, priority=$priority, type=$type, versionType=$versionType)"
}
