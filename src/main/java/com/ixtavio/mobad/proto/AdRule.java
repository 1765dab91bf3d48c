/*
 * Holds one rule as an immutable Wire protobuf message with seven numbered fields, and converts it
 * to and from bytes through the nested adapter. Decoding reads tag by tag into a builder, and
 * build() then requires name and enabled before the constructor freezes the conditions list.
 * newBuilder goes the other way, giving a fresh builder a mutable copy of each field plus the
 * preserved unknown fields. Tags the adapter does not know, and enum numbers it cannot map, are
 * kept as unknown bytes that encode writes back after the known fields.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * Field numbers are 1 name, 2 conditions (repeated), 3 enabled, 4 type, 5 state, 6 timeout and 7
 * priority; encode, encodedSize and decode must all agree on them.
 */
public final class AdRule extends com.squareup.wire.Message<AdRule, AdRule.AdRuleBuilder> {

    private static final long serialVersionUID = 0L;
    /**
     * Read only through decrypt; the call sites in this class take adjacent slices of it, from
     * index 0 up to 136, each slice with its own key.
     */
    private static short[] obfuscatedKeys = {7156, 7167, 7158, 7161, 7161, 7154, 7163, 7108, 7139, 7141, 7158, 7139, 7154, 7152, 7150, 18934, 18938, 18858, 18869, 18857, 18835, 18878, 18919, 23023, 23011, 22944, 22955, 22946, 22957, 22957, 22950, 22959, 22928, 22967, 22961, 22946, 22967, 22950, 22948, 22970, 23038, 29123, 29135, 29062, 29084, 29100, 29056, 29057, 29068, 29082, 29085, 29085, 29066, 29057, 29083, 29098, 29057, 29070, 29069, 29059, 29066, 29138, 17045, 17049, 17110, 17099, 17104, 17116, 17111, 17101, 17112, 17101, 17104, 17110, 17111, 17028, 17124, 17128, 17066, 17065, 17083, 17069, 17035, 17056, 17065, 17062, 17062, 17069, 17060, 17141, 21251, 21263, 21338, 21313, 21318, 21312, 21313, 21371, 21318, 21314, 21322, 21312, 21338, 21339, 21266, 20112, 20124, 20190, 20189, 20191, 20183, 20187, 20174, 20179, 20169, 20178, 20184, 20223, 20179, 20176, 20179, 20174, 20097, 21453, 21482, 21484, 21503, 21482, 21499, 21497, 21479, 21463, 21488, 21496, 21489, 21477};
    public static final com.squareup.wire.ProtoAdapter<AdRule> ADAPTER = new AdRuleAdapter();
    public static final Boolean DEFAULT_ENABLED = false;
    public static final RuleType DEFAULT_TYPE = RuleType.DEFAULT;
    public static final Category DEFAULT_STATE = Category.DEFAULT;
    public static final Long DEFAULT_TIMEOUT = 3000L;
    public static final Integer DEFAULT_PRIORITY = 0;
    public final String name;
    public final List<Report> conditions;
    public final Boolean enabled;
    public final RuleType type;
    public final Category state;
    public final Long timeout;
    public final Integer priority;

    // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (obfuscatedKeys[start + index] ^ key);
        }
        return new String(chars);
    }

    public AdRule(String name, List<Report> conditions, Boolean enabled, RuleType type, Category state, Long timeout, Integer priority, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        // The copy detaches the stored list from the caller's list, usually a builder's, so later
        // builder edits cannot change this message; the decoded string only labels the list in
        // Wire's error messages.
        this.conditions = com.squareup.wire.internal.Internal.immutableCopyOf(decrypt(0, 15, 7063), conditions);
        this.enabled = enabled;
        this.type = type;
        this.state = state;
        this.timeout = timeout;
        this.priority = priority;
    }

    @Override
    public AdRuleBuilder newBuilder() {
        AdRuleBuilder builder = new AdRuleBuilder();
        builder.name = this.name;
        // A mutable copy, so adding to builder.conditions leaves this message's list untouched.
        builder.conditions = com.squareup.wire.internal.Internal.copyOf(this.conditions);
        builder.enabled = this.enabled;
        builder.type = this.type;
        builder.state = this.state;
        builder.timeout = this.timeout;
        builder.priority = this.priority;
        // Carries over the fields this class does not know, so a message rebuilt from the builder
        // and re-encoded keeps them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // name and enabled are appended with no null test; build() never lets them be null, but a
        // direct constructor call can, and then the text reads null.
        builder.append(decrypt(15, 23, 18906));
        builder.append(this.name);
        if (!this.conditions.isEmpty()) {
            builder.append(decrypt(23, 41, 22979));
            builder.append(this.conditions);
        }
        builder.append(decrypt(41, 62, 29167));
        builder.append(this.enabled);
        if (this.type != null) {
            builder.append(decrypt(62, 76, 17081));
            builder.append(this.type);
        }
        if (this.state != null) {
            builder.append(decrypt(76, 90, 17096));
            builder.append(this.state);
        }
        if (this.timeout != null) {
            builder.append(decrypt(90, 105, 21295));
            builder.append(this.timeout);
        }
        if (this.priority != null) {
            builder.append(decrypt(105, 123, 20156));
            builder.append(this.priority);
        }
        // Name is always the first piece appended, so replace(0, 2, ...) always overwrites the
        // first two characters of its label with another decoded string before the closing brace
        // is added.
        builder.replace(0, 2, decrypt(123, 136, 21406)).append('}');
        return builder.toString();
    }

    private static final class AdRuleAdapter extends com.squareup.wire.ProtoAdapter<AdRule> {
        AdRuleAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdRule.class);
        }

        @Override
        public AdRule redact(AdRule value) {
            // No field of this message is marked redacted.
            return value;
        }

        public int encodedSize(AdRule adRule) {
            // Must match encode field for field; e.g. timeout 3000 adds 3 bytes (1 key byte for
            // tag 6 plus 2 varint bytes, since 3000 needs 12 bits), and a set priority always adds
            // 5, as FIXED32 is 4 bytes plus the key.
            int size = com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1, adRule.name) + Report.ADAPTER.asRepeated().encodedSizeWithTag(2, adRule.conditions) + com.squareup.wire.ProtoAdapter.BOOL.encodedSizeWithTag(3, adRule.enabled) + (adRule.type != null ? RuleType.ADAPTER.encodedSizeWithTag(4, adRule.type) : 0) + (adRule.state != null ? Category.ADAPTER.encodedSizeWithTag(5, adRule.state) : 0) + (adRule.timeout != null ? com.squareup.wire.ProtoAdapter.INT64.encodedSizeWithTag(6, adRule.timeout) : 0) + (adRule.priority != null ? com.squareup.wire.ProtoAdapter.FIXED32.encodedSizeWithTag(7, adRule.priority) : 0);
            // Unknown fields are counted as their raw bytes, which encode writes out unchanged at
            // the end.
            return size + adRule.unknownFields().size();
        }


        public AdRule decode(com.squareup.wire.ProtoReader reader) throws IOException {
            AdRuleBuilder builder = new AdRuleBuilder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            // A repeated scalar tag overwrites the earlier value, so two tag-1
                            // records "a" then "b" leave name "b".
                            builder.setName(com.squareup.wire.ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            // Each tag-2 record appends one Report in arrival order, which is why
                            // the builder's list starts non-null; each Report opens and closes its
                            // own message on the same reader.
                            builder.conditions.add(Report.ADAPTER.decode(reader));
                            break;
                        case 3:
                            builder.setEnabled(com.squareup.wire.ProtoAdapter.BOOL.decode(reader));
                            break;
                        case 4:
                            try {
                                // When the number maps to no constant, type stays unset, so encode
                                // skips tag 4 and the raw number is written back only from the
                                // unknown-field bytes, after all known fields.
                                builder.setType(RuleType.ADAPTER.decode(reader));
                            } catch (com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException exception) {
                                // Unknown enum values are kept as unknown varint fields.
                                builder.addUnknownField(nextTag, FieldEncoding.VARINT, Long.valueOf((long) exception.value));
                            }
                            break;
                        case 5:
                            try {
                                builder.setState(Category.ADAPTER.decode(reader));
                            } catch (com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException exception) {
                                // The int in exception.value is widened to long to fit the varint
                                // field value.
                                builder.addUnknownField(nextTag, FieldEncoding.VARINT, Long.valueOf((long) exception.value));
                            }
                            break;
                        case 6:
                            builder.setTimeout(com.squareup.wire.ProtoAdapter.INT64.decode(reader));
                            break;
                        case 7:
                            builder.setPriority(com.squareup.wire.ProtoAdapter.FIXED32.decode(reader));
                            break;
                        default:
                            FieldEncoding encoding = reader.peekFieldEncoding();
                            // Reading the value with its raw adapter consumes it even when the tag
                            // is unknown, keeping the reader aligned for the next tag.
                            builder.addUnknownField(nextTag, encoding, encoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    // build() enforces the required fields, so input lacking tag 1 or tag 3 fails
                    // here with an exception rather than yielding a partial rule.
                    return builder.build();
                }
            }
        }

        public void encode(com.squareup.wire.ProtoWriter writer, AdRule adRule) throws IOException {
            // name, conditions and enabled are written with no null check, while the remaining
            // fields are skipped when null; encodedSize uses the same guards.
            com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, adRule.name);
            Report.ADAPTER.asRepeated().encodeWithTag(writer, 2, adRule.conditions);
            com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 3, adRule.enabled);
            if (adRule.type != null) {
                RuleType.ADAPTER.encodeWithTag(writer, 4, adRule.type);
            }
            if (adRule.state != null) {
                Category.ADAPTER.encodeWithTag(writer, 5, adRule.state);
            }
            if (adRule.timeout != null) {
                com.squareup.wire.ProtoAdapter.INT64.encodeWithTag(writer, 6, adRule.timeout);
            }
            if (adRule.priority != null) {
                com.squareup.wire.ProtoAdapter.FIXED32.encodeWithTag(writer, 7, adRule.priority);
            }
            writer.writeBytes(adRule.unknownFields());
        }


    }

    /**
     * Mutable counterpart used by decode and newBuilder; its fields are public and set either
     * directly or through the chaining setters, and build() turns them into an AdRule.
     */
    public static final class AdRuleBuilder extends com.squareup.wire.Message.Builder<AdRule, AdRuleBuilder> {
        private static short[] obfuscatedKeys = {6706, 6701, 6705, 6667, 6694, 5042, 5032, 5016, 5044, 5045, 5048, 5038, 5033, 5033, 5054, 5045, 5039, 5022, 5045, 5050, 5049, 5047, 5054};
        public String name;
        /**
         * Starts as an empty mutable list so decode can append to it; there is no setter, so
         * callers edit this field directly.
         */
        public List<Report> conditions = com.squareup.wire.internal.Internal.newMutableList();
        public Boolean enabled;
        public RuleType type;
        public Category state;
        public Long timeout;
        public Integer priority;

        // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (obfuscatedKeys[start + index] ^ key);
            }
            return new String(chars);
        }

        public AdRuleBuilder setState(Category state) {
            this.state = state;
            return this;
        }

        public AdRuleBuilder setType(RuleType type) {
            this.type = type;
            return this;
        }

        public AdRuleBuilder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AdRuleBuilder setPriority(Integer priority) {
            this.priority = priority;
            return this;
        }

        public AdRuleBuilder setTimeout(Long timeout) {
            this.timeout = timeout;
            return this;
        }

        public AdRuleBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public AdRule build() {
            if (this.name == null || this.enabled == null) {
                // missingRequiredFields pairs each value with a decoded label and names in its
                // exception those whose value is null.
                throw com.squareup.wire.internal.Internal.missingRequiredFields(this.name, decrypt(0, 5, 6722), this.enabled, decrypt(5, 23, 5083));
            }
            return new AdRule(this.name, this.conditions, this.enabled, this.type, this.state, this.timeout, this.priority, super.buildUnknownFields());
        }
    }
}
