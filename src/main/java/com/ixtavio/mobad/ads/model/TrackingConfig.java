package com.ixtavio.mobad.ads.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * The third-party tracking URLs of one event type of a content ad.
 */
public final class TrackingConfig extends Message<TrackingConfig, TrackingConfig.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<TrackingConfig> ADAPTER = new TrackingConfigAdapter();
    public final Integer type;
    public final List<String> urls;

    public TrackingConfig(Integer type, List<String> urls) {
        this(type, urls, ByteString.EMPTY);
    }

    public TrackingConfig(Integer type, List<String> urls, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.urls = Internal.immutableCopyOf("urls", urls);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = this.type;
        builder.urls = Internal.copyOf(urls);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (type != null) builder.append(", type=").append(type);
        if (!urls.isEmpty()) builder.append(", urls=").append(urls);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "TrackingConfig{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<TrackingConfig, Builder> {
        public Integer type;
        public List<String> urls = Internal.newMutableList();

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder urls(List<String> urls) {
            Internal.checkElementsNotNull(urls);
            this.urls = urls;
            return this;
        }

        @Override
        public TrackingConfig build() {
            return new TrackingConfig(this.type, this.urls, super.buildUnknownFields());
        }
    }

    private static final class TrackingConfigAdapter extends ProtoAdapter<TrackingConfig> {
        TrackingConfigAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, TrackingConfig.class);
        }

        @Override
        public int encodedSize(TrackingConfig value) {
            int size = 0;
            if (value.type != null) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.type);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.urls);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, TrackingConfig value) throws IOException {
            if (value.type != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.type);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.urls);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public TrackingConfig decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.type = ProtoAdapter.INT32.decode(reader); break;
                    case 2: builder.urls.add(ProtoAdapter.STRING.decode(reader)); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public TrackingConfig redact(TrackingConfig value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
