package com.heytap.nearx.cloudconfig.util

object ReflectSystemProperties {
    // Declared before mClazz so it is initialized before the class lookup uses it
    private val obfuscatedStrings = shortArrayOf(1406, 1393, 1403, 1389, 1392, 1398, 1403, 1329, 1392, 1388, 1329, 1356, 1382, 1388, 1387, 1402, 1394, 1359, 1389, 1392, 1391, 1402, 1389, 1387, 1398, 1402, 1388, 2003, 2012, 2011, 2001, 2038, 2009, 2004, 1990, 1990, 2032, 1991, 1991, 2010, 1991, 415, 437, 447, 440, 425, 412, 446, 419, 444, 425, 446, 440, 437, 4983, 4985, 4965, 3070, 3068, 3053, 3035, 3062, 3062, 3061, 3068, 3064, 3063, 1861, 1909, 1882, 1879, 1861, 1861, 1893, 1871, 1861, 1858, 1875, 1883, 1894, 1860, 1881, 1862, 1875, 1860, 1858, 1887, 1875, 1861, 1815, 1815, 10000, 1887, 1856, 1875, 1890, 1871, 1862, 1875, 1852, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1814, 1823, 1077, 1070, 1079, 1079, 1147, 1080, 1082, 1077, 1077, 1076, 1071, 1147, 1081, 1086, 1147, 1080, 1082, 1064, 1071, 1147, 1071, 1076, 1147, 1077, 1076, 1077, 1142, 1077, 1070, 1079, 1079, 1147, 1071, 1058, 1067, 1086, 1147, 1072, 1076, 1071, 1079, 1074, 1077, 1141, 1049, 1076, 1076, 1079, 1086, 1082, 1077, 2807, 2805, 2788, 2770, 2815, 2815, 2812, 2805, 2801, 2814, 2773, 2786, 2786, 2815, 2786, 5786, 5808, 5818, 5821, 5804, 5785, 5819, 5798, 5817, 5804, 5819, 5821, 5808)
    /**
     * Null when the class cannot be found; getBooleanProperty then returns its default without
     * trying reflection.
     */
    private val mClazz = loadClass(decodeString(0, 27, 1311))

    private fun loadClass(name: String): Class<*>? {
        return try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            CloudConfigLogger.logInfo(decodeString(41, 54, 460), e.message ?: decodeString(27, 41, 1973), e)
            null
        }
    }

    fun getBooleanProperty(key: String, def: Boolean): Boolean {
        var result: Boolean
        val clazz = mClazz ?: return def
        try {
            val exeMethod = clazz.getMethod(decodeString(57, 67, 2969), String::class.java, java.lang.Boolean.TYPE)
            // The method is invoked with a null receiver, so it must be static and take a String
            // and a primitive boolean. A result that is not a Boolean fails the cast, which the
            // catch below handles by falling back to def.
            result = exeMethod.invoke(null, key, def) as Boolean

        } catch (e: Throwable) {
            CloudConfigLogger.logInfo(decodeString(183, 196, 5833), e.message ?: decodeString(168, 183, 2704), e)
            result = def
        }

        return result
    }
    private fun decodeString(start: Int, end: Int, key: Int): String {
        val chars = CharArray(end - start)
        for (i in 0 until end - start) {
            chars[i] = (obfuscatedStrings[start + i].toInt() xor key).toChar()
        }
        return String(chars)
    }
}
