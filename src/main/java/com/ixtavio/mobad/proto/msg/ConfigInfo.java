package com.ixtavio.mobad.proto.msg;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Cached device ids.
 */
public final class ConfigInfo extends Message<ConfigInfo, ConfigInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ConfigInfo> ADAPTER = new ConfigInfoAdapter();
    public final String cachedId;
    public final String cachedAndroidId;
    public final String cachedSerial;

    public ConfigInfo(String cachedId, String cachedAndroidId, String cachedSerial) {
        this(cachedId, cachedAndroidId, cachedSerial, ByteString.EMPTY);
    }

    public ConfigInfo(String cachedId, String cachedAndroidId, String cachedSerial, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.cachedId = cachedId;
        this.cachedAndroidId = cachedAndroidId;
        this.cachedSerial = cachedSerial;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.cachedId = this.cachedId;
        builder.cachedAndroidId = this.cachedAndroidId;
        builder.cachedSerial = this.cachedSerial;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (cachedId != null) builder.append(", cachedId=").append(cachedId);
        if (cachedAndroidId != null) builder.append(", cachedAndroidId=").append(cachedAndroidId);
        if (cachedSerial != null) builder.append(", cachedSerial=").append(cachedSerial);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ConfigInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ConfigInfo, Builder> {
        public String cachedId;
        public String cachedAndroidId;
        public String cachedSerial;

        public Builder cachedId(String cachedId) {
            this.cachedId = cachedId;
            return this;
        }

        public Builder cachedAndroidId(String cachedAndroidId) {
            this.cachedAndroidId = cachedAndroidId;
            return this;
        }

        public Builder cachedSerial(String cachedSerial) {
            this.cachedSerial = cachedSerial;
            return this;
        }

        @Override
        public ConfigInfo build() {
            return new ConfigInfo(this.cachedId, this.cachedAndroidId, this.cachedSerial, super.buildUnknownFields());
        }
    }

    private static final class ConfigInfoAdapter extends ProtoAdapter<ConfigInfo> {
        ConfigInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ConfigInfo.class);
        }

        @Override
        public int encodedSize(ConfigInfo value) {
            int size = 0;
            if (value.cachedId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.cachedId);
            if (value.cachedAndroidId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.cachedAndroidId);
            if (value.cachedSerial != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.cachedSerial);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ConfigInfo value) throws IOException {
            if (value.cachedId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.cachedId);
            if (value.cachedAndroidId != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.cachedAndroidId);
            if (value.cachedSerial != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.cachedSerial);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ConfigInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.cachedId = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.cachedAndroidId = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.cachedSerial = ProtoAdapter.STRING.decode(reader); break;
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
