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
 * One signing certificate digest of the host app.
 */
public final class AppSignature extends Message<AppSignature, AppSignature.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AppSignature> ADAPTER = new AppSignatureAdapter();
    public final String name;
    public final String digest;
    public final String extra;

    public AppSignature(String name, String digest, String extra) {
        this(name, digest, extra, ByteString.EMPTY);
    }

    public AppSignature(String name, String digest, String extra, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.digest = digest;
        this.extra = extra;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.name = this.name;
        builder.digest = this.digest;
        builder.extra = this.extra;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (digest != null) builder.append(", digest=").append(digest);
        if (extra != null) builder.append(", extra=").append(extra);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AppSignature{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AppSignature, Builder> {
        public String name;
        public String digest;
        public String extra;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder digest(String digest) {
            this.digest = digest;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        @Override
        public AppSignature build() {
            return new AppSignature(this.name, this.digest, this.extra, super.buildUnknownFields());
        }
    }

    private static final class AppSignatureAdapter extends ProtoAdapter<AppSignature> {
        AppSignatureAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AppSignature.class);
        }

        @Override
        public int encodedSize(AppSignature value) {
            int size = 0;
            if (value.name != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name);
            if (value.digest != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.digest);
            if (value.extra != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.extra);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AppSignature value) throws IOException {
            if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
            if (value.digest != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.digest);
            if (value.extra != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.extra);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AppSignature decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.name = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.digest = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.extra = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AppSignature redact(AppSignature value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
