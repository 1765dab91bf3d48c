/*
 * Finds constructors, fields and methods through ReflectUtils and keeps each one found in a static
 * map, so later lookups skip the reflective search. Each map key is a string built from the class
 * name, the member name and, for constructors and methods, the parameter type names. Each find
 * method first reads its map while holding that map's lock; on a hit it makes the member
 * accessible and returns it. On a miss it asks ReflectUtils, caches only non-null results, and on
 * any Throwable logs a warning and returns null. The static initializer builds the maps and writes
 * a ReflectUtils field before any lookup can run.
 */
package com.bytedance.pangle.reflect;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.FieldUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存反射操作的反射对象
 */
public final class ReflectCache {

    /**
     * Each string constant is one slice of this array paired with its own XOR key, so editing a
     * slice means keeping the start and end indexes passed to decode in step.
     */
    private static short[] ENCODED = {4801, 4862, 4846, 4840, 4788, 4850, 4853, 4850, 4847, 3192, 3191, 3194, 3176, 3176,
            3159, 3188, 3194, 3199, 3198, 3177, 7668, 7645, 7647, 7639, 7668, 7641, 7632, 7628, 7641, 7630, 7580, 7668,
            7645, 7647, 7639, 7668, 7641, 7632, 7628, 7641, 7630, 7669, 7633, 7628, 7632, 7580, 7625, 7631, 7641, 7580,
            7678, 7635, 7635, 7624, 7679, 7632, 7645, 7631, 7631, 7664, 7635, 7645, 7640, 7641, 7630, 1259, 1218, 1216,
            1224, 1259, 1222, 1231, 1235, 1222, 1233, 1226, 1229, 1226, 1239, 1155, 1221, 1218, 1226, 1231, 1222, 1223,
            7641, 7638, 7635, 7636, 7635, 7630, 4830, 4855, 4853, 4861, 4830, 4851, 4858, 4838, 4851, 4836, 1079, 1077,
            1060, 1043, 1087, 1086, 1059, 1060, 1058, 1061, 1075, 1060, 1087, 1058, 1136, 1141, 1059, 1136, 1078, 1073,
            1081, 1084, 1077, 1076, 1136, 1137, 1137, 1137, 552, 535, 519, 513, 4407, 428, 389, 391, 399, 428, 385, 392,
            404, 385, 406, 5815, 5813, 5796, 5782, 5817, 5813, 5820, 5812, 5872, 5877, 5795, 5875, 5877, 5795, 5872,
            5814, 5809, 5817, 5820, 5813, 5812, 5872, 5873, 5873, 5873, 2215, 2200, 2184, 2190, 2791, 2766, 2764, 2756,
            2791, 2762, 2755, 2783, 2762, 2781, 792, 794, 779, 818, 794, 779, 791, 784, 795, 863, 858, 780, 860, 858,
            780, 863, 793, 798, 790, 787, 794, 795, 863, 862, 862, 862, 3594, 3637, 3621, 3619, 3764};

    /**
     * Each cache is a plain HashMap; every get and put synchronizes on the map itself.
     */
    private static Map<String, Field> fieldCache;
    private static Map<String, Method> methodCache;
    private static Map<String, Constructor> constructorCache;
    private static Map<String, Class> classCache;

    static {
        String tag = decode(0, 9, 4763);
        fieldCache = new HashMap<String, Field>();
        methodCache = new HashMap<String, Method>();
        constructorCache = new HashMap<String, Constructor>();
        classCache = new HashMap<String, Class>();

        try {
            // Asks FieldUtils to write null into the field whose name comes from decode, with
            // ReflectUtils.class as the target; a failure is only logged at error level, so class
            // initialization and the caches still go ahead.
            FieldUtils.writeField(ReflectUtils.class, decode(9, 20, 3099), null);
            ZeusLogger.w(tag, decode(20, 65, 7612));
        } catch (Exception e) {
            ZeusLogger.e(tag, decode(65, 86, 1187), e);
        }
    }

