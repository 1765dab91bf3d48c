/*
 * Loads classes by name and calls static methods through reflection, returning null instead of
 * throwing on any failure. invokeStatic finds its method through findMethod, which tries the
 * class's declared methods, then its public ones, then recurses into the superclass. Caught
 * failures are logged only while debugEnabled is set, using a tag and message prefixes XOR-decoded
 * from the shared code table.
 */
package com.oplus.log.device;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public final class ReflectionUtils {

    /**
     * Public and mutable; while false, every caught failure is dropped without a trace.
     */
    public static boolean debugEnabled = false;

    private static short[] encodedStrings = {1939, 1956, 1959, 1965, 1956, 1954, 1973, 1929, 1956, 1965, 1969, 3224, 3215, 3212,
            3206, 3215, 3209, 3230, 3280, 8846, 8857, 8858, 8848, 8857, 8863, 8840, 8902};
    /**
     * Static fields initialise in textual order, so encodedStrings must stay declared above this
     * line or decodeString would read a null array.
     */
    private static String TAG = decodeString(0, 11, 1985);

    public static Class loadClass(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (Throwable t) {
            if (debugEnabled) {
                Log.w(TAG, decodeString(11, 19, 3306) + t.getMessage());
            }
        }
        return clazz;
    }

    public static Object invokeStatic(Class clazz, String methodName, Class[] params, Object[] values) {
        Object result = null;
        try {
            if (clazz != null && !TextUtils.isEmpty(methodName)) {
                Method method = findMethod(clazz, methodName, params);
                if (method != null) {
                    method.setAccessible(true);
                    // A null receiver works only for static methods; an instance method throws
                    // here, which is caught and yields null.
                    result = method.invoke(null, values);
                }
            }
        } catch (Throwable t) {
            if (debugEnabled) {
                Log.w(TAG, decodeString(19, 27, 8956) + t.getMessage());
            }
        }
        return result;
    }

    /** 依次查找声明的方法、公开方法, 最后查找父类. */
    private static Method findMethod(Class clazz, String property, Class[] paramsType) {
        if (clazz == null || TextUtils.isEmpty(property)) {
            return null;
        }

        Method foundMethod;
        try {
            foundMethod = clazz.getDeclaredMethod(property, paramsType);
        } catch (Exception e) {
            try {
                foundMethod = clazz.getMethod(property, paramsType);
            } catch (Exception e1) {
                // Reached when neither lookup matches; the recursion stops at Object, whose
                // superclass is null.
                if (clazz.getSuperclass() == null) {
                    return null;
                }
                foundMethod = findMethod(clazz.getSuperclass(), property, paramsType);
            }
        }
        return foundMethod;
    }

    /** 解码混淆字符串. */
    private static String decodeString(int start, int end, int key) {
        // Each output char is the code at start + index XORed with key, and end is exclusive, so
        // the slice 0 to 11 yields 11 chars.
        char[] decodeChars = new char[end - start];
        for (int index = 0; index < (end - start); index++) {
            decodeChars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(decodeChars);
    }
}
