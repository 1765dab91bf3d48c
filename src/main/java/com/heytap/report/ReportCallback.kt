package com.heytap.report

/** Handed to the HTTP-DNS server-host executor by its owner; no member is called yet. */
interface ReportCallback
