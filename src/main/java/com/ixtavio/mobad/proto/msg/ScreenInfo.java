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
 * Screen of the device.
 */
public final class ScreenInfo extends Message<ScreenInfo, ScreenInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ScreenInfo> ADAPTER = new ScreenInfoAdapter();
    public final Float density;
    public final Integer height;
    public final Integer width;

    public ScreenInfo(Float density, Integer height, Integer width) {
        this(density, height, width, ByteString.EMPTY);
    }

    public ScreenInfo(Float density, Integer height, Integer width, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.density = density;
        this.height = height;
        this.width = width;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.density = this.density;
        builder.height = this.height;
        builder.width = this.width;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (density != null) builder.append(", density=").append(density);
        if (height != null) builder.append(", height=").append(height);
        if (width != null) builder.append(", width=").append(width);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ScreenInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ScreenInfo, Builder> {
        public Float density;
        public Integer height;
        public Integer width;

        public Builder density(Float density) {
            this.density = density;
            return this;
        }

        public Builder height(Integer height) {
            this.height = height;
            return this;
        }

        public Builder width(Integer width) {
            this.width = width;
            return this;
        }

        @Override
        public ScreenInfo build() {
            return new ScreenInfo(this.density, this.height, this.width, super.buildUnknownFields());
        }
    }

    private static final class ScreenInfoAdapter extends ProtoAdapter<ScreenInfo> {
        ScreenInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ScreenInfo.class);
        }

        @Override
        public int encodedSize(ScreenInfo value) {
            int size = 0;
            if (value.density != null) size += ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.density);
            if (value.height != null) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.height);
            if (value.width != null) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.width);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ScreenInfo value) throws IOException {
            if (value.density != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.density);
            if (value.height != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.height);
            if (value.width != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.width);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ScreenInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.density = ProtoAdapter.FLOAT.decode(reader); break;
                    case 2: builder.height = ProtoAdapter.INT32.decode(reader); break;
                    case 3: builder.width = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ScreenInfo redact(ScreenInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
