/*
 * Collects key/value pairs into one string. Each pair is written as the key, a separator and the
 * value. Every pair after the first is preceded by another separator. build returns the text
 * gathered so far.
 */
package com.ixtavio.mobad.service.report;

public class ParamBuilder {

    private static short[] encoded = {4129, 7514};

    private StringBuilder builder = new StringBuilder();

    /**
     * Returns end - start characters, each being the table entry at start + index XOR-ed with key
     * and cast to char.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public int length() {
        return builder.length();
    }

    /**
     * 增加单个参数
     */
    public ParamBuilder appendParam(String key, String value) {
        // An empty builder means this is the first pair, so no leading separator is written.
        if (builder.length() > 0) {
            builder.append(decode(0, 1, 4122));
        }
        builder.append(key);
        builder.append(decode(1, 2, 7520));
        builder.append(value);
        return this;
    }

    /**
     * 输出字符串拼装结果
     */
    public String build() {
        return builder.toString();
    }

}
