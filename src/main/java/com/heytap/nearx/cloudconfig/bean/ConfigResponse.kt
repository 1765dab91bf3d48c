package com.heytap.nearx.cloudconfig.bean

/** The answer to a cloud-config check: a status code, the entries and the next poll interval. */
class ConfigResponse(
    val code: Int,
    val entries: List<ProductVersionInfo>? = null,
    val interval: Int? = null
)
