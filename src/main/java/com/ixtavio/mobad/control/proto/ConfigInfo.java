package com.ixtavio.mobad.control.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Device model and OS of the control request.
 */
public final class ConfigInfo extends Message<ConfigInfo, ConfigInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ConfigInfo> ADAPTER = new ConfigInfoAdapter();
    public final String model;
    public final String osVersion;
    public final String romVersion;

    public ConfigInfo(String model, String osVersion, String romVersion) {
        this(model, osVersion, romVersion, ByteString.EMPTY);
    }

    public ConfigInfo(String model, String osVersion, String romVersion, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.model = model;
        this.osVersion = osVersion;
        this.romVersion = romVersion;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.model = this.model;
        builder.osVersion = this.osVersion;
        builder.romVersion = this.romVersion;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (model != null) builder.append(", model=").append(model);
        if (osVersion != null) builder.append(", osVersion=").append(osVersion);
        if (romVersion != null) builder.append(", romVersion=").append(romVersion);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ConfigInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ConfigInfo, Builder> {
        public String model;
        public String osVersion;
        public String romVersion;

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder osVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder romVersion(String romVersion) {
            this.romVersion = romVersion;
            return this;
        }

        @Override
        public ConfigInfo build() {
            return new ConfigInfo(this.model, this.osVersion, this.romVersion, super.buildUnknownFields());
        }
    }

    private static final class ConfigInfoAdapter extends ProtoAdapter<ConfigInfo> {
        ConfigInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ConfigInfo.class);
        }

        @Override
        public int encodedSize(ConfigInfo value) {
            int size = 0;
            if (value.model != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.model);
            if (value.osVersion != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.osVersion);
            if (value.romVersion != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.romVersion);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ConfigInfo value) throws IOException {
            if (value.model != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.model);
            if (value.osVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.osVersion);
            if (value.romVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.romVersion);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ConfigInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.model = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.osVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.romVersion = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ConfigInfo redact(ConfigInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
