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
 * The app a content request comes from and the kind of request.
 */
public final class AppRequestInfo extends Message<AppRequestInfo, AppRequestInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AppRequestInfo> ADAPTER = new AppRequestInfoAdapter();
    public final String appKey;
    public final String pkgName;
    public final Integer adType;

    public AppRequestInfo(String appKey, String pkgName, Integer adType) {
        this(appKey, pkgName, adType, ByteString.EMPTY);
    }

    public AppRequestInfo(String appKey, String pkgName, Integer adType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.appKey = appKey;
        this.pkgName = pkgName;
        this.adType = adType;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.appKey = this.appKey;
        builder.pkgName = this.pkgName;
        builder.adType = this.adType;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (appKey != null) builder.append(", appKey=").append(appKey);
        if (pkgName != null) builder.append(", pkgName=").append(pkgName);
        if (adType != null) builder.append(", adType=").append(adType);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AppRequestInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AppRequestInfo, Builder> {
        public String appKey;
        public String pkgName;
        public Integer adType;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder pkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder adType(Integer adType) {
            this.adType = adType;
            return this;
        }

        @Override
        public AppRequestInfo build() {
            return new AppRequestInfo(this.appKey, this.pkgName, this.adType, super.buildUnknownFields());
        }
    }

    private static final class AppRequestInfoAdapter extends ProtoAdapter<AppRequestInfo> {
        AppRequestInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AppRequestInfo.class);
        }

        @Override
        public int encodedSize(AppRequestInfo value) {
            int size = 0;
            if (value.appKey != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.appKey);
            if (value.pkgName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.pkgName);
            if (value.adType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.adType);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AppRequestInfo value) throws IOException {
            if (value.appKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appKey);
            if (value.pkgName != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.pkgName);
            if (value.adType != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.adType);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AppRequestInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.appKey = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.pkgName = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.adType = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AppRequestInfo redact(AppRequestInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
