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
 * Host app version.
 */
public final class RegionInfo extends Message<RegionInfo, RegionInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<RegionInfo> ADAPTER = new RegionInfoAdapter();
    public final String versionName;
    public final Integer versionCode;

    public RegionInfo(String versionName, Integer versionCode) {
        this(versionName, versionCode, ByteString.EMPTY);
    }

    public RegionInfo(String versionName, Integer versionCode, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.versionName = this.versionName;
        builder.versionCode = this.versionCode;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (versionName != null) builder.append(", versionName=").append(versionName);
        if (versionCode != null) builder.append(", versionCode=").append(versionCode);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "RegionInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RegionInfo, Builder> {
        public String versionName;
        public Integer versionCode;

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder versionCode(Integer versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        @Override
        public RegionInfo build() {
            return new RegionInfo(this.versionName, this.versionCode, super.buildUnknownFields());
        }
    }

    private static final class RegionInfoAdapter extends ProtoAdapter<RegionInfo> {
        RegionInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, RegionInfo.class);
        }

        @Override
        public int encodedSize(RegionInfo value) {
            int size = 0;
            if (value.versionName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.versionName);
            if (value.versionCode != null) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.versionCode);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RegionInfo value) throws IOException {
            if (value.versionName != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.versionName);
            if (value.versionCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.versionCode);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RegionInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.versionName = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.versionCode = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public RegionInfo redact(RegionInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
