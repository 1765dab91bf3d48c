package com.ixtavio.mobad.ads.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * An id and value pair a content ad hands to the host (its deep-link and download settings).
 */
public final class ConfigEntry extends Message<ConfigEntry, ConfigEntry.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ConfigEntry> ADAPTER = new ConfigEntryAdapter();
    public final String id;
    public final String value;

    public ConfigEntry(String id, String value) {
        this(id, value, ByteString.EMPTY);
    }

    public ConfigEntry(String id, String value, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.value = value;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.id = this.id;
        builder.value = this.value;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (id != null) builder.append(", id=").append(id);
        if (value != null) builder.append(", value=").append(value);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ConfigEntry{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ConfigEntry, Builder> {
        public String id;
        public String value;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public ConfigEntry build() {
            return new ConfigEntry(this.id, this.value, super.buildUnknownFields());
        }
    }

    private static final class ConfigEntryAdapter extends ProtoAdapter<ConfigEntry> {
        ConfigEntryAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ConfigEntry.class);
        }

        @Override
        public int encodedSize(ConfigEntry value) {
            int size = 0;
            if (value.id != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id);
            if (value.value != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.value);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ConfigEntry value) throws IOException {
            if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
            if (value.value != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ConfigEntry decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.id = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.value = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ConfigEntry redact(ConfigEntry value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
