package com.heytap.nearx.cloudconfig.a

interface Formatter2 {
  /**
   * Kotlin defaults apply only to Kotlin callers. Java must pass all four arguments.
   */
  fun format(ctrlID: String, flag: Int, version: Int = 0, configItemID: String = ""): String
}
