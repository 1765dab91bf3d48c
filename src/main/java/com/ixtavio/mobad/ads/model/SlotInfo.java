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
 * The slot a content request is for.
 */
public final class SlotInfo extends Message<SlotInfo, SlotInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<SlotInfo> ADAPTER = new SlotInfoAdapter();
    public final String slotId;
    public final String version;

    public SlotInfo(String slotId, String version) {
        this(slotId, version, ByteString.EMPTY);
    }

    public SlotInfo(String slotId, String version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.slotId = slotId;
        this.version = version;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.slotId = this.slotId;
        builder.version = this.version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (slotId != null) builder.append(", slotId=").append(slotId);
        if (version != null) builder.append(", version=").append(version);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "SlotInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<SlotInfo, Builder> {
        public String slotId;
        public String version;

        public Builder slotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        @Override
        public SlotInfo build() {
            return new SlotInfo(this.slotId, this.version, super.buildUnknownFields());
        }
    }

    private static final class SlotInfoAdapter extends ProtoAdapter<SlotInfo> {
        SlotInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SlotInfo.class);
        }

        @Override
        public int encodedSize(SlotInfo value) {
            int size = 0;
            if (value.slotId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.slotId);
            if (value.version != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.version);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SlotInfo value) throws IOException {
            if (value.slotId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.slotId);
            if (value.version != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.version);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SlotInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.slotId = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.version = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public SlotInfo redact(SlotInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
