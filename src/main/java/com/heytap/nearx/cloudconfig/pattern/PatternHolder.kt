/*
 * Holds a single Regex, compiled once on first access to the object, from text rebuilt at runtime
 * by XOR-ing entries of a short array with a key.
 */
package com.heytap.nearx.cloudconfig.pattern

object PatternHolder {


    /**
     * Builds a string of length to - from by XOR-ing each element in the half-open range [from,
     * to) with key; indexes past the array end throw.
     */
    private fun decrypt(from: Int, to: Int, key: Int): String {
        val cs = CharArray(to - from)
        for (i in 0 until to - from) {
            cs[i] = (encodedStrings[from + i].toInt() xor key).toChar()
        }
        return String(cs)
    }

    private val encodedStrings = shortArrayOf(1922, 1922, 1986, 2014, 2014, 2010, 2006, 1996, 2014, 2010, 2006, 1986, 2014, 2014, 2010, 2009, 1923, 1936, 2038, 1925, 2038, 1925, 1923, 1941, 2033, 2038, 2013, 2038, 1927, 2037, 2039, 1921, 1922, 2038, 1924, 2033, 2038, 2013, 2038, 1927, 2037, 2039, 1921, 1923, 1921, 1922, 2033, 2038, 2013, 2038, 1927, 2038, 1924, 1926, 2026, 1941, 2036, 1943, 1935, 1932, 1936, 1925, 2004, 2038, 1921, 1929, 2039, 1920, 2033, 2038, 2013, 2038, 1927, 2038, 2026, 1941, 2036, 1943, 1935, 1932, 1925, 2004, 2038, 1921, 1929, 2039, 1923, 1941)

    /**
     * Properties initialize in declaration order, so encodedStrings is already filled when decrypt
     * runs for this value.
     */
    val pattern = Regex(decrypt(0, 88, 1962))
}
