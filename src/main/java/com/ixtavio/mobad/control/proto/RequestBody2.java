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
 * Device block of the control request.
 */
public final class RequestBody2 extends Message<RequestBody2, RequestBody2.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<RequestBody2> ADAPTER = new RequestBody2Adapter();
    public final SdkParams sdkParams;
    public final ConfigInfo configInfo;
    public final String appVersion;
    public final String brand;

    public RequestBody2(SdkParams sdkParams, ConfigInfo configInfo, String appVersion, String brand) {
        this(sdkParams, configInfo, appVersion, brand, ByteString.EMPTY);
    }

    public RequestBody2(SdkParams sdkParams, ConfigInfo configInfo, String appVersion, String brand, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.sdkParams = sdkParams;
        this.configInfo = configInfo;
        this.appVersion = appVersion;
        this.brand = brand;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.sdkParams = this.sdkParams;
        builder.configInfo = this.configInfo;
        builder.appVersion = this.appVersion;
        builder.brand = this.brand;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (sdkParams != null) builder.append(", sdkParams=").append(sdkParams);
        if (configInfo != null) builder.append(", configInfo=").append(configInfo);
        if (appVersion != null) builder.append(", appVersion=").append(appVersion);
        if (brand != null) builder.append(", brand=").append(brand);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "RequestBody2{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RequestBody2, Builder> {
        public SdkParams sdkParams;
        public ConfigInfo configInfo;
        public String appVersion;
        public String brand;

        public Builder sdkParams(SdkParams sdkParams) {
            this.sdkParams = sdkParams;
            return this;
        }

        public Builder configInfo(ConfigInfo configInfo) {
            this.configInfo = configInfo;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder brand(String brand) {
            this.brand = brand;
            return this;
        }

        @Override
        public RequestBody2 build() {
            return new RequestBody2(this.sdkParams, this.configInfo, this.appVersion, this.brand, super.buildUnknownFields());
        }
    }

    private static final class RequestBody2Adapter extends ProtoAdapter<RequestBody2> {
        RequestBody2Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, RequestBody2.class);
        }

        @Override
        public int encodedSize(RequestBody2 value) {
            int size = 0;
            if (value.sdkParams != null) size += SdkParams.ADAPTER.encodedSizeWithTag(1, value.sdkParams);
            if (value.configInfo != null) size += ConfigInfo.ADAPTER.encodedSizeWithTag(2, value.configInfo);
            if (value.appVersion != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.appVersion);
            if (value.brand != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.brand);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RequestBody2 value) throws IOException {
            if (value.sdkParams != null) SdkParams.ADAPTER.encodeWithTag(writer, 1, value.sdkParams);
            if (value.configInfo != null) ConfigInfo.ADAPTER.encodeWithTag(writer, 2, value.configInfo);
            if (value.appVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.appVersion);
            if (value.brand != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.brand);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RequestBody2 decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.sdkParams = SdkParams.ADAPTER.decode(reader); break;
                    case 2: builder.configInfo = ConfigInfo.ADAPTER.decode(reader); break;
                    case 3: builder.appVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.brand = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public RequestBody2 redact(RequestBody2 value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
