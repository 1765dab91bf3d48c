/*
 * Builds a flat parameter string. Each append adds the key, a separator, the value and a
 * terminator taken from the table, in call order, with no escaping and no check for repeated keys.
 */
package com.ixtavio.mobad.model.loader;

/**
 * @Desc 埋点上报的参数构造工具
 */
public class ReportParams {
    private static short[] $ = {1593, 5550, 6635, 3105};
    private StringBuilder buffer = new StringBuilder();

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public ReportParams appendParam(String key, int value) {
        buffer.append(key);
        buffer.append($(0, 1, 1539));
        buffer.append(value);
        buffer.append($(1, 2, 5525));
        return this;
    }

    public ReportParams appendParam(String key, String value) {
        buffer.append(key);
        buffer.append($(2, 3, 6609));
        buffer.append(value);
        buffer.append($(3, 4, 3098));
        return this;
    }

    /**
     * Reading the buffer does not clear it, so later appends add to the same string.
     */
    public String build() {
        return buffer.toString();
    }

}
