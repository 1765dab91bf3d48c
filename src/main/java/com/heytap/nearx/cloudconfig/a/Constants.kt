/*
 * Builds two strings, label and tag, once at class load by XOR-ing slices of a short table with
 * fixed keys.
 */
package com.heytap.nearx.cloudconfig.a

/**
 * cloudconfig常量
 */
object Constants {

  @JvmStatic
  var label: String
    private set
  /**
   * 文本
   */
  private var tag: String

  private val CHARS_P = shortArrayOf(5913,5890,5895,5890,5891,5915,5890,2794,2804,2811,2804,3149,3158,3155,3158,3159,3151,3158,5936,5934,5921,5934)

  private fun decodeString(chars: ShortArray, start: Int, end: Int, key: Int): String {
    val deChars = CharArray(end - start)
    for (i in 0 until end - start) {
      deChars[i] = (chars[start + i].toInt() xor key).toChar()
    }
    return String(deChars)
  }

  init {
    label = decodeString(CHARS_P, 11, 18, 3096)
    tag = decodeString(CHARS_P, 18, 22, 5991)
    // These overwrite the lines above, so label keeps the seven chars at 0 until 7 and tag the
    // four at 7 until 11.
    label = decodeString(CHARS_P, 0, 7, 5964)
    tag = decodeString(CHARS_P, 7, 11, 2749)
  }
}
