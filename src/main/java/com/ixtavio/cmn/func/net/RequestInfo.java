/*
 * Immutable description of one request, normally produced through Builder.build(). The public
 * constructor copies a Builder without checking it, so validation happens only when callers go
 * through build(). That method checks config, then type, then the field the type needs, and throws
 * on the first failure. The outer class and Builder each keep their own encoded table, from which
 * toString and the exception messages rebuild text through unmask.
 */
package com.ixtavio.cmn.func.net;

import com.ixtavio.cmn.net.http.HttpRequest;
import com.ixtavio.cmn.an.util.StringUtils;

/**
 * 请求信息
 */
public class RequestInfo
{
    private static short[] encodedStrings = {19679, 19700, 19692, 19701, 19703, 19700, 19706, 19711, 19657, 19710, 19690, 19694,
            19710, 19688, 19695, 19680, 19701, 19710, 19695, 19657, 19710, 19690, 19694, 19710, 19688, 19695, 19622,
            29015, 29019, 28950, 28959, 29006, 28998, 29020, 21665, 21677, 21758, 21740, 21755, 21736, 21721, 21748,
            21757, 21736, 21680, 22513, 22525, 22446, 22460, 22443, 22456, 22413, 22460, 22441, 22453, 22496, 22522,
            17790, 17778, 17727, 17725, 17718, 17719, 17775, 28835, 28847, 28907, 28902, 28925, 28850, 28840, 19486,
            19474, 19540, 19547, 19550, 19543, 19580, 19539, 19551, 19543, 19471, 19477};

    /**
     * 网络配置
     */
    public final HttpRequest config;

    /**
     * 特征名字
     */
    public final String name;

    /**
     * 类型
     */
    public final int type;

    /**
     * 请求内容
     */
    public final String content;

    /**
     * 请求层级
     */
    public final int level;

    /**
     * 认证路径
     */
    public final String path;

    /**
     * 认证令牌
     */
    public final String token;

    /**
     * Copies the slice from start up to but excluding end of this class's table, XORing each entry
     * with key; a slice outside the table throws.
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

    public RequestInfo(Builder builder)
    {
        config = builder.config;
        name = builder.name;
        type = builder.type;
        content = builder.content;
        level = builder.level;
        path = builder.path;
        token = builder.token;
    }

    @Override
    public String toString()
    {
        // name, content, path and token are wrapped in single quotes while type and level are not,
        // and config contributes its own toString.
        return unmask(0, 27, 19611) + config + unmask(27, 34, 29051) + name + "'" + unmask(34, 45, 21645) + type
                + unmask(45, 57, 22493) + content + "'" + unmask(57, 64, 17746) + level + unmask(64, 71, 28815) + path
                + "'" + unmask(71, 83, 19506) + token + "'}";
    }

    public static class Builder
    {
        /**
         * Builder.unmask names encodedStrings without qualification, so it reads this nested table
         * and not the outer one; the offsets used in build() refer to this table only.
         */
        private static short[] encodedStrings = {8524, 8531, 8542, 8533, 8475, 8520, 8538, 8525, 8542, 8559, 8514, 8523, 8542, 8475,
                8530, 8520, 8475, 8552, 8570, 8557, 8574, 8548, 8559, 8546, 8555, 8574, 8548, 8564, 8573, 8548, 8552,
                8575, 8568, 8570, 8553, 8575, 8469, 8520, 8538, 8525, 8542, 8555, 8538, 8527, 8531, 8475, 8536, 8538,
                8533, 8476, 8527, 8475, 8537, 8542, 8475, 8533, 8526, 8535, 8535, 8469, 3493, 3514, 3511, 3516, 3570,
                3489, 3507, 3492, 3511, 3462, 3499, 3490, 3511, 3570, 3515, 3489, 3570, 3457, 3475, 3460, 3479, 3469,
                3462, 3467, 3458, 3479, 3469, 3485, 3476, 3469, 3475, 3458, 3458, 3469, 3476, 3483, 3486, 3479, 3570,
                3517, 3488, 3570, 3457, 3475, 3460, 3479, 3469, 3462, 3467, 3458, 3479, 3469, 3485, 3476, 3469, 3475,
                3458, 3458, 3469, 3478, 3483, 3456, 3469, 3476, 3483, 3486, 3479, 3580, 3508, 3515, 3518, 3511, 3484,
                3507, 3519, 3511, 3570, 3505, 3507, 3516, 3573, 3494, 3570, 3504, 3511, 3570, 3516, 3495, 3518, 3518,
                3580, 1620, 1606, 1617, 1602, 1651, 1630, 1623, 1602, 1543, 1609, 1608, 1619, 1543, 1620, 1618, 1623,
                1623, 1608, 1621, 1619, 1542, 1620, 1606, 1617, 1602, 1651, 1630, 1623, 1602, 1543, 1610, 1618, 1620,
                1619, 1543, 1605, 1602, 1543, 1652, 1638, 1649, 1634, 1656, 1651, 1662, 1655, 1634, 1656, 1640, 1633,
                1656, 1652, 1635, 1636, 1638, 1653, 1635, 1543, 1608, 1621, 1543, 1652, 1638, 1649, 1634, 1656, 1651,
                1662, 1655, 1634, 1656, 1640, 1633, 1656, 1638, 1655, 1655, 1656, 1633, 1646, 1643, 1634, 1543, 1608,
                1621, 1543, 1652, 1638, 1649, 1634, 1656, 1651, 1662, 1655, 1634, 1656, 1640, 1633, 1656, 1638, 1655,
                1655, 1656, 1635, 1646, 1653, 1656, 1633, 1646, 1643, 1634, 9863, 9868, 9885, 9915, 9868, 9880, 9884,
                9868, 9882, 9885, 9929, 9856, 9882, 9929, 9863, 9884, 9861, 9861, 9927};

