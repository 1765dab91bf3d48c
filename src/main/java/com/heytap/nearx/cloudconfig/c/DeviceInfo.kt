/*
 * Holds one set of device and app attributes, filling unset ones from the running device's Build
 * fields and a system property read at construction. copyWithMask derives a copy with chosen
 * fields blanked, toMap flattens every field into string pairs with the extra map layered on top,
 * and toString renders the same fields as text. Keys and labels are rebuilt on each call by
 * XOR-decoding slices of one shared character table, so each slice's start, end and key must stay
 * matched to that table.
 */
package com.heytap.nearx.cloudconfig.c

import android.os.Build
import com.heytap.nearx.cloudconfig.util.ReflectSystemProperties
import java.util.concurrent.ConcurrentHashMap

/**
 * Defaults are evaluated per construction: brand, model and SDK version come from Build at that
 * moment, preview is 1 only when the looked-up property reads true (false if absent), and each
 * instance not given a map gets its own empty ConcurrentHashMap.
 */
class DeviceInfo(
        private val processName: String,
        val regionCode: String = decode(96, 98, 8150),
        val package_name: String,
        val version_code: Int = 0,
        val build_number: String = "",
        val channel_id: String = "",
        val platform_brand: String = Build.BRAND,
        val platform_android_version: Int = Build.VERSION.SDK_INT,
        val platform_os_version: String,
        val model: String = Build.MODEL,
        val adg: Int = 0,
        val preview: Int = if (ReflectSystemProperties.getBooleanProperty(decode(120, 152, 4310), false)) 1 else 0,
        val map: Map<String, String> = ConcurrentHashMap()
) {
    /**
     * The table and decoder serve both the regionCode and preview defaults and every key and label
     * the instance methods produce.
     */
    companion object {

        // XOR-encoded characters of the strings used by this class
        private val encodedChars = shortArrayOf(3113, 3115, 3126, 3130, 3132, 3114, 3114, 3095, 3128, 3124, 3132, 8178, 8165, 8167,
                8169, 8175, 8174, 8131, 8175, 8164, 8165, 1344, 1361, 1363, 1371, 1361, 1367, 1365, 1391, 1374, 1361, 1373,
                1365, 6641, 6630, 6650, 6655, 6647, 6604, 6653, 6630, 6654, 6641, 6646, 6625, 2102, 2109, 2100, 2107, 2107,
                2096, 2105, 2058, 2108, 2097, 7029, 7017, 7012, 7025, 7011, 7018, 7031, 7016, 7002, 7015, 7031, 7012, 7019,
                7009, 6824, 6836, 6841, 6828, 6846, 6839, 6826, 6837, 6791, 6839, 6827, 6791, 6830, 6845, 6826, 6827, 6833,
                6839, 6838, 6095, 6093, 6086, 6087, 6094, 3963, 3959, 3942, 8085, 8088, 1887, 1896, 1908, 1905, 1913, 1843,
                1887, 1871, 1884, 1875, 1881, 3130, 3085, 3089, 3092, 3100, 3158, 3125, 3127, 3132, 3133, 3124, 4274, 4275,
                4276, 4259, 4273, 4344, 4286, 4275, 4271, 4258, 4279, 4262, 4344, 4277, 4282, 4281, 4259, 4274, 4277, 4281,
                4280, 4272, 4287, 4273, 4344, 4262, 4260, 4275, 4256, 4287, 4275, 4257, 4914, 4912, 4909, 4897, 4903, 4913,
                4913, 4876, 4899, 4911, 4903, 8488, 8511, 8509, 8499, 8501, 8500, 8473, 8501, 8510, 8511, 4912, 4897, 4899,
                4907, 4897, 4903, 4901, 4895, 4910, 4897, 4909, 4901, 7801, 7786, 7805, 7804, 7782, 7776, 7777, 7760, 7788,
                7776, 7787, 7786, 7606, 7585, 7613, 7608, 7600, 7563, 7610, 7585, 7609, 7606, 7601, 7590, 7623, 7628, 7621,
                7626, 7626, 7617, 7624, 7675, 7629, 7616, 6912, 6940, 6929, 6916, 6934, 6943, 6914, 6941, 6959, 6930, 6914,
                6929, 6942, 6932, 5035, 5047, 5050, 5039, 5053, 5044, 5033, 5046, 4996, 5050, 5045, 5055, 5033, 5044, 5042,
                5055, 4996, 5037, 5054, 5033, 5032, 5042, 5044, 5045, 9364, 9352, 9349, 9360, 9346, 9355, 9366, 9353, 9403,
                9355, 9367, 9403, 9362, 9345, 9366, 9367, 9357, 9355, 9354, 1670, 1668, 1679, 1678, 1671, 6158, 6156, 6171,
                6152, 6167, 6171, 6153, 8864, 8869, 8870, 8862, 8876, 8878, 8869, 8868, 8877, 30485, 30521, 30508, 30523,
                30512, 30491, 30519, 30518, 30524, 30513, 30508, 30513, 30519, 30518, 30507, 30576, 30504, 30506, 30519,
                30523, 30525, 30507, 30507, 30486, 30521, 30517, 30525, 30565, 21918, 21906, 21952, 21975, 21973, 21979,
                21981, 21980, 22001, 21981, 21974, 21975, 21903, 20518, 20522, 20602, 20587, 20585, 20577, 20587, 20589,
                20591, 20565, 20580, 20587, 20583, 20591, 20535, 19779, 19791, 19737, 19722, 19741, 19740, 19718, 19712,
                19713, 19760, 19724, 19712, 19723, 19722, 19794, 21131, 21127, 21189, 21202, 21198, 21195, 21187, 21240,
                21193, 21202, 21194, 21189, 21186, 21205, 21146, 18206, 18194, 18257, 18266, 18259, 18268, 18268, 18263,
                18270, 18285, 18267, 18262, 18191, 16953, 16949, 16997, 17017, 17012, 16993, 17011, 17018, 16999, 17016,
                16970, 17015, 16999, 17012, 17019, 17009, 16936, 23567, 23555, 23635, 23631, 23618, 23639, 23621, 23628,
                23633, 23630, 23676, 23618, 23629, 23623, 23633, 23628, 23626, 23623, 23676, 23637, 23622, 23633, 23632,
                23626, 23628, 23629, 23582, 22829, 22817, 22897, 22893, 22880, 22901, 22887, 22894, 22899, 22892, 22878,
                22894, 22898, 22878, 22903, 22884, 22899, 22898, 22888, 22894, 22895, 22844, 20435, 20447, 20370, 20368,
                20379, 20378, 20371, 20418, 17534, 17522, 17459, 17462, 17461, 17519, 24056, 24052, 23972, 23974, 23985,
                23970, 23997, 23985, 23971, 24041, 29638, 29642, 29575, 29579, 29594, 29655, 22864)

        // Decodes the characters [start, end) of encodedChars with the given XOR key
        private fun decode(start: Int, end: Int, key: Int): String {
            // Result length is end minus start; end below start, a negative start or an end past
            // the table throws, and start equal to end yields an empty string.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                // Each short is widened to Int, XORed with the key, and the low 16 bits become the
                // character; slice [2, 5) gives three characters from table entries 2, 3 and 4.
                chars[index] = (encodedChars[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }

    /* each bit set in mask blanks one field; processName, preview and map are always kept */
    fun copyWithMask(mask: Int): DeviceInfo {
        // Zero and any negative mask return this same object rather than a copy.
        if (mask <= 0) {
            return this
        }
        // Bits 0 to 7, 9 and 10 each clear one field, strings to empty and numbers to 0; mask 5,
        // binary 101, blanks package_name and build_number while version_code keeps its value.
        return DeviceInfo(
            processName = processName,
            regionCode = selectByBit(mask, 9, regionCode, ""),
            package_name = selectByBit(mask, 0, package_name, ""),
            version_code = selectByBit(mask, 1, version_code, 0),
            build_number = selectByBit(mask, 2, build_number, ""),
            channel_id = selectByBit(mask, 3, channel_id, ""),
            platform_brand = selectByBit(mask, 4, platform_brand, ""),
            platform_android_version = selectByBit(mask, 6, platform_android_version, 0),
            platform_os_version = selectByBit(mask, 5, platform_os_version, ""),
            model = selectByBit(mask, 7, model, ""),
            adg = selectByBit(mask, 10, adg, 0),
            preview = preview,
            map = map
        )
    }

    private inline fun <T> selectByBit(mask: Int, bit: Int, origin: T, empty: T): T {
        // Mask 512 with bit 9 gives (512 shr 9) and 1 = 1, so empty is returned and regionCode
        // becomes an empty string.
        return if ((mask shr bit) and 1 != 0) {
            empty
        } else {
            origin
        }
    }

    /**
     * Numeric fields are converted with toString, so version_code 0 becomes the string "0".
     */
    fun toMap(): Map<String, String> {
        val defaultDeviceMap = mapOf(
                decode(152, 163, 4930) to processName,
                decode(163, 173, 8538) to regionCode,
                decode(173, 185, 4928) to package_name,
                decode(185, 197, 7695) to version_code.toString(),
                decode(197, 209, 7636) to build_number,
                decode(209, 219, 7588) to channel_id,
                decode(219, 233, 7024) to platform_brand,
                decode(233, 257, 5083) to platform_android_version.toString(),
                decode(257, 276, 9444) to platform_os_version,
                decode(276, 281, 1771) to model,
                decode(281, 288, 6270) to preview.toString(),
                decode(288, 297, 8897) to adg.toString())

        // Map plus keeps the right-hand value on duplicate keys, so an entry in map with a
        // built-in key replaces that field's value in the new result map.
        return defaultDeviceMap + map
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceInfo) return false
        // Compares every constructor property, including the private processName and map by
        // content, so instances built from the same values are equal even when their maps are
        // distinct objects.
        val allEqual = processName == other.processName
                && regionCode == other.regionCode
                && package_name == other.package_name
                && version_code == other.version_code
                && build_number == other.build_number
                && channel_id == other.channel_id
                && platform_brand == other.platform_brand
                && platform_android_version == other.platform_android_version
                && platform_os_version == other.platform_os_version
                && model == other.model
                && adg == other.adg
                && preview == other.preview
                && map == other.map
        return allEqual
    }

    override fun hashCode(): Int {
        // Combines the same fields equals compares, each step multiplying by 31; Int overflow
        // wraps around.
        var result = processName.hashCode()
        result = 31 * result + regionCode.hashCode()
        result = 31 * result + package_name.hashCode()
        result = 31 * result + version_code.hashCode()
        result = 31 * result + build_number.hashCode()
        result = 31 * result + channel_id.hashCode()
        result = 31 * result + platform_brand.hashCode()
        result = 31 * result + platform_android_version.hashCode()
        result = 31 * result + platform_os_version.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + adg.hashCode()
        result = 31 * result + preview.hashCode()
        // The map's hash follows its current entries, so it changes if that map's contents change.
        result = 31 * result + map.hashCode()
        return result
    }

    override fun toString(): String {
        // Each field is preceded by its own decoded label, decoded anew on every call, and the
        // last one-character slice closes the text.
        return decode(297, 325, 30552) + processName +
                decode(325, 338, 21938) + regionCode +
                decode(338, 353, 20490) + package_name +
                decode(353, 368, 19823) + version_code +
                decode(368, 383, 21159) + build_number +
                decode(383, 396, 18226) + channel_id +
                decode(396, 413, 16917) + platform_brand +
                decode(413, 440, 23587) + platform_android_version +
                decode(440, 462, 22785) + platform_os_version +
                decode(462, 470, 20479) + model +
                decode(470, 476, 17490) + adg +
                decode(476, 486, 24020) + preview +
                decode(486, 492, 29674) + map +
                decode(492, 493, 22905)
    }
}
