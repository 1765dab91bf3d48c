package com.heytap.nearx.cloudconfig.bean

/**
 * One row of a type-1 config: its id and up to twenty data columns. A column the row lacks reads
 * as an empty string.
 */
class CoreEntity(
    val id: Long,
    data1: String?,
    data2: String?,
    data3: String?,
    data4: String?,
    data5: String?,
    data6: String?,
    data7: String?,
    data8: String?,
    data9: String?,
    data10: String?,
    data11: String?,
    data12: String?,
    data13: String?,
    data14: String?,
    data15: String?,
    data16: String?,
    data17: String?,
    data18: String?,
    data19: String?,
    data20: String?
) {
    val data1: String = data1 ?: ""
    val data2: String = data2 ?: ""
    val data3: String = data3 ?: ""
    val data4: String = data4 ?: ""
    val data5: String = data5 ?: ""
    val data6: String = data6 ?: ""
    val data7: String = data7 ?: ""
    val data8: String = data8 ?: ""
    val data9: String = data9 ?: ""
    val data10: String = data10 ?: ""
    val data11: String = data11 ?: ""
    val data12: String = data12 ?: ""
    val data13: String = data13 ?: ""
    val data14: String = data14 ?: ""
    val data15: String = data15 ?: ""
    val data16: String = data16 ?: ""
    val data17: String = data17 ?: ""
    val data18: String = data18 ?: ""
    val data19: String = data19 ?: ""
    val data20: String = data20 ?: ""
}
