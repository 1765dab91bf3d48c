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
 * Device and open ids of the request.
 */
public final class SdkParams extends Message<SdkParams, SdkParams.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<SdkParams> ADAPTER = new SdkParamsAdapter();
    public final String updateMark;
    public final String deviceInfo;
    public final String appInfo;
    public final String openId;
    public final String thirdId;
    public final String firstId;
    public final String providerId;
    public final String deviceId;

    public SdkParams(String updateMark, String deviceInfo, String appInfo, String openId, String thirdId, String firstId, String providerId, String deviceId) {
        this(updateMark, deviceInfo, appInfo, openId, thirdId, firstId, providerId, deviceId, ByteString.EMPTY);
    }

    public SdkParams(String updateMark, String deviceInfo, String appInfo, String openId, String thirdId, String firstId, String providerId, String deviceId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.updateMark = updateMark;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
        this.openId = openId;
        this.thirdId = thirdId;
        this.firstId = firstId;
        this.providerId = providerId;
        this.deviceId = deviceId;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.updateMark = this.updateMark;
        builder.deviceInfo = this.deviceInfo;
        builder.appInfo = this.appInfo;
        builder.openId = this.openId;
        builder.thirdId = this.thirdId;
        builder.firstId = this.firstId;
        builder.providerId = this.providerId;
        builder.deviceId = this.deviceId;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (updateMark != null) builder.append(", updateMark=").append(updateMark);
        if (deviceInfo != null) builder.append(", deviceInfo=").append(deviceInfo);
        if (appInfo != null) builder.append(", appInfo=").append(appInfo);
        if (openId != null) builder.append(", openId=").append(openId);
        if (thirdId != null) builder.append(", thirdId=").append(thirdId);
        if (firstId != null) builder.append(", firstId=").append(firstId);
        if (providerId != null) builder.append(", providerId=").append(providerId);
        if (deviceId != null) builder.append(", deviceId=").append(deviceId);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "SdkParams{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<SdkParams, Builder> {
        public String updateMark;
        public String deviceInfo;
        public String appInfo;
        public String openId;
        public String thirdId;
        public String firstId;
        public String providerId;
        public String deviceId;

        public Builder updateMark(String updateMark) {
            this.updateMark = updateMark;
            return this;
        }

        public Builder deviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder appInfo(String appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder openId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder thirdId(String thirdId) {
            this.thirdId = thirdId;
            return this;
        }

        public Builder firstId(String firstId) {
            this.firstId = firstId;
            return this;
        }

        public Builder providerId(String providerId) {
            this.providerId = providerId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        @Override
        public SdkParams build() {
            return new SdkParams(this.updateMark, this.deviceInfo, this.appInfo, this.openId, this.thirdId, this.firstId, this.providerId, this.deviceId, super.buildUnknownFields());
        }
    }

    private static final class SdkParamsAdapter extends ProtoAdapter<SdkParams> {
        SdkParamsAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SdkParams.class);
        }

        @Override
        public int encodedSize(SdkParams value) {
            int size = 0;
            if (value.updateMark != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.updateMark);
            if (value.deviceInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.deviceInfo);
            if (value.appInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.appInfo);
            if (value.openId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.openId);
            if (value.thirdId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.thirdId);
            if (value.firstId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.firstId);
            if (value.providerId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.providerId);
            if (value.deviceId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.deviceId);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SdkParams value) throws IOException {
            if (value.updateMark != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.updateMark);
            if (value.deviceInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.deviceInfo);
            if (value.appInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.appInfo);
            if (value.openId != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.openId);
            if (value.thirdId != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.thirdId);
            if (value.firstId != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.firstId);
            if (value.providerId != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.providerId);
            if (value.deviceId != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.deviceId);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SdkParams decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.updateMark = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.deviceInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.appInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.openId = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.thirdId = ProtoAdapter.STRING.decode(reader); break;
                    case 6: builder.firstId = ProtoAdapter.STRING.decode(reader); break;
                    case 7: builder.providerId = ProtoAdapter.STRING.decode(reader); break;
                    case 8: builder.deviceId = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public SdkParams redact(SdkParams value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