    // XORs the range [start, end) of ENCODED with key to rebuild a string constant
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public static Constructor findConstructor(final Class<?> clz, final Class<?>... parameterTypes) {

        // Constructors use the same key layout as methods, with a fixed decoded string in the
        // place of a member name.
        String key = buildKey(clz, decode(86, 92, 7610), parameterTypes);

        Constructor constructor;

        // The lock covers only the read, so two threads that miss together may both search, and
        // the later put replaces the earlier entry.
        synchronized (constructorCache) {
            constructor = constructorCache.get(key);
        }

        if (constructor != null) {

            // The accessible flag is checked again on every hit, so a cached object that had its
            // flag turned off is made accessible before it is returned.
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }

            return constructor;
        }

        try {
            constructor = ReflectUtils.getConstructor(clz, parameterTypes);

            // A null result is not stored, so a member that cannot be found is searched for again
            // on every call.
            if (constructor != null) {

                synchronized (constructorCache) {
                    constructorCache.put(key, constructor);
                }
            }

            return constructor;
        } catch (final Throwable e) {

            StringBuilder tip = new StringBuilder(decode(92, 102, 4758));
            Object[] array = new Object[]{clz.getName()};
            tip.append(String.format(decode(102, 130, 1104), array));

            ZeusLogger.w(decode(130, 134, 626), tip.toString(), e);
        }

        return null;
    }

    public static Field findField(final Class<?> clz, final String name) {

        // Field keys are the class name, a one-character decoded separator and the field name;
        // they do not go through buildKey, since fields have no parameter types.
        String string = clz.getName() + decode(134, 135, 4372) + name;

        Field val = null;

        synchronized (fieldCache) {
            val = fieldCache.get(string);
        }

        if (val != null) {

            if (!val.isAccessible()) {
                val.setAccessible(true);
            }

            return val;
        }

        try {
            val = ReflectUtils.getField(clz, name);

            if (val != null) {

                synchronized (fieldCache) {
                    fieldCache.put(string, val);
                }
            }

            return val;
        } catch (final Throwable e) {

            StringBuilder tip = new StringBuilder(decode(135, 145, 484));
            Object[] array = new Object[]{clz.getName(), name};
            tip.append(String.format(decode(145, 170, 5840), array));

            ZeusLogger.w(decode(170, 174, 2301), tip.toString(), e);
        }

        return null;
    }

    public static Method findMethod(final Class<?> clz, final String name, final Class<?>... parameterTypes) {

        // Overloads differ only in parameterTypes, which buildKey folds into the key, so each
        // overload gets its own cache entry.
        String key = buildKey(clz, name, parameterTypes);

        Method method;

        synchronized (methodCache) {
            method = methodCache.get(key);
        }

        if (method != null) {

            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            return method;
        }

        try {
            method = ReflectUtils.getMethod(clz, name, parameterTypes);

            if (method != null) {

                synchronized (methodCache) {
                    methodCache.put(key, method);
                }
            }

            return method;
        } catch (final Throwable e) {

            StringBuilder tip = new StringBuilder(decode(174, 184, 2735));
            Object[] array = new Object[]{clz.getName(), name};
            tip.append(String.format(decode(184, 210, 895), array));

            ZeusLogger.w(decode(210, 214, 3664), tip.toString(), e);
        }

        return null;
    }

    /**
     * Example with separator s: class Foo, name bar and types int and String give "Foo" s "bar"
     * "int" s "java.lang.String" s. A null or empty type array appends the Void class name
     * instead, so both cases share one key.
     */
    private static String buildKey(final Class<?> clz, final String name, final Class<?>... parameterTypes) {
        StringBuilder sb = new StringBuilder();
        String separator = decode(214, 215, 3735);
        sb.append(clz.getName()).append(separator).append(name);
        if (parameterTypes != null && parameterTypes.length > 0) {
            for (Class<?> pt : parameterTypes) {
                sb.append(pt.getName()).append(separator);
            }
        } else {
            sb.append(Void.class.getName());
        }
        return sb.toString();
    }
}
