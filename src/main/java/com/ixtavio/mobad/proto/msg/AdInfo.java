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
 * Advertising id block of the request.
 */
public final class AdInfo extends Message<AdInfo, AdInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdInfo> ADAPTER = new AdInfoAdapter();
    public final Boolean oaidSupported;
    public final String oaid;
    public final String oaidSign;

    public AdInfo(Boolean oaidSupported, String oaid, String oaidSign) {
        this(oaidSupported, oaid, oaidSign, ByteString.EMPTY);
    }

    public AdInfo(Boolean oaidSupported, String oaid, String oaidSign, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.oaidSupported = oaidSupported;
        this.oaid = oaid;
        this.oaidSign = oaidSign;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.oaidSupported = this.oaidSupported;
        builder.oaid = this.oaid;
        builder.oaidSign = this.oaidSign;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (oaidSupported != null) builder.append(", oaidSupported=").append(oaidSupported);
        if (oaid != null) builder.append(", oaid=").append(oaid);
        if (oaidSign != null) builder.append(", oaidSign=").append(oaidSign);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AdInfo, Builder> {
        public Boolean oaidSupported;
        public String oaid;
        public String oaidSign;

        public Builder oaidSupported(Boolean oaidSupported) {
            this.oaidSupported = oaidSupported;
            return this;
        }

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder oaidSign(String oaidSign) {
            this.oaidSign = oaidSign;
            return this;
        }

        @Override
        public AdInfo build() {
            return new AdInfo(this.oaidSupported, this.oaid, this.oaidSign, super.buildUnknownFields());
        }
    }

    private static final class AdInfoAdapter extends ProtoAdapter<AdInfo> {
        AdInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdInfo.class);
        }

        @Override
        public int encodedSize(AdInfo value) {
            int size = 0;
            if (value.oaidSupported != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.oaidSupported);
            if (value.oaid != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.oaid);
            if (value.oaidSign != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.oaidSign);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdInfo value) throws IOException {
            if (value.oaidSupported != null) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.oaidSupported);
            if (value.oaid != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.oaid);
            if (value.oaidSign != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.oaidSign);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.oaidSupported = ProtoAdapter.BOOL.decode(reader); break;
                    case 2: builder.oaid = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.oaidSign = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdInfo redact(AdInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
