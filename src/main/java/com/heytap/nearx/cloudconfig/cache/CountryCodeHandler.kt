/*
 * Turns a @CountryCode-annotated method parameter into request parameters. The companion's factory
 * checks the parameter and builds a handler that holds the annotation's fieldName. apply then
 * writes an uppercased country code into the request's query map and adds it, along with the
 * request version, as extra parameters. When the argument is null or its text is empty, apply uses
 * a default computed on first need: the CloudConfig's own country code, or else the result of
 * getCountryCode, which checks several sources in turn. Message texts, lookup keys and parameter
 * names are built at run time by XOR-ing slices of short arrays with a key for each slice.
 */
package com.heytap.nearx.cloudconfig.cache

import android.content.Context
import com.heytap.cache.Logger
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.CloudConstants
import com.heytap.nearx.cloudconfig.annotation.CountryCode
import com.heytap.nearx.cloudconfig.anotation.ParameterHandlerFactory
import com.heytap.nearx.cloudconfig.bean.RequestParams
import com.heytap.nearx.cloudconfig.c.ReflectiveStringReader
import com.heytap.nearx.cloudconfig.parameter.ParameterHandler
import com.heytap.nearx.cloudconfig.util.CloudConfigUtils
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * @Description 赋值countrycode
 */
class CountryCodeHandler<T>(private val cloudConfig: CloudConfig, private val method: Method,
    private val paramIndex: Int, private val fieldName: String) : ParameterHandler<T>() {

    companion object {

        val countryCodeFactory: ParameterHandlerFactory = object : ParameterHandlerFactory {
            // Encoded text for the factory's two error messages; each message is a slice of this
            // array that decryptFactory XORs with its own key.
            private val factoryStrings = shortArrayOf(412, 403, 400, 394, 411, 444, 400, 401, 409, 406,
                408, 444, 395, 397, 403, 6458, 6450, 6435, 6463, 6456, 6451, 1980, 1969, 1976, 1965, 1941,
                1946, 1946, 1947, 1920, 1941, 1920, 1949, 1947, 1946, 1927, 1592, 1591, 1591, 1590, 1581,
                1592, 1581, 1584, 1590, 1591, 4413, 4364, 4383, 4364, 4352, 4360, 4377, 4360, 4383, 4429,
                4433, 4364, 4383, 4360, 4364, 4389, 4354, 4382, 4377, 4435, 4429, 4352, 4376, 4382, 4377,
                4429, 4355, 4354, 4377, 4429, 4367, 4360, 4429, 4355, 4376, 4353, 4353, 4429, 4354, 4383,
                4429, 4360, 4352, 4381, 4377, 4372, 580, 629, 614, 629, 633, 625, 608, 625, 614, 564, 608,
                621, 612, 625, 564, 633, 609, 615, 608, 564, 634, 635, 608, 564, 637, 634, 631, 632, 609,
                624, 625, 564, 629, 564, 608, 621, 612, 625, 564, 610, 629, 614, 637, 629, 630, 632, 625,
                564, 635, 614, 564, 611, 637, 632, 624, 631, 629, 614, 624, 558, 564, 561, 615, 809, 806,
                806, 807, 828, 809, 828, 801, 807, 806)

            // Decodes elements from start up to end (end excluded) by XOR-ing each with key and
            // turning it into a char, so the result has end - start characters. For example,
            // decryptFactory(46, 92, 4461) yields 46 characters.
            private fun decryptFactory(start: Int, end: Int, key: Int): String {
                val chars = CharArray(end - start)
                var i = 0
                while (i < end - start) {
                    chars[i] = (factoryStrings[start + i].toInt() xor key).toChar()
                    i++
                }
                return String(chars)
            }

            override fun <T> create(cloudConfig: CloudConfig, method: Method, paramIndex: Int,
                parameterType: Type, parameterAnnotations: Array<Annotation>, annotation: Annotation): ParameterHandler<T> {
                // This runs before the annotation check, so a generic parameter type fails with
                // this message even when the annotation is correct.
                if (CloudConfigUtils.hasTypeVariable(parameterType)) {
                    throw CloudConfigUtils.parameterError(method, paramIndex,
                        decryptFactory(92, 155, 532), parameterType)
                }

                // Repeats the matches() test and smart-casts annotation so that its fieldName can
                // be read below.
                if (annotation !is CountryCode) {
                    throw CloudConfigUtils.parameterError(method, paramIndex,
                        decryptFactory(46, 92, 4461), parameterType)
                }

                // The handler keeps the annotation's fieldName, which apply uses as its query-map
                // key.
                return CountryCodeHandler<T>(cloudConfig, method, paramIndex, annotation.fieldName)
            }

            override fun matches(annotation: Annotation): Boolean {
                return annotation is CountryCode
            }
        }

        /**
         * Encoded text for getCountryCode's log tags, messages and one lookup key, decoded by
         * decryptCompanion with the same slice-and-XOR scheme.
         */
        private val companionStrings = shortArrayOf(9788, 5645, 5707, 5727, 5698, 5696, 5645, 5753,
            5727, 5708, 5710, 5702, 5759, 5704, 5706, 5700, 5698, 5699, 5742, 5698, 5705, 5704, 3278,
            3276, 3293, 3324, 3290, 3276, 3291, 3323, 3276, 3278, 3264, 3270, 3271, 3308, 3291, 3291,
            3270, 3291, 7167, 7167, 7167, 7167, 7138, 7077, 7079, 7094, 7041, 7085, 7095, 7084, 7094,
            7088, 7099, 7041, 7085, 7078, 7079, 11218, 3094, 3098, 3099, 3073, 3088, 3085, 3073, 9602,
            9663, 9640, 9639, 9643, 9647, 9637, 9607, 9652, 9635, 9639, 9614, 9641, 9653, 9650, 5168,
            9217, 9287, 9299, 9294, 9292, 9217, 9332, 9298, 9284, 9299, 9331, 9284, 9286, 9288, 9294,
            9295, 9314, 9294, 9285, 9284, 3048, 3029, 3010, 3021, 3009, 3013, 3023, 3053, 3038, 3017,
            3021, 3044, 3011, 3039, 3032, 4103, 4154, 4141, 4130, 4142, 4138, 4128, 4098, 4145, 4134,
            4130, 4107, 4140, 4144, 4151, 8596, 8617, 8638, 8625, 8637, 8633, 8627, 8593, 8610, 8629,
            8625, 8600, 8639, 8611, 8612, 4751, 4754, 4819, 4747, 4760, 4755, 4761, 4754, 4751, 4819,
            4754, 4749, 4753, 4744, 4750, 4819, 4751, 4760, 4762, 4756, 4754, 4755, 4752, 4764, 4751,
            4758, 8168, 8149, 8130, 8141, 8129, 8133, 8143, 8173, 8158, 8137, 8141, 8164, 8131, 8159,
            8152, 2058, 2056, 2073, 2105, 2079, 2060, 2062, 2054, 2111, 2056, 2058, 2052, 2050, 2051,
            2088, 2079, 2079, 2050, 2079, 9673, 9716, 9699, 9708, 9696, 9700, 9710, 9676, 9727, 9704,
            9708, 9669, 9698, 9726, 9721, 1604, 1608, 1609, 1619, 1602, 1631, 1619, 1545, 1621, 1602,
            1620, 1608, 1618, 1621, 1604, 1602, 1620, 8658, 8670, 8671, 8645, 8660, 8649, 8645, 8607,
            8643, 8660, 8642, 8670, 8644, 8643, 8658, 8660, 8642, 8607, 8658, 8670, 8671, 8663, 8664,
            8662, 8644, 8643, 8656, 8645, 8664, 8670, 8671, 8607, 8669, 8670, 8658, 8656, 8669, 8660,
            2746, 2695, 2704, 2719, 2707, 2711, 2717, 2751, 2700, 2715, 2719, 2742, 2705, 2701, 2698,
            4203, 8282, 8220, 8200, 8213, 8215, 8282, 8233, 8223, 8206, 8206, 8211, 8212, 8221, 8232,
            8223, 8221, 8211, 8213, 8212, 8249, 8213, 8222, 8223, 6281, 6283, 6298, 6333, 6283, 6298,
            6298, 6279, 6272, 6281, 6332, 6283, 6281, 6279, 6273, 6272, 6315, 6300, 6300, 6273, 6300,
            4389, 4376, 4367, 4352, 4364, 4360, 4354, 4384, 4371, 4356, 4352, 4393, 4366, 4370, 4373)

        private fun decryptCompanion(start: Int, end: Int, key: Int): String {
            val chars = CharArray(end - start)
            var i = 0
            while (i < end - start) {
                chars[i] = (companionStrings[start + i].toInt() xor key).toChar()
                i++
            }
            return String(chars)
        }

        /**
         * Tries four sources in a fixed order and returns the first non-empty value: two keys from
         * CloudConstants.DEFAULT, a third key decoded here, then the locale's country. Each
         * attempt has its own try block, so an exception is logged and the next source is tried.
         * With a null logger nothing is logged. If every source is empty or throws, the result is
         * "".
         */
        fun getCountryCode(context: Context, logger: Logger?): String {
            // Decoded once and shared by the branches, although the first and last successful
            // branches append their own suffix text instead of resultSuffix.
            val resultSuffix = decryptCompanion(0, 22, 5677)
            val unknownError = decryptCompanion(22, 40, 3241)
            val resultPrefix = decryptCompanion(40, 60, 7106)
            var countryCode: String?
            try {
                countryCode =
                        ReflectiveStringReader.invokeWithFallback(CloudConstants.DEFAULT.primaryCountryKey(), "")
                // A null or empty result counts as not found, so control falls through to the next
                // try block.
                if (!countryCode.isNullOrEmpty()) {
                    logger?.verbose(decryptCompanion(67, 82, 9670),
                        resultPrefix + countryCode + decryptCompanion(82, 103, 9249))
                    return countryCode as String
                }
            } catch (e: Exception) {
                // e.message can be null, in which case the shared unknownError text is logged
                // instead.
                logger?.error(decryptCompanion(103, 118, 2988), e.message ?: unknownError, e)
            }
            try {
                countryCode =
                        ReflectiveStringReader.invokeWithFallback(CloudConstants.DEFAULT.secondaryCountryKey(), "")
                if (!countryCode.isNullOrEmpty()) {
                    logger?.verbose(decryptCompanion(118, 133, 4163), resultPrefix + countryCode + resultSuffix)
                    return countryCode as String
                }
            } catch (e: Exception) {
                logger?.error(decryptCompanion(133, 148, 8656), e.message ?: unknownError, e)
            }
            try {
                // Unlike the first two sources, this lookup key is decoded from companionStrings
                // rather than taken from CloudConstants.
                countryCode = ReflectiveStringReader.invokeWithFallback(decryptCompanion(148, 174, 4861), "")
                if (!countryCode.isNullOrEmpty()) {
                    logger?.verbose(decryptCompanion(174, 189, 8108), resultPrefix + countryCode + resultSuffix)
                    return countryCode as String
                }
            } catch (e: Exception) {
                logger?.error(decryptCompanion(208, 223, 9613),
                    e.message ?: decryptCompanion(189, 208, 2157), e)
            }
            try {
                // A locale with no region gives an empty country, which falls through to the final
                // "" return.
                countryCode = context.resources.configuration.locale.country
                if (!countryCode.isNullOrEmpty()) {
                    logger?.verbose(decryptCompanion(278, 293, 2814),
                        resultPrefix + countryCode + decryptCompanion(293, 317, 8314))
                    return countryCode
                }
            } catch (e: Exception) {
                logger?.error(decryptCompanion(338, 353, 4449),
                    e.message ?: decryptCompanion(317, 338, 6382), e)
            }
            return ""
        }
    }

    /**
     * Encoded text for each instance: the two codes compared in apply and the two parameter names
     * it adds, all decoded by decrypt.
     */
    private val encodedStrings = shortArrayOf(3107, 3116, 3119, 3125, 3108, 3075, 3119,
        3118, 3110, 3113, 3111, 3075, 3124, 3122, 3116, 4175, 4167, 4182, 4170, 4173, 4166, 2631, 2639,
        2654, 2626, 2629, 2638, 2660, 2635, 2631, 2639, 1886, 1871, 1884, 1871, 1859, 1885, 931, 1023, 995, 994,
        1016, 939, 1002, 1016, 939, 993, 1002, 1021, 1002, 933, 999, 1002, 997, 1004, 933, 984, 1023, 1017, 994,
        997, 1004, 930, 933, 1023, 996, 990, 1019, 1019, 1006, 1017, 968, 1002, 1016, 1006, 931, 930, 2613, 2617, 5,
        8, 7497, 7493, 7519, 7492, 7518, 7512, 7507, 7529, 7493, 7502, 7503, 3933, 3918, 3929, 3933, 3956, 3923,
        3919, 3912, 3113, 3122, 3115, 3115, 3175, 3108, 3110, 3113, 3113, 3112, 3123, 3175, 3109, 3106, 3175, 3108,
        3110, 3124, 3123, 3175, 3123, 3112, 3175, 3113, 3112, 3113, 3178, 3113, 3122, 3115, 3115, 3175, 3123, 3134,
        3127, 3106, 3175, 3117, 3110, 3121, 3110, 3177, 3115, 3110, 3113, 3104, 3177, 3092, 3123, 3125, 3118,
        3113, 3104)

    private fun decrypt(start: Int, end: Int, key: Int): String {
        val chars = CharArray(end - start)
        var i = 0
        while (i < end - start) {
            chars[i] = (encodedStrings[start + i].toInt() xor key).toChar()
            i++
        }
        return String(chars)
    }

    /**
     * Computed at most once per handler, on the first apply whose value is null or has empty text.
     * A non-empty cloudConfig.countryCode() takes priority over the getCountryCode chain. If every
     * call supplies a value, neither lookup runs.
     */
    private val defaultCountryCode: String by lazy {
        cloudConfig.countryCode()
                .let { if (it.isNotEmpty()) it else getCountryCode(cloudConfig.context(), cloudConfig.logger()) }
    }

    override fun apply(params: RequestParams, value: T?) {
        // Uses the value's toString(), so any T works. Example: "cn" stays "cn", while null or ""
        // becomes defaultCountryCode.
        val result = value?.takeIf { it.toString().isNotEmpty() }?.let { it.toString() } ?: defaultCountryCode
        // uppercase() ignores the device locale, so "cn" becomes "CN" everywhere, and the check
        // below matches whatever case the input had.
        var utf8Val = result.uppercase()

        // An uppercased value equal to one specific two-character code is swapped for another
        // two-character code; any other value passes through unchanged.
        if (utf8Val == decrypt(77, 79, 2682)) {
            utf8Val = decrypt(79, 81, 70)
        }
        val fieldMap = params.queryMap()
        // Any entry already stored under fieldName is replaced.
        fieldMap[fieldName] = utf8Val
        // The same code is also added under a separate parameter name, so it appears under two
        // keys.
        params.addParam(decrypt(81, 92, 7466), utf8Val)
        val oldVersion = params.version()
        // Re-adds the request's current version under a parameter name decoded from
        // encodedStrings.
        params.addParam(decrypt(92, 100, 3900), oldVersion)
    }
}
