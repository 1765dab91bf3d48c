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
 * Pendant icon of an ad.
 */
public final class Pendant extends Message<Pendant, Pendant.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<Pendant> ADAPTER = new PendantAdapter();
    public final AdSource imageFile;
    public final String targetUrl;

    public Pendant(AdSource imageFile, String targetUrl) {
        this(imageFile, targetUrl, ByteString.EMPTY);
    }

    public Pendant(AdSource imageFile, String targetUrl, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.imageFile = imageFile;
        this.targetUrl = targetUrl;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.imageFile = this.imageFile;
        builder.targetUrl = this.targetUrl;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (imageFile != null) builder.append(", imageFile=").append(imageFile);
        if (targetUrl != null) builder.append(", targetUrl=").append(targetUrl);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "Pendant{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Pendant, Builder> {
        public AdSource imageFile;
        public String targetUrl;

        public Builder imageFile(AdSource imageFile) {
            this.imageFile = imageFile;
            return this;
        }

        public Builder targetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        @Override
        public Pendant build() {
            return new Pendant(this.imageFile, this.targetUrl, super.buildUnknownFields());
        }
    }

    private static final class PendantAdapter extends ProtoAdapter<Pendant> {
        PendantAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Pendant.class);
        }

        @Override
        public int encodedSize(Pendant value) {
            int size = 0;
            if (value.imageFile != null) size += AdSource.ADAPTER.encodedSizeWithTag(1, value.imageFile);
            if (value.targetUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.targetUrl);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Pendant value) throws IOException {
            if (value.imageFile != null) AdSource.ADAPTER.encodeWithTag(writer, 1, value.imageFile);
            if (value.targetUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.targetUrl);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Pendant decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.imageFile = AdSource.ADAPTER.decode(reader); break;
                    case 2: builder.targetUrl = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Pendant redact(Pendant value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
