/*
 * A Wire protobuf message with three optional fields: enabled (tag 1, bool), name (tag 2, string)
 * and url (tag 3, string). The nested adapter writes only the non-null fields followed by the
 * stored unknown-field bytes, and reads tags in a loop, routing unrecognised ones into the builder
 * so they survive a decode and re-encode. Builder and newBuilder convert between the immutable
 * message and a mutable copy. The labels in toString are rebuilt from the static table by decode.
 */
package com.ixtavio.mobad.proto;

import com.squareup.wire.FieldEncoding;

import java.io.IOException;

import okio.ByteString;

public final class SettingsMessage extends com.squareup.wire.Message<SettingsMessage, SettingsMessage.Builder> {
    /**
     * Holds the encoded toString labels, each addressed by start, end and key.
     */
    private static short[] STRING_TABLE = {19210, 19206, 19279, 19272, 19285, 19282, 19271, 19274, 19274, 19267, 19266, 19227, 16543, 16531, 16581, 16598, 16577, 16576, 16602, 16604, 16605, 16526, 22588, 22576, 22627, 22644, 22651, 22598, 22645, 22626, 22627, 22649, 22655, 22654, 22573, 30638, 30609, 30615, 30619, 30611, 30655, 30616, 30608, 30617, 30605};
    private static final long serialVersionUID = 0;
    public static final com.squareup.wire.ProtoAdapter<SettingsMessage> ADAPTER = new SettingsMessageAdapter();
    public static final Boolean DEFAULT_ENABLED = false;
    public final Boolean enabled;
    public final String name;
    public final String url;

    /**
     * Any of the three fields may be null, meaning absent; unknownFields holds raw bytes of
     * unrecognised fields, which encode writes back verbatim.
     */
    public SettingsMessage(Boolean enabled, String name, String url, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.enabled = enabled;
        this.name = name;
        this.url = url;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SettingsMessage, Builder> {
        public Boolean enabled;
        public String name;
        public String url;

        public Builder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public SettingsMessage build() {
            // super.buildUnknownFields() supplies the unknown-field bytes gathered through builder.addUnknownField(tag, ...)
            // while decoding.
            return new SettingsMessage(this.enabled, this.name, this.url, super.buildUnknownFields());
        }
    }

    private static final class SettingsMessageAdapter extends com.squareup.wire.ProtoAdapter<SettingsMessage> {
        SettingsMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SettingsMessage.class);
        }

        @Override
        public SettingsMessage redact(SettingsMessage value) {
            // No field of this message is marked redacted.
            return value;
        }

        public int encodedSize(SettingsMessage settingsMessage) {
            // The size sums each present field's tagged size plus the unknown bytes, matching
            // exactly what encode writes; changing one without the other breaks length-delimited
            // framing.
            return (settingsMessage.enabled != null ? com.squareup.wire.ProtoAdapter.BOOL.encodedSizeWithTag(1, settingsMessage.enabled) : 0) + (settingsMessage.name != null ? com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(2, settingsMessage.name) : 0) + (settingsMessage.url != null ? com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(3, settingsMessage.url) : 0) + settingsMessage.unknownFields().size();
        }


        public void encode(com.squareup.wire.ProtoWriter writer, SettingsMessage settingsMessage) throws IOException {
            // Fields are written in tag order 1, 2, 3, with unknown fields last.
            if (settingsMessage.enabled != null) {
                com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 1, settingsMessage.enabled);
            }
            if (settingsMessage.name != null) {
                com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 2, settingsMessage.name);
            }
            if (settingsMessage.url != null) {
                com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 3, settingsMessage.url);
            }
            writer.writeBytes(settingsMessage.unknownFields());
        }


        public SettingsMessage decode(com.squareup.wire.ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token taken here must be handed back to reader.endMessage(token) before returning, so the
            // two calls stay paired.
            long token = reader.beginMessage();
            while (true) {
                // nextTag returns -1 at the end of this message, which is the only way out of the
                // loop.
                int tag = reader.nextTag();
                if (tag != -1) {
                    if (tag != 1) {
                        if (tag != 2) {
                            if (tag != 3) {
                                // An unrecognised tag is decoded with the raw adapter for its wire
                                // encoding and kept, so fields this class does not know are
                                // preserved.
                                FieldEncoding encoding = reader.peekFieldEncoding();
                                builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                            } else {
                                builder.setUrl(com.squareup.wire.ProtoAdapter.STRING.decode(reader));
                            }
                        } else {
                            builder.setName(com.squareup.wire.ProtoAdapter.STRING.decode(reader));
                        }
                    } else {
                        // If a tag appears more than once, the later value wins because each
                        // setter overwrites the field.
                        builder.setEnabled(com.squareup.wire.ProtoAdapter.BOOL.decode(reader));
                    }
                } else {
                    reader.endMessage(token);
                    return builder.build();
                }
            }
        }

    }

    @Override
    public Builder newBuilder() {
        // Unknown fields are copied too, so building from this builder without changes gives a
        // message with the same content and the same unknown bytes.
        Builder builder = new Builder();
        builder.enabled = this.enabled;
        builder.name = this.name;
        builder.url = this.url;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.enabled != null) {
            sb.append(decode(0, 12, 19238));
            sb.append(this.enabled);
        }
        if (this.name != null) {
            sb.append(decode(12, 22, 16563));
            sb.append(this.name);
        }
        if (this.url != null) {
            sb.append(decode(22, 35, 22544));
            sb.append(this.url);
        }
        // The first two characters, which belong to whichever label was appended first, are
        // replaced by the class prefix; with no field set the builder is empty, replace(0, 2, ...)
        // just inserts the prefix, and the result is the prefix plus the closing brace.
        return sb.replace(0, 2, decode(35, 45, 30710)).append('}').toString();
    }

    // Rebuilds a string by XOR-ing a slice of the table with the given key.
    private static String decode(int start, int end, int key) {
        // end must lie between start and the table length, and each char keeps the low 16 bits of
        // the XOR.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_TABLE[start + index] ^ key);
        }
        return new String(chars);
    }
}