        /**
         * 网络配置
         */
        private HttpRequest config;

        /**
         * 特征名字
         */
        private String name;

        /**
         * 类型
         */
        private int type = -1;

        /**
         * 请求层级
         * <p>默认值0</p>
         */
        private int level = 0;

        /**
         * 请求内容
         */
        private String content;

        /**
         * 认证路径
         */
        private String path;

        /**
         * 认证令牌
         */
        private String token;

        private static String unmask(int start, int end, int key)
        {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++)
            {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }

        /**
         * Accepts only 0, 1 and 2; any other value makes build() throw a plain Exception rather
         * than a NullPointerException.
         */
        private boolean isValidType(final int type)
        {
            return type == 0 || 1 == type || 2 == type;
        }

        /**
         * The field's default of -1 fails isValidType, so build() always throws unless this is
         * called with 0, 1 or 2.
         */
        public Builder setType(int type)
        {
            this.type = type;
            return this;
        }

        public Builder setContent(String content)
        {
            this.content = content;
            return this;
        }

        public Builder setConfig(HttpRequest config)
        {
            this.config = config;
            return this;
        }

        public Builder setLevel(int level)
        {
            this.level = level;
            return this;
        }

        public Builder setPath(String path)
        {
            this.path = path;
            return this;
        }

        public Builder setToken(String token)
        {
            this.token = token;
            return this;
        }

        public Builder setName(String name)
        {
            this.name = name;
            return this;
        }

        /**
         * The checks stop at the first failure: a missing config throws NullPointerException
         * before the type is even looked at. name, path and level are never checked, so they may
         * stay null or at their default of 0.
         */
        public RequestInfo build() throws Exception
        {
            if (null == this.config)
            {
                throw new NullPointerException(unmask(262, 281, 9961));
            }

            if (!this.isValidType(this.type))
            {
                throw new Exception(unmask(151, 262, 1575));
            }

            // Type 0 requires content that StringUtils.isEmpty does not report as empty; a token
            // is allowed but not required, so type 0 with content and no token builds.
            if (type == 0 && StringUtils.isEmpty(this.content))
            {
                throw new NullPointerException(unmask(0, 60, 8507));
            }

            // Types 1 and 2 require a token instead, and content is optional for them, so type 2
            // with content but an empty token still throws.
            if ((1 == type || 2 == type) && StringUtils.isEmpty(this.token))
            {
                throw new NullPointerException(unmask(60, 151, 3538));
            }

            return new RequestInfo(this);
        }
    }
}
