package com.heytap.nearx.cloudconfig.a

interface Formatter2 {
  /**
   * Kotlin defaults apply only to Kotlin callers. Java must pass all four arguments.
   */
  fun format(ctrlID: String, flag: Int, version: Int = 0, configItemID: String = ""): String

  /** The plain form: the control id, flag, version and config item id joined by '|'. */
  companion object Defaults : Formatter2 {
    override fun format(ctrlID: String, flag: Int, version: Int, configItemID: String): String =
      "$ctrlID|$flag|$version|$configItemID"
  }
}
