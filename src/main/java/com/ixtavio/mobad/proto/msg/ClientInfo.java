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
 * The host app as the ad client: package, app id, version.
 */
public final class ClientInfo extends Message<ClientInfo, ClientInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ClientInfo> ADAPTER = new ClientInfoAdapter();
    public final String adToken;
    public final String adId;
    public final String adSerial;

    public ClientInfo(String adToken, String adId, String adSerial) {
        this(adToken, adId, adSerial, ByteString.EMPTY);
    }

    public ClientInfo(String adToken, String adId, String adSerial, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.adToken = adToken;
        this.adId = adId;
        this.adSerial = adSerial;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.adToken = this.adToken;
        builder.adId = this.adId;
        builder.adSerial = this.adSerial;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (adToken != null) builder.append(", adToken=").append(adToken);
        if (adId != null) builder.append(", adId=").append(adId);
        if (adSerial != null) builder.append(", adSerial=").append(adSerial);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ClientInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ClientInfo, Builder> {
        public String adToken;
        public String adId;
        public String adSerial;

        public Builder adToken(String adToken) {
            this.adToken = adToken;
            return this;
        }

        public Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder adSerial(String adSerial) {
            this.adSerial = adSerial;
            return this;
        }

        @Override
        public ClientInfo build() {
            return new ClientInfo(this.adToken, this.adId, this.adSerial, super.buildUnknownFields());
        }
    }

    private static final class ClientInfoAdapter extends ProtoAdapter<ClientInfo> {
        ClientInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ClientInfo.class);
        }

        @Override
        public int encodedSize(ClientInfo value) {
            int size = 0;
            if (value.adToken != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.adToken);
            if (value.adId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.adId);
            if (value.adSerial != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.adSerial);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ClientInfo value) throws IOException {
            if (value.adToken != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.adToken);
            if (value.adId != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.adId);
            if (value.adSerial != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.adSerial);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ClientInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.adToken = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.adId = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.adSerial = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ClientInfo redact(ClientInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
