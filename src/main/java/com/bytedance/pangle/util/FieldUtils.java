package com.bytedance.pangle.util;

import java.lang.reflect.Field;

public class FieldUtils {
    /** Sets a static field of the class, accessible or not. */
    public static void writeField(Class<?> clz, String name, Object value) throws ReflectiveOperationException {
        Field field = clz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
