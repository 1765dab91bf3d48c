/*
 * Holds one slot configuration as an immutable Wire protobuf message: a list of items, a list of
 * AdRule entries, a version, a ConfigInfo location, and an optional start time and name. Its
 * adapter calls the AdInfo, AdRule and ConfigInfo adapters, so decoding one config also decodes
 * every rule and each rule's conditions from the same reader. The builder collects fields during
 * decode or from newBuilder, and build() requires version and location before the constructor
 * freezes both lists. Unknown tags survive a decode and re-encode as raw bytes written after the
 * known fields.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class AdSlotConfig extends com.squareup.wire.Message<AdSlotConfig, AdSlotConfig.AdSlotConfigBuilder> {

    private static final long serialVersionUID = 0L;
    /**
     * Read only through decrypt; the call sites in this class take adjacent slices of it, from
     * index 0 up to 153, each slice with its own key.
     */
    private static short[] obfuscatedKeys = {3720, 3715, 3722, 3717, 3717, 3726, 3719, 3751, 3714, 3736, 3743, 1882, 1885, 1883, 1864, 1885, 1868, 1870, 1872, 1893, 1856, 1882, 1885, 8565, 8574, 8567, 8568, 8568, 8563, 8570, 8538, 8575, 8549, 8546, 2232, 2239, 2233, 2218, 2239, 2222, 2220, 2226, 2183, 2210, 2232, 2239, 24387, 24399, 24332, 24327, 24334, 24321, 24321, 24330, 24323, 24355, 24326, 24348, 24347, 24402, 29035, 29031, 28980, 28979, 28981, 28966, 28979, 28962, 28960, 28990, 28939, 28974, 28980, 28979, 29050, 30433, 30445, 30380, 30377, 30344, 30371, 30380, 30383, 30369, 30376, 30361, 30372, 30368, 30376, 30448, 22609, 22621, 22556, 22541, 22541, 22590, 22546, 22547, 22555, 22548, 22554, 22592, 16800, 16812, 16895, 16888, 16894, 16877, 16888, 16873, 16875, 16885, 16858, 16873, 16894, 16895, 16869, 16867, 16866, 16847, 16867, 16872, 16873, 16817, 20868, 20872, 20956, 20954, 20937, 20934, 20955, 20952, 20935, 20954, 20956, 20972, 20937, 20956, 20937, 20885, 18264, 18287, 18297, 18298, 18277, 18276, 18297, 18287, 18243, 18276, 18284, 18277, 18289};
    public static final com.squareup.wire.ProtoAdapter<AdSlotConfig> ADAPTER = new AdSlotConfigAdapter();
    public static final Long DEFAULT_VERSION = 0L;
    /**
     * Refers to the same boxed 0L as DEFAULT_VERSION rather than a separate literal.
     */
    public static final Long DEFAULT_REVISION = DEFAULT_VERSION;
    public final List<AdInfo> items;
    public final List<AdRule> rules;
    public final Long version;
    public final ConfigInfo location;
    public final Long startTime;
    public final String name;

    // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (obfuscatedKeys[start + index] ^ key);
        }
        return new String(chars);
    }

    public AdSlotConfig(List<AdInfo> items, List<AdRule> rules, Long version, ConfigInfo location, Long startTime, String name, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Both lists are stored as unmodifiable copies, so the builders that passed them in can
        // keep changing their own lists with no effect here.
        this.items = com.squareup.wire.internal.Internal.immutableCopyOf(decrypt(0, 11, 3819), items);
        this.rules = com.squareup.wire.internal.Internal.immutableCopyOf(decrypt(11, 23, 1833), rules);
        this.version = version;
        this.location = location;
        this.startTime = startTime;
        this.name = name;
    }

    @Override
    public AdSlotConfigBuilder newBuilder() {
        AdSlotConfigBuilder builder = new AdSlotConfigBuilder();
        // Each list goes to the builder as a mutable copy, so edits there leave this config's
        // lists untouched; location is passed over as the same reference.
        builder.items = com.squareup.wire.internal.Internal.copyOf(decrypt(23, 34, 8470), this.items);
        builder.rules = com.squareup.wire.internal.Internal.copyOf(decrypt(34, 46, 2251), this.rules);
        builder.version = this.version;
        builder.location = this.location;
        builder.startTime = this.startTime;
        builder.name = this.name;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only the two lists are tested for emptiness; version and location are appended
        // unconditionally, while startTime and name are skipped when null.
        if (!this.items.isEmpty()) {
            builder.append(decrypt(46, 60, 24431));
            builder.append(this.items);
        }
        if (!this.rules.isEmpty()) {
            builder.append(decrypt(60, 75, 28999));
            builder.append(this.rules);
        }
        builder.append(decrypt(75, 90, 30413));
        builder.append(this.version);
        builder.append(decrypt(90, 102, 22653));
        builder.append(this.location);
        if (this.startTime != null) {
            builder.append(decrypt(102, 124, 16780));
            builder.append(this.startTime);
        }
        if (this.name != null) {
            builder.append(decrypt(124, 140, 20904));
            builder.append(this.name);
        }
        // replace(0, 2, ...) cuts the first two characters of whichever label came first: the
        // items label if items is non-empty, otherwise the rules label, otherwise the version
        // label, which is always appended, so the builder always holds at least two characters
        // here.
        builder.replace(0, 2, decrypt(140, 153, 18186)).append('}');
        return builder.toString();
    }

    private static final class AdSlotConfigAdapter extends com.squareup.wire.ProtoAdapter<AdSlotConfig> {
        AdSlotConfigAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdSlotConfig.class);
        }

        @Override
        public AdSlotConfig redact(AdSlotConfig value) {
            // No field of this message is marked redacted.
            return value;
        }

        public int encodedSize(AdSlotConfig adSlotConfig) {
            // Mirrors encode: the lists and the required version and location are sized without a
            // null guard, startTime and name only when non-null; e.g. version 0 adds 2 bytes, one
            // key byte for tag 3 plus a one-byte varint.
            int size = AdInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, adSlotConfig.items) + AdRule.ADAPTER.asRepeated().encodedSizeWithTag(2, adSlotConfig.rules) + com.squareup.wire.ProtoAdapter.INT64.encodedSizeWithTag(3, adSlotConfig.version) + ConfigInfo.adapter.encodedSizeWithTag(4, adSlotConfig.location) + (adSlotConfig.startTime != null ? com.squareup.wire.ProtoAdapter.INT64.encodedSizeWithTag(5, adSlotConfig.startTime) : 0) + (adSlotConfig.name != null ? com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(6, adSlotConfig.name) : 0);
            return size + adSlotConfig.unknownFields().size();
        }


        public AdSlotConfig decode(com.squareup.wire.ProtoReader reader) throws IOException {
            AdSlotConfigBuilder builder = new AdSlotConfigBuilder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            // Repeated fields accumulate: each tag-1 or tag-2 record appends one
                            // element, keeping wire order.
                            builder.items.add(AdInfo.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.rules.add(AdRule.ADAPTER.decode(reader));
                            break;
                        case 3:
                            // A later tag-3 record overwrites an earlier one; the same holds for
                            // tags 4 to 6.
                            builder.setVersion(com.squareup.wire.ProtoAdapter.INT64.decode(reader));
                            break;
                        case 4:
                            builder.setLocation(ConfigInfo.adapter.decode(reader));
                            break;
                        case 5:
                            builder.setStartTime(com.squareup.wire.ProtoAdapter.INT64.decode(reader));
                            break;
                        case 6:
                            builder.setName(com.squareup.wire.ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            // Any other tag is read with the encoding reported by reader.peekFieldEncoding() and
                            // handed to builder.a along with the tag.
                            FieldEncoding encoding = reader.peekFieldEncoding();
                            builder.addUnknownField(nextTag, encoding, encoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    // Fails if tag 3 or tag 4 never arrived, since build() requires version and
                    // location.
                    return builder.build();
                }
            }
        }

        public void encode(com.squareup.wire.ProtoWriter writer, AdSlotConfig adSlotConfig) throws IOException {
            AdInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, adSlotConfig.items);
            AdRule.ADAPTER.asRepeated().encodeWithTag(writer, 2, adSlotConfig.rules);
            com.squareup.wire.ProtoAdapter.INT64.encodeWithTag(writer, 3, adSlotConfig.version);
            ConfigInfo.adapter.encodeWithTag(writer, 4, adSlotConfig.location);
            if (adSlotConfig.startTime != null) {
                com.squareup.wire.ProtoAdapter.INT64.encodeWithTag(writer, 5, adSlotConfig.startTime);
            }
            if (adSlotConfig.name != null) {
                com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 6, adSlotConfig.name);
            }
            // Unknown-field bytes go last, after the known fields, whatever their position in the
            // original input.
            writer.writeBytes(adSlotConfig.unknownFields());
        }


    }

    /**
     * Filled by decode or newBuilder; both lists start empty and mutable so decode can append to
     * them without a setter.
     */
    public static final class AdSlotConfigBuilder extends com.squareup.wire.Message.Builder<AdSlotConfig, AdSlotConfigBuilder> {
        private static short[] obfuscatedKeys = {527, 522, 555, 512, 527, 524, 514, 523, 570, 519, 515, 523, 7973, 7988, 7988, 7943, 7979, 7978, 7970, 7981, 7971};
        public List<AdInfo> items = com.squareup.wire.internal.Internal.newMutableList();
        public List<AdRule> rules = com.squareup.wire.internal.Internal.newMutableList();
        public Long version;
        public ConfigInfo location;
        public Long startTime;
        public String name;

        // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (obfuscatedKeys[start + index] ^ key);
            }
            return new String(chars);
        }

        public AdSlotConfigBuilder setLocation(ConfigInfo location) {
            this.location = location;
            return this;
        }

        public AdSlotConfigBuilder setVersion(Long version) {
            this.version = version;
            return this;
        }

        public AdSlotConfigBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * checkElementsNotNull rejects null elements, and then the caller's list object itself is
         * stored; any edits the caller makes to it before build() show up in the built config,
         * because the copy is made only in the constructor.
         */
        public AdSlotConfigBuilder setRules(List<AdRule> rules) {
            com.squareup.wire.internal.Internal.checkElementsNotNull(rules);
            this.rules = rules;
            return this;
        }

        public AdSlotConfigBuilder setStartTime(Long startTime) {
            this.startTime = startTime;
            return this;
        }

        public AdSlotConfig build() {
            if (this.version == null || this.location == null) {
                // The exception names whichever of version and location is still null, each
                // labelled by a decoded string.
                throw com.squareup.wire.internal.Internal.missingRequiredFields(this.version, decrypt(0, 12, 622), this.location, decrypt(12, 21, 8004));
            }
            // startTime and name may still be null here because they are optional.
            return new AdSlotConfig(this.items, this.rules, this.version, this.location, this.startTime, this.name, super.buildUnknownFields());
        }
    }
}
