/*
 * Static helpers that wrap, copy or freeze lists, reject null lists and null elements, and throw
 * when required values are absent; every message comes from XOR-masked ranges of encoded.
 */
package com.heytap.nearx.protobuff.wire.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Lists {

    private static short[] encoded = {};

    // Rebuilds a string from the XOR-masked characters in [start, end).
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public static <T> List<T> emptyUnmodifiableList() {
        return new UnmodifiableList<>(Collections.<T>emptyList());
    }

    /**
     * A null list fails with name at the front of the message. The shared empty list or an
     * ImmutableList is passed to a new UnmodifiableList, and any other list goes into a new
     * ArrayList copy.
     */
    public static <T> List<T> copyUnmodifiable(String name, List<T> list) {
        if (list == null) {
            throw new NullPointerException(name + decode(27, 35, 835));
        }
        if (list == Collections.emptyList() || (list instanceof ImmutableList)) {
            return new UnmodifiableList<>(list);
        }
        return new ArrayList<T>(list);
    }

    /**
     * Reports the index of the first null, so [x, null, y] fails with index 1 in the message.
     */
    public static void checkElementsNotNull(List<?> list) {
        if (list == null) {
            throw new NullPointerException(decode(60, 72, 9167));
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i) == null) {
                throw new NullPointerException(decode(35, 52, 4736) + i + decode(52, 60, 9436));
            }
        }
    }

    public static <T> List<T> unmodifiableView(String name, List<T> list) {
        List unwrapped = list == null ? null : list;
        if (list == null) {
            throw new NullPointerException(name + decode(87, 95, 3458));
        }
        // Unwrapping means an UnmodifiableList is not wrapped a second time.
        if (unwrapped instanceof UnmodifiableList) {
            unwrapped = ((UnmodifiableList) unwrapped).wrapped;
        }
        // Only this branch checks for nulls; the shared empty list or an existing ImmutableList is
        // returned as it is.
        if (unwrapped != Collections.emptyList() && !(unwrapped instanceof ImmutableList)) {
            ImmutableList<T> immutableList = new ImmutableList<>(unwrapped);
            if (immutableList.contains(null)) {
                throw new IllegalArgumentException(name + decode(72, 87, 1416));
            }
            return immutableList;
        }
        return (List<T>) unwrapped;
    }

    /**
     * Arguments come as value, name pairs. Each null value adds its name, and plural takes a
     * one-character masked suffix once a second missing name is found. The method always throws.
     */
    public static IllegalStateException missingRequiredFields(Object... valuesAndNames){
        StringBuilder sb = new StringBuilder();
        String plural = "";
        for (int i = 0; i < valuesAndNames.length; i += 2) {
            if (valuesAndNames[i] == null) {
                if (sb.length() > 0) {
                    plural = decode(0, 1, 2602);
                }
                sb.append(decode(1, 4, 7841)).append(valuesAndNames[i + 1]);
            }
        }
        throw new IllegalStateException(decode(4, 18, 5708) + plural + decode(18, 27, 1401) + sb);
    }

}
