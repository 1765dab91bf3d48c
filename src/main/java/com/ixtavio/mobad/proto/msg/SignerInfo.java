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
 * Digests of one signing certificate an app must carry.
 */
public final class SignerInfo extends Message<SignerInfo, SignerInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<SignerInfo> ADAPTER = new SignerInfoAdapter();
    public final String primaryDigest;
    public final String secondaryDigest;
    public final String tertiaryDigest;

    public SignerInfo(String primaryDigest, String secondaryDigest, String tertiaryDigest) {
        this(primaryDigest, secondaryDigest, tertiaryDigest, ByteString.EMPTY);
    }

    public SignerInfo(String primaryDigest, String secondaryDigest, String tertiaryDigest, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.primaryDigest = primaryDigest;
        this.secondaryDigest = secondaryDigest;
        this.tertiaryDigest = tertiaryDigest;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.primaryDigest = this.primaryDigest;
        builder.secondaryDigest = this.secondaryDigest;
        builder.tertiaryDigest = this.tertiaryDigest;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (primaryDigest != null) builder.append(", primaryDigest=").append(primaryDigest);
        if (secondaryDigest != null) builder.append(", secondaryDigest=").append(secondaryDigest);
        if (tertiaryDigest != null) builder.append(", tertiaryDigest=").append(tertiaryDigest);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "SignerInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<SignerInfo, Builder> {
        public String primaryDigest;
        public String secondaryDigest;
        public String tertiaryDigest;

        public Builder primaryDigest(String primaryDigest) {
            this.primaryDigest = primaryDigest;
            return this;
        }

        public Builder secondaryDigest(String secondaryDigest) {
            this.secondaryDigest = secondaryDigest;
            return this;
        }

        public Builder tertiaryDigest(String tertiaryDigest) {
            this.tertiaryDigest = tertiaryDigest;
            return this;
        }

        @Override
        public SignerInfo build() {
            return new SignerInfo(this.primaryDigest, this.secondaryDigest, this.tertiaryDigest, super.buildUnknownFields());
        }
    }

    private static final class SignerInfoAdapter extends ProtoAdapter<SignerInfo> {
        SignerInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SignerInfo.class);
        }

        @Override
        public int encodedSize(SignerInfo value) {
            int size = 0;
            if (value.primaryDigest != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.primaryDigest);
            if (value.secondaryDigest != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.secondaryDigest);
            if (value.tertiaryDigest != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.tertiaryDigest);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SignerInfo value) throws IOException {
            if (value.primaryDigest != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.primaryDigest);
            if (value.secondaryDigest != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.secondaryDigest);
            if (value.tertiaryDigest != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.tertiaryDigest);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SignerInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.primaryDigest = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.secondaryDigest = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.tertiaryDigest = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public SignerInfo redact(SignerInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
