/*
 * Pairs a required numeric code and timestamp with an optional text and an optional nested
 * AdSlotConfig, as an immutable Wire protobuf message. The adapter decodes tags 1 to 4 into a
 * builder; for tag 3 it hands the reader to AdSlotConfig's adapter, which in turn decodes its
 * items and rules. build() rejects a missing code or timestamp, so decoding fails on input without
 * them. Encoding writes the fields in tag order and then the preserved unknown bytes.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;

import java.io.IOException;

import okio.ByteString;

public final class AdSlotInfo extends com.squareup.wire.Message<AdSlotInfo, AdSlotInfo.AdSlotInfoBuilder> {

    private static final long serialVersionUID = 0L;
    /**
     * Read only through decrypt; the call sites in this class take adjacent slices of it, from
     * index 0 up to 52, each slice with its own key.
     */
    private static short[] obfuscatedKeys = {20063, 20051, 19984, 19996, 19991, 19990, 20046, 28805, 28809, 28868, 28890, 28878, 28820, 19064, 19060, 18982, 18993, 18983, 18980, 19003, 19002, 18983, 18993, 18973, 19002, 18994, 19003, 19049, 29587, 29599, 29659, 29658, 29662, 29659, 29683, 29654, 29649, 29658, 29675, 29654, 29650, 29658, 29570, 16458, 16509, 16491, 16488, 16503, 16502, 16491, 16509, 16483};
    public static final com.squareup.wire.ProtoAdapter<AdSlotInfo> ADAPTER = new AdSlotInfoAdapter();
    public static final Integer DEFAULT_CODE = 0;
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public final Integer code;
    public final String message;
    public final AdSlotConfig slotConfig;
    public final Long timestamp;

    // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (obfuscatedKeys[start + index] ^ key);
        }
        return new String(chars);
    }

    public AdSlotInfo(Integer code, String message, AdSlotConfig slotConfig, Long timestamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.message = message;
        this.slotConfig = slotConfig;
        this.timestamp = timestamp;
    }

    @Override
    public AdSlotInfoBuilder newBuilder() {
        AdSlotInfoBuilder builder = new AdSlotInfoBuilder();
        builder.code = this.code;
        builder.message = this.message;
        builder.slotConfig = this.slotConfig;
        builder.timestamp = this.timestamp;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The code and timestamp labels are appended unconditionally, message and slotConfig only
        // when non-null; appending slotConfig nests that config's own toString text.
        builder.append(decrypt(0, 7, 20083));
        builder.append(this.code);
        if (this.message != null) {
            builder.append(decrypt(7, 13, 28841));
            builder.append(this.message);
        }
        if (this.slotConfig != null) {
            builder.append(decrypt(13, 28, 19028));
            builder.append(this.slotConfig);
        }
        builder.append(decrypt(28, 43, 29631));
        builder.append(this.timestamp);
        // The first piece appended is always the code label, so replace(0, 2, ...) always edits
        // that label.
        builder.replace(0, 2, decrypt(43, 52, 16408)).append('}');
        return builder.toString();
    }

    private static final class AdSlotInfoAdapter extends com.squareup.wire.ProtoAdapter<AdSlotInfo> {
        AdSlotInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdSlotInfo.class);
        }

        @Override
        public AdSlotInfo redact(AdSlotInfo value) {
            // No field of this message is marked redacted.
            return value;
        }

        public int encodedSize(AdSlotInfo adSlotInfo) {
            // For code 0 and timestamp 0 with nothing else set, tags 1 and 4 each take 2 bytes
            // (one key byte plus a one-byte varint), giving 4 before unknown fields; a negative
            // code takes 10 varint bytes, because INT32 sign-extends.
            int size = com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(1, adSlotInfo.code) + (adSlotInfo.message != null ? com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(2, adSlotInfo.message) : 0) + (adSlotInfo.slotConfig != null ? AdSlotConfig.ADAPTER.encodedSizeWithTag(3, adSlotInfo.slotConfig) : 0) + com.squareup.wire.ProtoAdapter.INT64.encodedSizeWithTag(4, adSlotInfo.timestamp);
            return size + adSlotInfo.unknownFields().size();
        }


        public AdSlotInfo decode(com.squareup.wire.ProtoReader reader) throws IOException {
            AdSlotInfoBuilder builder = new AdSlotInfoBuilder();
            // The value from reader.beginMessage() is handed back through reader.endMessage(token) before building.
            // Keep that pairing when changing the loop.
            long token = reader.beginMessage();
            while (true) {
                // A repeated tag overwrites the earlier value, including tag 3, where a second
                // AdSlotConfig replaces the first instead of merging with it.
                int tag = reader.nextTag();
                if (tag != -1) {
                    switch (tag) {
                        case 1:
                            builder.setCode(com.squareup.wire.ProtoAdapter.INT32.decode(reader));
                            break;
                        case 2:
                            builder.setMessage(com.squareup.wire.ProtoAdapter.STRING.decode(reader));
                            break;
                        case 3:
                            // Recurses into AdSlotConfig's decode, which fails if that config
                            // lacks version or location, and so aborts this decode too.
                            builder.setSlotConfig(AdSlotConfig.ADAPTER.decode(reader));
                            break;
                        case 4:
                            builder.setTimestamp(com.squareup.wire.ProtoAdapter.INT64.decode(reader));
                            break;
                        default:
                            // Any tag other than 1 to 4 is read with the encoding reported by
                            // reader.peekFieldEncoding() and handed to builder.a along with the tag.
                            FieldEncoding encoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    // Throws if tag 1 or tag 4 was absent.
                    return builder.build();
                }
            }
        }

        public void encode(com.squareup.wire.ProtoWriter writer, AdSlotInfo adSlotInfo) throws IOException {
            // Fields are written in tag order; encodedSize must keep the same null guards, none
            // for code and timestamp, or the declared length will disagree with the bytes written.
            com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 1, adSlotInfo.code);
            if (adSlotInfo.message != null) {
                com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 2, adSlotInfo.message);
            }
            if (adSlotInfo.slotConfig != null) {
                AdSlotConfig.ADAPTER.encodeWithTag(writer, 3, adSlotInfo.slotConfig);
            }
            com.squareup.wire.ProtoAdapter.INT64.encodeWithTag(writer, 4, adSlotInfo.timestamp);
            // Unknown bytes are appended after tag 4, so a re-encoded message may order its fields
            // differently from its input.
            writer.writeBytes(adSlotInfo.unknownFields());
        }


    }

    /**
     * Has no list fields, so every field starts null, and build() alone decides which ones may
     * stay null.
     */
    public static final class AdSlotInfoBuilder extends com.squareup.wire.Message.Builder<AdSlotInfo, AdSlotInfoBuilder> {
        private static short[] obfuscatedKeys = {6583, 6587, 6576, 6577, 4641, 4640, 4644, 4641, 4617, 4652, 4651, 4640, 4625, 4652, 4648, 4640};
        public Integer code;
        public String message;
        public AdSlotConfig slotConfig;
        public Long timestamp;

        // Decodes the XOR-encoded characters in [start, end) of the table with the given key.
        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (obfuscatedKeys[start + index] ^ key);
            }
            return new String(chars);
        }

        public AdSlotInfoBuilder setSlotConfig(AdSlotConfig slotConfig) {
            this.slotConfig = slotConfig;
            return this;
        }

        public AdSlotInfoBuilder setCode(Integer code) {
            this.code = code;
            return this;
        }

        public AdSlotInfoBuilder setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public AdSlotInfoBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AdSlotInfo build() {
            if (this.code == null || this.timestamp == null) {
                // The exception names whichever of code and timestamp is null, each with a decoded
                // label.
                throw com.squareup.wire.internal.Internal.missingRequiredFields(this.code, decrypt(0, 4, 6612), this.timestamp, decrypt(4, 16, 4677));
            }
            return new AdSlotInfo(this.code, this.message, this.slotConfig, this.timestamp, super.buildUnknownFields());
        }
    }
}
