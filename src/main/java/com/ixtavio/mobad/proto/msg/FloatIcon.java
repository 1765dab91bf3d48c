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
 * The floating icon over an interstitial: its image and the corner it sits in (0 the first).
 */
public final class FloatIcon extends Message<FloatIcon, FloatIcon.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<FloatIcon> ADAPTER = new FloatIconAdapter();
    public final AdSource image;
    public final Integer position;

    public FloatIcon(AdSource image, Integer position) {
        this(image, position, ByteString.EMPTY);
    }

    public FloatIcon(AdSource image, Integer position, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.image = image;
        this.position = position;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.image = this.image;
        builder.position = this.position;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (image != null) builder.append(", image=").append(image);
        if (position != null) builder.append(", position=").append(position);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "FloatIcon{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<FloatIcon, Builder> {
        public AdSource image;
        public Integer position;

        public Builder image(AdSource image) {
            this.image = image;
            return this;
        }

        public Builder position(Integer position) {
            this.position = position;
            return this;
        }

        @Override
        public FloatIcon build() {
            return new FloatIcon(this.image, this.position, super.buildUnknownFields());
        }
    }

    private static final class FloatIconAdapter extends ProtoAdapter<FloatIcon> {
        FloatIconAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, FloatIcon.class);
        }

        @Override
        public int encodedSize(FloatIcon value) {
            int size = 0;
            if (value.image != null) size += AdSource.ADAPTER.encodedSizeWithTag(1, value.image);
            if (value.position != null) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.position);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, FloatIcon value) throws IOException {
            if (value.image != null) AdSource.ADAPTER.encodeWithTag(writer, 1, value.image);
            if (value.position != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.position);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public FloatIcon decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.image = AdSource.ADAPTER.decode(reader); break;
                    case 2: builder.position = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public FloatIcon redact(FloatIcon value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
