/*
 * Holds an immutable protobuf message with an optional boolean enabled (tag 1) and optional
 * strings label (tag 2) and tag (tag 3). The adapter skips null fields when sizing and writing,
 * decodes by tag into the Builder, and keeps unrecognised tags as unknown fields written back
 * after the known ones. toString() lists only the set fields with labels XOR-decoded from
 * ENCODED_CHARS.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class Toggle extends Message<Toggle, Toggle.Builder> {
    public static final ProtoAdapter<Toggle> ADAPTER;
    /**
     * Set to Boolean.FALSE in the static block; neither decode() nor build() applies it, so a
     * message whose input lacks tag 1 keeps enabled as null.
     */
    public static final Boolean DEFAULT_DISABLED;
    private static final long serialVersionUID = 0L;
    /**
     * Forty-seven elements in four slices (12, 10, 13 and 12 long) matching the index pairs in
     * toString().
     */
    private static short[] ENCODED_CHARS = new short[]{21070, 21058, 21003, 21004, 21009, 21014, 20995, 21006, 21006, 20999, 20998, 21087, 18011, 18007, 17921, 17938, 17925, 17924, 17950, 17944, 17945, 17994, 19710, 19698, 19617, 19638, 19641, 19588, 19639, 19616, 19617, 19643, 19645, 19644, 19695, 16574, 16537, 16516, 16515, 16534, 16537, 16515, 16574, 16537, 16529, 16536, 16524};
    public final Boolean enabled;
    public final String label;
    public final String tag;

    // Decodes a slice of ENCODED_CHARS by XOR-ing each element with the key.
    private static String xorDecode(int start, int end, int xor) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (ENCODED_CHARS[start + i] ^ xor);
        }
        return new String(result);
    }

    /**
     * Arguments are in tag order 1 to 3.
     */
    public Toggle(Boolean enabled, String label, String tag, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.enabled = enabled;
        this.label = label;
        this.tag = tag;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.enabled = this.enabled;
        builder.label = this.label;
        builder.tag = this.tag;
        // Copies the preserved unknown-field bytes into the new builder.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.enabled != null) {
            builder.append(xorDecode(0, 12, 21090));
            builder.append(this.enabled);
        }
        if (this.label != null) {
            builder.append(xorDecode(12, 22, 18039));
            builder.append(this.label);
        }
        if (this.tag != null) {
            builder.append(xorDecode(22, 35, 19666));
            builder.append(this.tag);
        }
        // Swaps the first two characters for another decoded slice and appends '}'; with all
        // fields null the empty builder just receives that slice.
        return builder.replace(0, 2, xorDecode(35, 47, 16631)).append('}').toString();
    }

    static {
        Boolean bool = Boolean.FALSE;
        DEFAULT_DISABLED = bool;
        ADAPTER = new ToggleAdapter();
    }


    private static final class ToggleAdapter extends ProtoAdapter<Toggle> {
        ToggleAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Toggle.class);
        }

        @Override
        public Toggle redact(Toggle value) {
            // No field of this message is marked redacted.
            return value;
        }

        @Override
        public int encodedSize(Toggle toggle) {
            // For example enabled = false costs 2 bytes (key plus a one-byte varint) because only
            // null is skipped, and a 4-char ASCII label adds 1 + 1 + 4 = 6.
            return (toggle.enabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, toggle.enabled) : 0) + (toggle.label != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, toggle.label) : 0) + (toggle.tag != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, toggle.tag) : 0) + toggle.unknownFields().size();
        }

        @Override
        public Toggle decode(ProtoReader reader) throws IOException {
            Toggle.Builder builder = new Toggle.Builder();
            // The token bounds this message's bytes; endMessage(token) after the loop restores the
            // reader to the enclosing scope.
            long token = reader.beginMessage();

            int nextTag;
            // nextTag() yields -1 at the end of this message; a repeated tag keeps the last value.
            while ((nextTag = reader.nextTag()) != -1) {
                switch (nextTag) {
                    case 1:
                        builder.setEnabled(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 2:
                        builder.setLabel(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setTag(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognised tags are read with the raw adapter for their wire encoding
                        // and stored for re-encoding.
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }

            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, Toggle toggle) throws IOException {
            // Boolean.FALSE is written as a varint 0, so false and absent stay distinct after a
            // round trip.
            if (toggle.enabled != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, toggle.enabled);
            }

            if (toggle.label != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, toggle.label);
            }

            if (toggle.tag != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, toggle.tag);
            }

            writer.writeBytes(toggle.unknownFields());
        }
    }


    public static final class Builder extends Message.Builder<Toggle, Toggle.Builder> {
        public Boolean enabled;
        public String label;
        public String tag;


        /**
         * build() checks no field, so an untouched Builder gives a message with every field null.
         */
        public Toggle build() {
            return new Toggle(this.enabled, this.label, this.tag, super.buildUnknownFields());
        }

        public Toggle.Builder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Toggle.Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Toggle.Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
