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
 * Extra data the server hands back with a response.
 */
public final class ExtraInfo extends Message<ExtraInfo, ExtraInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ExtraInfo> ADAPTER = new ExtraInfoAdapter();
    public final String traceId;
    public final String data;

    public ExtraInfo(String traceId, String data) {
        this(traceId, data, ByteString.EMPTY);
    }

    public ExtraInfo(String traceId, String data, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.traceId = traceId;
        this.data = data;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.traceId = this.traceId;
        builder.data = this.data;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (traceId != null) builder.append(", traceId=").append(traceId);
        if (data != null) builder.append(", data=").append(data);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ExtraInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ExtraInfo, Builder> {
        public String traceId;
        public String data;

        public Builder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        @Override
        public ExtraInfo build() {
            return new ExtraInfo(this.traceId, this.data, super.buildUnknownFields());
        }
    }

    private static final class ExtraInfoAdapter extends ProtoAdapter<ExtraInfo> {
        ExtraInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ExtraInfo.class);
        }

        @Override
        public int encodedSize(ExtraInfo value) {
            int size = 0;
            if (value.traceId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.traceId);
            if (value.data != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.data);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ExtraInfo value) throws IOException {
            if (value.traceId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.traceId);
            if (value.data != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.data);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ExtraInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.traceId = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.data = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ExtraInfo redact(ExtraInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
