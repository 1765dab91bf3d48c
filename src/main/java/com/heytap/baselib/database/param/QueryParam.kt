package com.heytap.baselib.database.param

/** A WHERE clause with its bound values; an empty selection reads every row. */
class QueryParam(
    val selection: String? = null,
    val selectionValues: Array<String>? = null
)
