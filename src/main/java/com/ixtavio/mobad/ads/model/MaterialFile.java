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
 * One file of a content ad: its URL and the MD5 its bytes must have.
 */
public final class MaterialFile extends Message<MaterialFile, MaterialFile.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<MaterialFile> ADAPTER = new MaterialFileAdapter();
    public final String url;
    public final String md5;

    public MaterialFile(String url, String md5) {
        this(url, md5, ByteString.EMPTY);
    }

    public MaterialFile(String url, String md5, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.url = url;
        this.md5 = md5;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = this.url;
        builder.md5 = this.md5;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (url != null) builder.append(", url=").append(url);
        if (md5 != null) builder.append(", md5=").append(md5);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "MaterialFile{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<MaterialFile, Builder> {
        public String url;
        public String md5;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        @Override
        public MaterialFile build() {
            return new MaterialFile(this.url, this.md5, super.buildUnknownFields());
        }
    }

    private static final class MaterialFileAdapter extends ProtoAdapter<MaterialFile> {
        MaterialFileAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MaterialFile.class);
        }

        @Override
        public int encodedSize(MaterialFile value) {
            int size = 0;
            if (value.url != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url);
            if (value.md5 != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, MaterialFile value) throws IOException {
            if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
            if (value.md5 != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MaterialFile decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.url = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.md5 = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public MaterialFile redact(MaterialFile value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
