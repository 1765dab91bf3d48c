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
 * Device identity of the request.
 */
public final class UserInfo extends Message<UserInfo, UserInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<UserInfo> ADAPTER = new UserInfoAdapter();
    public final Boolean imeiSupported;
    public final String secondaryImei;
    public final String imei;
    public final Long sessionTime;

    public UserInfo(Boolean imeiSupported, String secondaryImei, String imei, Long sessionTime) {
        this(imeiSupported, secondaryImei, imei, sessionTime, ByteString.EMPTY);
    }

    public UserInfo(Boolean imeiSupported, String secondaryImei, String imei, Long sessionTime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.imeiSupported = imeiSupported;
        this.secondaryImei = secondaryImei;
        this.imei = imei;
        this.sessionTime = sessionTime;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.imeiSupported = this.imeiSupported;
        builder.secondaryImei = this.secondaryImei;
        builder.imei = this.imei;
        builder.sessionTime = this.sessionTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (imeiSupported != null) builder.append(", imeiSupported=").append(imeiSupported);
        if (secondaryImei != null) builder.append(", secondaryImei=").append(secondaryImei);
        if (imei != null) builder.append(", imei=").append(imei);
        if (sessionTime != null) builder.append(", sessionTime=").append(sessionTime);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "UserInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<UserInfo, Builder> {
        public Boolean imeiSupported;
        public String secondaryImei;
        public String imei;
        public Long sessionTime;

        public Builder imeiSupported(Boolean imeiSupported) {
            this.imeiSupported = imeiSupported;
            return this;
        }

        public Builder secondaryImei(String secondaryImei) {
            this.secondaryImei = secondaryImei;
            return this;
        }

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder sessionTime(Long sessionTime) {
            this.sessionTime = sessionTime;
            return this;
        }

        @Override
        public UserInfo build() {
            return new UserInfo(this.imeiSupported, this.secondaryImei, this.imei, this.sessionTime, super.buildUnknownFields());
        }
    }

    private static final class UserInfoAdapter extends ProtoAdapter<UserInfo> {
        UserInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, UserInfo.class);
        }

        @Override
        public int encodedSize(UserInfo value) {
            int size = 0;
            if (value.imeiSupported != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.imeiSupported);
            if (value.secondaryImei != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.secondaryImei);
            if (value.imei != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.imei);
            if (value.sessionTime != null) size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.sessionTime);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, UserInfo value) throws IOException {
            if (value.imeiSupported != null) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.imeiSupported);
            if (value.secondaryImei != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.secondaryImei);
            if (value.imei != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.imei);
            if (value.sessionTime != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.sessionTime);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public UserInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.imeiSupported = ProtoAdapter.BOOL.decode(reader); break;
                    case 2: builder.secondaryImei = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.imei = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.sessionTime = ProtoAdapter.INT64.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public UserInfo redact(UserInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
