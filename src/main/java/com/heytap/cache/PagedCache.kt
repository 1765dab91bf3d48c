package com.heytap.cache

/** A cache filled by a loader; nothing calls its members yet. */
interface PagedCache<T>
