/*
 * Holds the settings used to build download notifications and their channel: small icon,
 * auto-cancel flag, channel id and name, and importance. Values are gathered on the mutable nested
 * builder through chained setters. build() then copies them once into the immutable outer object
 * and leaves the builder unchanged, so the builder can be reused.
 */
package com.ixtavio.mobad.notification;

public class NotificationConfig {
    public final int smallIcon;
    public final boolean autoCancel;
    public final String channelId;
    public final String channelName;
    public final int importance;

    public static class NotificationConfigBuilder {
        /**
         * Source data for decodeString. Each segment, XORed with its own key, gives one literal
         * piece of the builder's toString output.
         */
        private static short[] encodedChars = {20987, 20940, 20944, 20949, 20957, 20956, 20939, 20930, 20944, 20954, 20950, 20951,
                20976, 20957, 20868, 18223, 18211, 18274, 18294, 18295, 18284, 18240, 18274, 18285, 18272, 18278, 18287,
                18238, 20178, 20190, 20112, 20113, 20106, 20119, 20120, 20119, 20125, 20127, 20106, 20119, 20113, 20112,
                20157, 20118, 20127, 20112, 20112, 20123, 20114, 20151, 20122, 20163, 19866, 19862, 19928, 19929, 19906,
                19935, 19920, 19935, 19925, 19927, 19906, 19935, 19929, 19928, 19957, 19934, 19927, 19928, 19928, 19923,
                19930, 19960, 19927, 19931, 19923, 19851, 19857, 20806, 20810, 20740, 20741, 20766, 20739, 20748, 20739,
                20745, 20747, 20766, 20739, 20741, 20740, 20777, 20738, 20747, 20740, 20740, 20751, 20742, 20771, 20743,
                20762, 20741, 20760, 20766, 20747, 20740, 20745, 20751, 20823};
        /**
         * Builder fields start at Java defaults (0, false, null) and keep them if the matching
         * setter is never called. build() copies them as they are, with no checks.
         */
        public int smallIcon;
        public boolean autoCancel;
        public String channelId;
        public String channelName;
        public int importance;

        public NotificationConfigBuilder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public NotificationConfigBuilder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public NotificationConfigBuilder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public NotificationConfig build() {
            return new NotificationConfig(this);
        }

        public NotificationConfigBuilder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public NotificationConfigBuilder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        /**
         * Returns end - start characters taken from encodedChars[start, end), each XORed with key;
         * for example, a (15, 28, key) call yields a 13-character string. An end past the array
         * throws, and an end below start gives a negative array size.
         */
        private static String decodeString(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (key ^ encodedChars[start + index]);
            }
            return new String(chars);
        }

        @Override
        public String toString() {
            // Interleaves five decoded segments, which together cover indices 0 to 111 with no
            // gaps, with the five field values. A quote follows the channel name and a closing
            // brace ends the string.
            return decodeString(0, 15, 20921) + this.smallIcon + decodeString(15, 28, 18179) + this.autoCancel + decodeString(28, 52, 20222) + this.channelId + decodeString(52, 79, 19894) + this.channelName + '\'' + decodeString(79, 111, 20842) + this.importance + '}';
        }
    }

    /**
     * Copies each builder field at construction time, so later changes to the builder do not reach
     * this config.
     */
    public NotificationConfig(NotificationConfigBuilder notificationConfigBuilder) {
        this.smallIcon = notificationConfigBuilder.smallIcon;
        this.autoCancel = notificationConfigBuilder.autoCancel;
        this.channelId = notificationConfigBuilder.channelId;
        this.channelName = notificationConfigBuilder.channelName;
        this.importance = notificationConfigBuilder.importance;
    }
}
