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

    public static <T> List<T> copyUnmodifiable(String str, List<T> list) {
        if (list == null) {
            throw new NullPointerException(str + decode(27, 35, 835));
        }
        if (list == Collections.emptyList() || (list instanceof ImmutableList)) {
            return new UnmodifiableList<>(list);
        }
        return new ArrayList<T>(list);
    }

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

    public static <T> List<T> unmodifiableView(String str, List<T> list) {
        List emptyList = list == null ? null : list;
        if (list == null) {
            throw new NullPointerException(str + decode(87, 95, 3458));
        }
        if (emptyList instanceof UnmodifiableList) {
            emptyList = ((UnmodifiableList) emptyList).wrapped;
        }
        if (emptyList != Collections.emptyList() && !(emptyList instanceof ImmutableList)) {
            ImmutableList<T> immutableList = new ImmutableList<>(emptyList);
            if (immutableList.contains(null)) {
                throw new IllegalArgumentException(str + decode(72, 87, 1416));
            }
            return immutableList;
        }
        return (List<T>) emptyList;
    }

    public static IllegalStateException missingRequiredFields(Object... objArr){
        StringBuilder sb = new StringBuilder();
        String str = "";
        for (int i = 0; i < objArr.length; i += 2) {
            if (objArr[i] == null) {
                if (sb.length() > 0) {
                    str = decode(0, 1, 2602);
                }
                sb.append(decode(1, 4, 7841)).append(objArr[i + 1]);
            }
        }
        throw new IllegalStateException(decode(4, 18, 5708) + str + decode(18, 27, 1401) + sb);
    }

}
