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
 * SDK build and config of the request.
 */
public final class DeviceInfo extends Message<DeviceInfo, DeviceInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<DeviceInfo> ADAPTER = new DeviceInfoAdapter();
    public final Integer configVersion;
    public final String configName;
    public final Integer configFlag;
    public final Integer sdkVersionCode;

    public DeviceInfo(Integer configVersion, String configName, Integer configFlag, Integer sdkVersionCode) {
        this(configVersion, configName, configFlag, sdkVersionCode, ByteString.EMPTY);
    }

    public DeviceInfo(Integer configVersion, String configName, Integer configFlag, Integer sdkVersionCode, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.configVersion = configVersion;
        this.configName = configName;
        this.configFlag = configFlag;
        this.sdkVersionCode = sdkVersionCode;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.configVersion = this.configVersion;
        builder.configName = this.configName;
        builder.configFlag = this.configFlag;
        builder.sdkVersionCode = this.sdkVersionCode;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (configVersion != null) builder.append(", configVersion=").append(configVersion);
        if (configName != null) builder.append(", configName=").append(configName);
        if (configFlag != null) builder.append(", configFlag=").append(configFlag);
        if (sdkVersionCode != null) builder.append(", sdkVersionCode=").append(sdkVersionCode);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "DeviceInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DeviceInfo, Builder> {
        public Integer configVersion;
        public String configName;
        public Integer configFlag;
        public Integer sdkVersionCode;

        public Builder configVersion(Integer configVersion) {
            this.configVersion = configVersion;
            return this;
        }

        public Builder configName(String configName) {
            this.configName = configName;
            return this;
        }

        public Builder configFlag(Integer configFlag) {
            this.configFlag = configFlag;
            return this;
        }

        public Builder sdkVersionCode(Integer sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
            return this;
        }

        @Override
        public DeviceInfo build() {
            return new DeviceInfo(this.configVersion, this.configName, this.configFlag, this.sdkVersionCode, super.buildUnknownFields());
        }
    }

    private static final class DeviceInfoAdapter extends ProtoAdapter<DeviceInfo> {
        DeviceInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceInfo.class);
        }

        @Override
        public int encodedSize(DeviceInfo value) {
            int size = 0;
            if (value.configVersion != null) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.configVersion);
            if (value.configName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.configName);
            if (value.configFlag != null) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.configFlag);
            if (value.sdkVersionCode != null) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.sdkVersionCode);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceInfo value) throws IOException {
            if (value.configVersion != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.configVersion);
            if (value.configName != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.configName);
            if (value.configFlag != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.configFlag);
            if (value.sdkVersionCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.sdkVersionCode);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DeviceInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.configVersion = ProtoAdapter.INT32.decode(reader); break;
                    case 2: builder.configName = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.configFlag = ProtoAdapter.INT32.decode(reader); break;
                    case 4: builder.sdkVersionCode = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public DeviceInfo redact(DeviceInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
