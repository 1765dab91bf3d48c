/*
 * Holds an immutable report name and enabled flag, filled through the nested Builder, where
 * enabled defaults to true and name stays null unless set; toString joins both values with label
 * text rebuilt at run time by XOR-ing slices of the short table.
 */
package com.ixtavio.cmn.an.device.config;

public class ReportOptions {
    public final String name;
    public final boolean enabled;
    private static short[] encryptedStrings = new short[]{19506, 19479, 19467, 19464, 19462, 19459, 19511, 19462, 19477, 19462, 19466, 19476, 19484, 19531, 19527, 19461, 19474, 19476, 19470, 19465, 19458, 19476, 19476, 19507, 19486, 19479, 19458, 19546, 19191, 19195, 19124, 19125, 19127, 19106, 19084, 19122, 19133, 19122, 19174};

    /**
     * Copies the builder's values at build time, so later setter calls on the same builder do not
     * change this instance.
     */
    private ReportOptions(Builder reportBuilder) {
        this.name = reportBuilder.name;
        this.enabled = reportBuilder.enabled;
    }

    public String toString() {
        return decrypt(0, 28, 19559) + this.name + decrypt(28, 39, 19163) + this.enabled + "}";
    }

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int index = 0; index < end - start; ++index) {
            // Each char is table entry start plus index XORed with key, so the result has end
            // minus start chars; the toString slices are 0 to 28 and 28 to 39.
            chars[index] = (char)(encryptedStrings[start + index] ^ key);
        }

        return new String(chars);
    }
    public static class Builder {
        private String name;
        private boolean enabled = true;
        public Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ReportOptions build() {
            return new ReportOptions(this);
        }
    }
}
