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
 * One material file: its URL and the MD5 of its bytes; for an app, its package and signature.
 */
public final class AdSource extends Message<AdSource, AdSource.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdSource> ADAPTER = new AdSourceAdapter();
    public final String url;
    public final String md5;
    public final String packageName;
    public final String signature;

    public AdSource(String url, String md5, String packageName, String signature) {
        this(url, md5, packageName, signature, ByteString.EMPTY);
    }

    public AdSource(String url, String md5, String packageName, String signature, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.url = url;
        this.md5 = md5;
        this.packageName = packageName;
        this.signature = signature;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = this.url;
        builder.md5 = this.md5;
        builder.packageName = this.packageName;
        builder.signature = this.signature;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (url != null) builder.append(", url=").append(url);
        if (md5 != null) builder.append(", md5=").append(md5);
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (signature != null) builder.append(", signature=").append(signature);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdSource{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AdSource, Builder> {
        public String url;
        public String md5;
        public String packageName;
        public String signature;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        @Override
        public AdSource build() {
            return new AdSource(this.url, this.md5, this.packageName, this.signature, super.buildUnknownFields());
        }
    }

    private static final class AdSourceAdapter extends ProtoAdapter<AdSource> {
        AdSourceAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdSource.class);
        }

        @Override
        public int encodedSize(AdSource value) {
            int size = 0;
            if (value.url != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url);
            if (value.md5 != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5);
            if (value.packageName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.packageName);
            if (value.signature != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.signature);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdSource value) throws IOException {
            if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
            if (value.md5 != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5);
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.packageName);
            if (value.signature != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.signature);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdSource decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.url = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.md5 = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.signature = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdSource redact(AdSource value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
