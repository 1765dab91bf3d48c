package com.ixtavio.mobad.model.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Request-gate answer: 0 allows, 1035 denies, for ttl ms.
 */
public final class NetResponse extends Message<NetResponse, NetResponse.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<NetResponse> ADAPTER = new NetResponseAdapter();
    public final Integer resultCode;
    public final Integer ttl;

    public NetResponse(Integer resultCode, Integer ttl) {
        this(resultCode, ttl, ByteString.EMPTY);
    }

    public NetResponse(Integer resultCode, Integer ttl, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultCode = resultCode;
        this.ttl = ttl;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.resultCode = this.resultCode;
        builder.ttl = this.ttl;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (resultCode != null) builder.append(", resultCode=").append(resultCode);
        if (ttl != null) builder.append(", ttl=").append(ttl);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "NetResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<NetResponse, Builder> {
        public Integer resultCode;
        public Integer ttl;

        public Builder resultCode(Integer resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder ttl(Integer ttl) {
            this.ttl = ttl;
            return this;
        }

        @Override
        public NetResponse build() {
            return new NetResponse(this.resultCode, this.ttl, super.buildUnknownFields());
        }
    }

    private static final class NetResponseAdapter extends ProtoAdapter<NetResponse> {
        NetResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, NetResponse.class);
        }

        @Override
        public int encodedSize(NetResponse value) {
            int size = 0;
            if (value.resultCode != null) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.resultCode);
            if (value.ttl != null) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.ttl);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, NetResponse value) throws IOException {
            if (value.resultCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.resultCode);
            if (value.ttl != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.ttl);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public NetResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.resultCode = ProtoAdapter.INT32.decode(reader); break;
                    case 2: builder.ttl = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public NetResponse redact(NetResponse value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
