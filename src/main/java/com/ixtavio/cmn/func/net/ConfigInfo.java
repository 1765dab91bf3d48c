/*
 * Immutable result record built through the nested Builder: callers set fields on a Builder, then
 * build() passes it to the constructor, which copies each field once. toString rebuilds its labels
 * at run time from encodedStrings through unmask and joins them with the field values.
 */
package com.ixtavio.cmn.func.net;

/**
 * 配置信息
 */
public class ConfigInfo
{
    private static short[] encodedStrings = {23262, 23285, 23277, 23284, 23286, 23285, 23291, 23294, 23240, 23295, 23273, 23274,
            23285, 23284, 23273, 23295, 23265, 23273, 23279, 23289, 23289, 23295, 23273, 23273, 23207, 23405, 23393,
            23330, 23342, 23343, 23349, 23332, 23343, 23349, 23309, 23332, 23343, 23334, 23349, 23337, 23420, 22452,
            22456, 22525, 22506, 22506, 22519, 22506, 22491, 22519, 22524, 22525, 22437, 18768, 18780, 18696, 18702,
            18717, 18714, 18714, 18709, 18719, 18753, 22631, 22635, 22566, 22574, 22584, 22584, 22570, 22572, 22574,
            22646};

    /**
     * 是否启用特征处理
     */
    public final boolean enabled;

    /**
     * 特征的时间戳
     */
    public final long timestamp;

    /**
     * code返回值
     */
    public final int code;

    /**
     * 配置有效时间
     */
    public final long expireTime;

    /**
     * 消息
     */
    public final String message;

    /**
     * Returns end - start characters, each being the table entry at start + index XORed with key
     * and narrowed to char; an end below start or past the table length throws.
     */
    private static String unmask(int start, int end, int key)
    {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++)
        {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    public ConfigInfo(Builder builder)
    {
        enabled = builder.enabled;
        timestamp = builder.timestamp;
        code = builder.code;
        expireTime = builder.expireTime;
        message = builder.message;
    }


    @Override
    public String toString() {
        // The five slices are contiguous and together cover all 73 table entries, each slice with
        // its own key, so changing one label means re-encoding it and shifting every later offset.
        return unmask(0, 25, 23194) + enabled +
                unmask(25, 41, 23361) + timestamp +
                unmask(41, 53, 22424) + code +
                unmask(53, 63, 18812) + expireTime +
                unmask(63, 73, 22603) + message
                + "}";
    }

    public static class Builder
    {
        /**
         * These defaults mark unset values: false, -1 for the numbers and an empty message, so an
         * untouched Builder builds a record with code -1.
         */
        private boolean enabled = false;
        private long timestamp = -1;
        private int code = -1;
        private long expireTime = -1;
        private String message = "";


        public Builder setEnabled(boolean enabled)
        {
            this.enabled = enabled;
            return this;
        }

        public Builder setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setCode(int code)
        {
            this.code = code;
            return this;
        }

        public Builder setExpireTime(long expireTime)
        {
            this.expireTime = expireTime;
            return this;
        }

        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        /**
         * Only a call that finds code still at -1 stores both values, so the first call wins:
         * setCodeAndMessage(200, "a") then setCodeAndMessage(500, "b") keeps 200 and "a", and an
         * earlier setCode(5) turns this into a no-op.
         */
        public Builder setCodeAndMessage(final int code, final String message)
        {
            // 首次设置
            if (this.code == -1)
            {
                this.code = code;
                this.message = message;
            }
            return this;
        }

        public ConfigInfo build()
        {
            return new ConfigInfo(this);
        }
    }
}
