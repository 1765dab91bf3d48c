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
 * Last known location.
 */
public final class GeoInfo extends Message<GeoInfo, GeoInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<GeoInfo> ADAPTER = new GeoInfoAdapter();
    public final String latitude;
    public final String longitude;
    public final Long timestamp;

    public GeoInfo(String latitude, String longitude, Long timestamp) {
        this(latitude, longitude, timestamp, ByteString.EMPTY);
    }

    public GeoInfo(String latitude, String longitude, Long timestamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.latitude = this.latitude;
        builder.longitude = this.longitude;
        builder.timestamp = this.timestamp;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (latitude != null) builder.append(", latitude=").append(latitude);
        if (longitude != null) builder.append(", longitude=").append(longitude);
        if (timestamp != null) builder.append(", timestamp=").append(timestamp);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "GeoInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<GeoInfo, Builder> {
        public String latitude;
        public String longitude;
        public Long timestamp;

        public Builder latitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public GeoInfo build() {
            return new GeoInfo(this.latitude, this.longitude, this.timestamp, super.buildUnknownFields());
        }
    }

    private static final class GeoInfoAdapter extends ProtoAdapter<GeoInfo> {
        GeoInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, GeoInfo.class);
        }

        @Override
        public int encodedSize(GeoInfo value) {
            int size = 0;
            if (value.latitude != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.latitude);
            if (value.longitude != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.longitude);
            if (value.timestamp != null) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.timestamp);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, GeoInfo value) throws IOException {
            if (value.latitude != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.latitude);
            if (value.longitude != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.longitude);
            if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public GeoInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.latitude = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.longitude = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.timestamp = ProtoAdapter.INT64.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public GeoInfo redact(GeoInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
