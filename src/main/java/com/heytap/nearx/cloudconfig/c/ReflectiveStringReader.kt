/*
 * Looks up one platform class by a decoded name once, when the object is first used, and calls a
 * static two-String method on it with a name and a fallback. If the class was not found or the
 * call throws, the failure is logged and the fallback is returned, so callers get a String back
 * either way.
 */
package com.heytap.nearx.cloudconfig.c

import com.heytap.nearx.cloudconfig.util.CloudConfigLogger

object ReflectiveStringReader {
    // XOR-encoded characters of the strings used by this object; must be initialized before platformClass
    private val encodedChars = shortArrayOf(7744, 7759, 7749, 7763, 7758, 7752, 7749, 7695, 7758, 7762, 7695, 7794, 7768, 7762,
            7765, 7748, 7756, 7793, 7763, 7758, 7761, 7748, 7763, 7765, 7752, 7748, 7762, 894, 881, 886, 892, 859, 884,
            889, 875, 875, 861, 874, 874, 887, 874, 9615, 9637, 9647, 9640, 9657, 9649, 9612, 9646, 9651, 9644, 9657,
            9646, 9640, 9637, 9614, 9657, 9658, 9648, 9657, 9663, 9640, 2408, 2406, 2426, 2849, 2848, 2851, 282, 280,
            265, 1339, 1291, 1316, 1321, 1339, 1339, 1307, 1329, 1339, 1340, 1325, 1317, 1304, 1338, 1319, 1336, 1325,
            1338, 1340, 1313, 1325, 1339, 1385, 1385, 9582, 1314, 1321, 1342, 1321, 1380, 1384, 1307, 1340, 1338, 1313,
            1318, 1327, 1394, 1394, 1323, 1316, 1321, 1339, 1339, 1382, 1314, 1321, 1342, 1321, 1377, 154, 129, 152,
            152, 212, 151, 149, 154, 154, 155, 128, 212, 150, 145, 212, 151, 149, 135, 128, 212, 128, 155, 212, 154,
            155, 154, 217, 154, 129, 152, 152, 212, 128, 141, 132, 145, 212, 159, 155, 128, 152, 157, 154, 218, 167,
            128, 134, 157, 154, 147, 5494, 5492, 5477, 5460, 5475, 5475, 5502, 5475, 6813, 6839, 6845, 6842, 6827, 6819,
            6814, 6844, 6817, 6846, 6827, 6844, 6842, 6839, 6812, 6827, 6824, 6818, 6827, 6829, 6842)

    /**
     * Null here means the class was absent, which makes invokeWithFallback return its fallback
     * without any reflection.
     */
    private val platformClass: Class<*>? = decode(0, 27, 7713).loadClass()

    // Decodes the characters [start, end) of encodedChars with the given XOR key
    private fun decode(start: Int, end: Int, key: Int): String {
        val chars = CharArray(end - start)
        for (index in 0 until end - start) {
            chars[index] = (encodedChars[start + index].toInt() xor key).toChar()
        }
        return String(chars)
    }

    private fun String.loadClass(): Class<*>? {
        try {
            // Class.forName also initializes the loaded class; only ClassNotFoundException is
            // caught here.
            return Class.forName(this@loadClass)
        } catch (e: ClassNotFoundException) {
            CloudConfigLogger.logInfo(
                    decode(41, 62, 9692), e.message ?: decode(27, 41, 792), e)
        }
        return null
    }

    fun invokeWithFallback(name: String, fallback: String): String {
        val targetClass = platformClass ?: return fallback
        try {
            // The method is looked up on every call, with exactly two String parameters; a missing
            // method throws NoSuchMethodException, handled by the catch below.
            val method = targetClass.getMethod(decode(68, 71, 381), String::class.java, String::class.java)
            // The null receiver makes this a static call; a null or non-String result fails the
            // cast and is treated as a failure too.
            return method.invoke(null, name, fallback) as String
        } catch (throwable: Throwable) {
            CloudConfigLogger.logInfo(
                    decode(179, 200, 6862), throwable.message ?: decode(171, 179, 5393), throwable)
        }
        return fallback
    }
}
