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
 * Device and open ids of the control request.
 */
public final class SdkParams extends Message<SdkParams, SdkParams.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<SdkParams> ADAPTER = new SdkParamsAdapter();
    public final String deviceInfo;
    public final String updateMark;
    public final String appInfo;
    public final String secondId;
    public final String thirdId;
    public final String firstId;

    public SdkParams(String deviceInfo, String updateMark, String appInfo, String secondId, String thirdId, String firstId) {
        this(deviceInfo, updateMark, appInfo, secondId, thirdId, firstId, ByteString.EMPTY);
    }

    public SdkParams(String deviceInfo, String updateMark, String appInfo, String secondId, String thirdId, String firstId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.deviceInfo = deviceInfo;
        this.updateMark = updateMark;
        this.appInfo = appInfo;
        this.secondId = secondId;
        this.thirdId = thirdId;
        this.firstId = firstId;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.deviceInfo = this.deviceInfo;
        builder.updateMark = this.updateMark;
        builder.appInfo = this.appInfo;
        builder.secondId = this.secondId;
        builder.thirdId = this.thirdId;
        builder.firstId = this.firstId;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (deviceInfo != null) builder.append(", deviceInfo=").append(deviceInfo);
        if (updateMark != null) builder.append(", updateMark=").append(updateMark);
        if (appInfo != null) builder.append(", appInfo=").append(appInfo);
        if (secondId != null) builder.append(", secondId=").append(secondId);
        if (thirdId != null) builder.append(", thirdId=").append(thirdId);
        if (firstId != null) builder.append(", firstId=").append(firstId);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "SdkParams{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<SdkParams, Builder> {
        public String deviceInfo;
        public String updateMark;
        public String appInfo;
        public String secondId;
        public String thirdId;
        public String firstId;

        public Builder deviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder updateMark(String updateMark) {
            this.updateMark = updateMark;
            return this;
        }

        public Builder appInfo(String appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder secondId(String secondId) {
            this.secondId = secondId;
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

        @Override
        public SdkParams build() {
            return new SdkParams(this.deviceInfo, this.updateMark, this.appInfo, this.secondId, this.thirdId, this.firstId, super.buildUnknownFields());
        }
    }

    private static final class SdkParamsAdapter extends ProtoAdapter<SdkParams> {
        SdkParamsAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SdkParams.class);
        }

        @Override
        public int encodedSize(SdkParams value) {
            int size = 0;
            if (value.deviceInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.deviceInfo);
            if (value.updateMark != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.updateMark);
            if (value.appInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.appInfo);
            if (value.secondId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.secondId);
            if (value.thirdId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.thirdId);
            if (value.firstId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.firstId);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SdkParams value) throws IOException {
            if (value.deviceInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.deviceInfo);
            if (value.updateMark != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.updateMark);
            if (value.appInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.appInfo);
            if (value.secondId != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.secondId);
            if (value.thirdId != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.thirdId);
            if (value.firstId != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.firstId);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SdkParams decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.deviceInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.updateMark = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.appInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.secondId = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.thirdId = ProtoAdapter.STRING.decode(reader); break;
                    case 6: builder.firstId = ProtoAdapter.STRING.decode(reader); break;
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
