/*
 * Turns a CoreEntity record, whose values are held as strings in numbered slots data1 through
 * data19, into the type a config interface asks for. convert parses data1 directly for a fixed set
 * of scalar classes and otherwise builds an instance by reflection, filling each FieldIndex-marked
 * field from the slot with that index. toIndexedMap works in the other direction, rekeying a map
 * of field names by their indexes, and convertMap sends untyped input there. The companion holds
 * one shared default factory and one shared factory that creates this converter whenever the
 * parameter type is CoreEntity. Reflection failures inside createEntity and toIndexedMap are
 * logged and give null or the unchanged map instead of an exception.
 */
package com.heytap.nearx.cloudconfig.cache

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.a.ConfigAware
import com.heytap.nearx.cloudconfig.a.Converter
import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.util.CloudConfigLogger
import java.lang.annotation.Annotation
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * 对接口返回结果的CoreEntity进行转换
 */
class CoreEntityConverter<T> internal constructor(
    private val type: Type,
    private val annotations: Array<Annotation>,
    private val cloudConfig: CloudConfig
) : Converter<CoreEntity, T>, ConfigAware {

    override fun convert(entity: CoreEntity): T? {
        // The match is on the exact Type object, and only data1 is read for scalar targets. A slot
        // that fails to parse, such as "abc" for Int, gives null instead of throwing. Boolean is
        // true only for "true" in any letter case, so "1" gives false.
        return when (type) {
            String::class.java -> entity.data1 as T?
            Short::class.java -> entity.data1.toShortOrNull() as T?
            Int::class.java -> entity.data1.toIntOrNull() as T?
            Long::class.java -> entity.data1.toLongOrNull() as T?
            Float::class.java -> entity.data1.toFloatOrNull() as T?
            Double::class.java -> entity.data1.toDoubleOrNull() as T?
            Boolean::class.java -> entity.data1.toBoolean() as T?
            else -> createEntity(entity)
        }
    }

    /**
     * Uses the same parsing rules as convert, applied one field at a time. Returning null for
     * unlisted types means such fields keep whatever the no-argument constructor set.
     */
    private fun parseValue(value: String, type: Type): Any? {
        return when (type) {
            String::class.java -> value
            Short::class.java -> value.toShortOrNull()
            Int::class.java -> value.toIntOrNull()
            Long::class.java -> value.toLongOrNull()
            Float::class.java -> value.toFloatOrNull()
            Double::class.java -> value.toDoubleOrNull()
            Boolean::class.java -> value.toBoolean()
            else -> null
        }
    }

    /**
     * The type must be a Class with an accessible no-argument constructor. A non-Class type fails
     * the cast, and that exception is caught below. Only fields declared on the class itself are
     * visited, not inherited ones.
     */
    private fun createEntity(entity: CoreEntity): T? {
        try {
            val clazz = this.type as Class<*>
            val obj = clazz.newInstance() ?: return null
            val fields = clazz.declaredFields
            fields.forEach {
                val annotation = it.getAnnotation(FieldIndex::class.java)
                // Fields without FieldIndex are skipped.
                annotation ?: (return@forEach)
                // Index n selects slot datan. For example, @FieldIndex(index = 3) on an Int field
                // with data3 = "42" sets the field to 42. Indexes outside 1..19 give null.
                val objFiled = when (annotation.index) {
                    1 -> parseValue(entity.data1, it.type)
                    2 -> parseValue(entity.data2, it.type)
                    3 -> parseValue(entity.data3, it.type)
                    4 -> parseValue(entity.data4, it.type)
                    5 -> parseValue(entity.data5, it.type)
                    6 -> parseValue(entity.data6, it.type)
                    7 -> parseValue(entity.data7, it.type)
                    8 -> parseValue(entity.data8, it.type)
                    9 -> parseValue(entity.data9, it.type)
                    10 -> parseValue(entity.data10, it.type)
                    11 -> parseValue(entity.data11, it.type)
                    12 -> parseValue(entity.data12, it.type)
                    13 -> parseValue(entity.data13, it.type)
                    14 -> parseValue(entity.data14, it.type)
                    15 -> parseValue(entity.data15, it.type)
                    16 -> parseValue(entity.data16, it.type)
                    17 -> parseValue(entity.data17, it.type)
                    18 -> parseValue(entity.data18, it.type)
                    19 -> parseValue(entity.data19, it.type)
                    else -> null
                }
                // A null from an unparsable slot or an unknown index leaves the field at its
                // default instead of writing null.
                objFiled ?: return@forEach
                // Lets private fields be written.
                it.isAccessible = true
                it.set(obj, objFiled)
            }
            return obj as T
        } catch (e: Exception) {
            // Any failure here, whether instantiation, cast or field set, is logged, and the
            // method then returns null below.
            CloudConfigLogger.logInfo(
                decode(110, 129, 4704), e.message ?: decode(93, 110, 1368),
                e
            )
        }
        return null
    }

    fun toIndexedMap(map: Map<String, String>): Map<String, String> {
        try {
            val clazz = type as Class<*>
            // Any::class.java is Object, which is not assignable from primitive classes. So
            // primitive and String targets skip rekeying and get the original map back.
            if (Any::class.java.isAssignableFrom(clazz) && clazz != String::class.java) {
                val indexedMap: MutableMap<String, String> = ConcurrentHashMap()
                val fields = clazz.declaredFields
                // Map entries that match no declared field are dropped, and so are matching fields
                // that lack FieldIndex.
                fields
                    .filter { map.containsKey(it.name) }
                    .forEach {
                        val annotation = it.getAnnotation(FieldIndex::class.java)
                        annotation?.apply {
                            // The key is a fixed decoded prefix followed by the index. For
                            // example, field "price" with index 3 and value "9" becomes prefix +
                            // "3" mapped to "9". If two fields share an index, the one processed
                            // last wins.
                            indexedMap[decode(161, 165, 5190) + index] = map[it.name].toString()
                        }
                    }
                return indexedMap
            }
        } catch (e: Exception) {
            CloudConfigLogger.logInfo(
                decode(242, 261, 838), e.message ?: decode(225, 242, 1921),
                e
            )
        }
        // Reached for String or primitive targets and after a caught exception.
        return map
    }

    override fun convertMap(input: Any?): Any? {
        // The input must be a Map. Anything else fails this cast, which lies outside the try block
        // in toIndexedMap.
        return toIndexedMap(input as Map<String, String>)
    }

    private class ConverterFactoryImpl : Converter.Factory() {
        override fun <In, Out> createConverter(
            cloudConfig: CloudConfig,
            parameterType: Type,
            realType: Type
        ): Converter<In, Out>? {

            // The comparison is by identity, so only exactly CoreEntity qualifies. realType
            // becomes the converter's target, and no annotations are passed.
            if (parameterType === CoreEntity::class.java) {
                return CoreEntityConverter<Out>(realType, arrayOf(), cloudConfig) as Converter<In, Out>
            }
            // Every other parameter type is handled by the base factory.
            return super.createConverter(cloudConfig, parameterType, realType)
        }
    }

    companion object {
        private val ENCODED: ShortArray = shortArrayOf(
            3484, 3473, 3480, 3469, 5866, 5861, 5861, 5860, 5887, 5866, 5887, 5858, 5860, 5861,
            5880, 3466, 3485, 3468, 3466, 3479, 3486, 3473, 3468, 8264, 8263, 8267, 8258, 8266, 8192, 8282, 8279, 8286,
            8267, 2283, 2276, 2280, 2273, 2281, 192, 219, 194, 194, 142, 205, 207, 192, 192, 193, 218, 142, 204, 203,
            142, 205, 207, 221, 218, 142, 218, 193, 142, 192, 193, 192, 131, 192, 219, 194, 194, 142, 218, 215, 222,
            203, 142, 196, 207, 216, 207, 128, 194, 207, 192, 201, 128, 237, 194, 207, 221, 221, 146, 250, 144, 1339,
            1335, 1334, 1326, 1341, 1322, 1324, 1292, 1335, 1303, 1338, 1330, 1309, 1322, 1322, 1335, 1322, 4645, 4622,
            4628, 4617, 4628, 4633, 4643, 4623, 4622, 4630, 4613, 4626, 4628, 4613, 4626, 4649, 4621, 4624, 4620, 4653,
            4666, 4663, 4654, 4670, 8406, 8385, 8396, 8405, 8389, 2623, 2608, 2621, 2598, 2598, 2674, 2616, 2617, 2623,
            2608, 2621, 2606, 2617, 2616, 2586, 2613, 2617, 2608, 2616, 2607, 1026, 1055, 5154, 5159, 5170, 5159, 5220,
            5227, 5223, 5230, 5222, 2960, 2955, 2962, 2962, 3038, 2973, 2975, 2960, 2960, 2961, 2954, 3038, 2972, 2971,
            3038, 2973, 2975, 2957, 2954, 3038, 2954, 2961, 3038, 2960, 2961, 2960, 3027, 2960, 2955, 2962, 2962, 3038,
            2954, 2951, 2958, 2971, 3038, 2964, 2975, 2952, 2975, 3024, 2962, 2975, 2960, 2969, 3024, 3005, 2962, 2975,
            2957, 2957, 3010, 2986, 3008, 2018, 2030, 2031, 2039, 2020, 2035, 2037, 2000, 2036, 2020, 2035, 2040, 1988,
            2035, 2035, 2030, 2035, 771, 808, 818, 815, 818, 831, 773, 809, 808, 816, 803, 820, 818, 803, 820, 783, 811,
            822, 810
        )

        /**
         * Both factories are created once and handed out as shared instances by the getters below.
         */
        private val DEFAULT_FACTORY: Converter.Default = object : Converter.Default() {}

        private val CORE_ENTITY_FACTORY: Converter.Factory = ConverterFactoryImpl()

        /**
         * Rebuilds the string stored in [ENCODED] between [start] and [end] by XOR with [key].
         */
        private fun decode(start: Int, end: Int, key: Int): String {
            // The output length is end - start, so decode(161, 165, key) yields four characters.
            // start must not exceed end, and end must not exceed the array size, or this throws.
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (ENCODED[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }

        fun getDefaultFactory(): Converter.Default {
            return DEFAULT_FACTORY
        }

        fun getCoreEntityFactory(): Converter.Factory {
            return CORE_ENTITY_FACTORY
        }
    }
}
