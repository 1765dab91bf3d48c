package com.heytap.httpdns.domainUnit

/** The domain unit (server cluster set) a host is served from, per product and region. */
class DomainUnitEntity(
    val dnUnitSet: String?,
    val expire: Long,
    val host: String,
    val productId: String,
    val region: String
)
