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
 * Media height and duration of a requested page.
 */
public final class MediaSize extends Message<MediaSize, MediaSize.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<MediaSize> ADAPTER = new MediaSizeAdapter();
    public final Integer height;
    public final Integer duration;

    public MediaSize(Integer height, Integer duration) {
        this(height, duration, ByteString.EMPTY);
    }

    public MediaSize(Integer height, Integer duration, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.height = height;
        this.duration = duration;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.height = this.height;
        builder.duration = this.duration;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (height != null) builder.append(", height=").append(height);
        if (duration != null) builder.append(", duration=").append(duration);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "MediaSize{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<MediaSize, Builder> {
        public Integer height;
        public Integer duration;

        public Builder height(Integer height) {
            this.height = height;
            return this;
        }

        public Builder duration(Integer duration) {
            this.duration = duration;
            return this;
        }

        @Override
        public MediaSize build() {
            return new MediaSize(this.height, this.duration, super.buildUnknownFields());
        }
    }

    private static final class MediaSizeAdapter extends ProtoAdapter<MediaSize> {
        MediaSizeAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MediaSize.class);
        }

        @Override
        public int encodedSize(MediaSize value) {
            int size = 0;
            if (value.height != null) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.height);
            if (value.duration != null) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.duration);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, MediaSize value) throws IOException {
            if (value.height != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.height);
            if (value.duration != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.duration);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MediaSize decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.height = ProtoAdapter.INT32.decode(reader); break;
                    case 2: builder.duration = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public MediaSize redact(MediaSize value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
