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
 * A content request: API version, device and request parts.
 */
public final class AdRequestMessage extends Message<AdRequestMessage, AdRequestMessage.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdRequestMessage> ADAPTER = new AdRequestMessageAdapter();
    public final String apiVersion;
    public final DeviceInfoRequest deviceInfo;
    public final AdRequestInfo requestInfo;

    public AdRequestMessage(String apiVersion, DeviceInfoRequest deviceInfo, AdRequestInfo requestInfo) {
        this(apiVersion, deviceInfo, requestInfo, ByteString.EMPTY);
    }

    public AdRequestMessage(String apiVersion, DeviceInfoRequest deviceInfo, AdRequestInfo requestInfo, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.apiVersion = apiVersion;
        this.deviceInfo = deviceInfo;
        this.requestInfo = requestInfo;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.apiVersion = this.apiVersion;
        builder.deviceInfo = this.deviceInfo;
        builder.requestInfo = this.requestInfo;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (apiVersion != null) builder.append(", apiVersion=").append(apiVersion);
        if (deviceInfo != null) builder.append(", deviceInfo=").append(deviceInfo);
        if (requestInfo != null) builder.append(", requestInfo=").append(requestInfo);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdRequestMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AdRequestMessage, Builder> {
        public String apiVersion;
        public DeviceInfoRequest deviceInfo;
        public AdRequestInfo requestInfo;

        public Builder apiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public Builder deviceInfo(DeviceInfoRequest deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder requestInfo(AdRequestInfo requestInfo) {
            this.requestInfo = requestInfo;
            return this;
        }

        @Override
        public AdRequestMessage build() {
            return new AdRequestMessage(this.apiVersion, this.deviceInfo, this.requestInfo, super.buildUnknownFields());
        }
    }

    private static final class AdRequestMessageAdapter extends ProtoAdapter<AdRequestMessage> {
        AdRequestMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdRequestMessage.class);
        }

        @Override
        public int encodedSize(AdRequestMessage value) {
            int size = 0;
            if (value.apiVersion != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.apiVersion);
            if (value.deviceInfo != null) size += DeviceInfoRequest.ADAPTER.encodedSizeWithTag(2, value.deviceInfo);
            if (value.requestInfo != null) size += AdRequestInfo.ADAPTER.encodedSizeWithTag(3, value.requestInfo);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdRequestMessage value) throws IOException {
            if (value.apiVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.apiVersion);
            if (value.deviceInfo != null) DeviceInfoRequest.ADAPTER.encodeWithTag(writer, 2, value.deviceInfo);
            if (value.requestInfo != null) AdRequestInfo.ADAPTER.encodeWithTag(writer, 3, value.requestInfo);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdRequestMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.apiVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.deviceInfo = DeviceInfoRequest.ADAPTER.decode(reader); break;
                    case 3: builder.requestInfo = AdRequestInfo.ADAPTER.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdRequestMessage redact(AdRequestMessage value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
