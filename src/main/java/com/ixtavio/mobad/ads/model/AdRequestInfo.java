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
 * What a content request asks for: the position, its slot and the asking app.
 */
public final class AdRequestInfo extends Message<AdRequestInfo, AdRequestInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdRequestInfo> ADAPTER = new AdRequestInfoAdapter();
    public final String posId;
    public final String extraInfo;
    public final String position;
    public final String extra;
    public final Long sequence;
    public final Integer retryCount;
    public final SlotInfo slot;
    public final AppRequestInfo adInfo;

    public AdRequestInfo(String posId, String extraInfo, String position, String extra, Long sequence, Integer retryCount, SlotInfo slot, AppRequestInfo adInfo) {
        this(posId, extraInfo, position, extra, sequence, retryCount, slot, adInfo, ByteString.EMPTY);
    }

    public AdRequestInfo(String posId, String extraInfo, String position, String extra, Long sequence, Integer retryCount, SlotInfo slot, AppRequestInfo adInfo, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.posId = posId;
        this.extraInfo = extraInfo;
        this.position = position;
        this.extra = extra;
        this.sequence = sequence;
        this.retryCount = retryCount;
        this.slot = slot;
        this.adInfo = adInfo;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.posId = this.posId;
        builder.extraInfo = this.extraInfo;
        builder.position = this.position;
        builder.extra = this.extra;
        builder.sequence = this.sequence;
        builder.retryCount = this.retryCount;
        builder.slot = this.slot;
        builder.adInfo = this.adInfo;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (posId != null) builder.append(", posId=").append(posId);
        if (extraInfo != null) builder.append(", extraInfo=").append(extraInfo);
        if (position != null) builder.append(", position=").append(position);
        if (extra != null) builder.append(", extra=").append(extra);
        if (sequence != null) builder.append(", sequence=").append(sequence);
        if (retryCount != null) builder.append(", retryCount=").append(retryCount);
        if (slot != null) builder.append(", slot=").append(slot);
        if (adInfo != null) builder.append(", adInfo=").append(adInfo);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdRequestInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AdRequestInfo, Builder> {
        public String posId;
        public String extraInfo;
        public String position;
        public String extra;
        public Long sequence;
        public Integer retryCount;
        public SlotInfo slot;
        public AppRequestInfo adInfo;

        public Builder posId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder extraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder position(String position) {
            this.position = position;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder sequence(Long sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder retryCount(Integer retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder slot(SlotInfo slot) {
            this.slot = slot;
            return this;
        }

        public Builder adInfo(AppRequestInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        @Override
        public AdRequestInfo build() {
            return new AdRequestInfo(this.posId, this.extraInfo, this.position, this.extra, this.sequence, this.retryCount, this.slot, this.adInfo, super.buildUnknownFields());
        }
    }

    private static final class AdRequestInfoAdapter extends ProtoAdapter<AdRequestInfo> {
        AdRequestInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdRequestInfo.class);
        }

        @Override
        public int encodedSize(AdRequestInfo value) {
            int size = 0;
            if (value.posId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.posId);
            if (value.extraInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.extraInfo);
            if (value.position != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.position);
            if (value.extra != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.extra);
            if (value.sequence != null) size += ProtoAdapter.INT64.encodedSizeWithTag(5, value.sequence);
            if (value.retryCount != null) size += ProtoAdapter.INT32.encodedSizeWithTag(6, value.retryCount);
            if (value.slot != null) size += SlotInfo.ADAPTER.encodedSizeWithTag(7, value.slot);
            if (value.adInfo != null) size += AppRequestInfo.ADAPTER.encodedSizeWithTag(8, value.adInfo);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdRequestInfo value) throws IOException {
            if (value.posId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.posId);
            if (value.extraInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.extraInfo);
            if (value.position != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.position);
            if (value.extra != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.extra);
            if (value.sequence != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.sequence);
            if (value.retryCount != null) ProtoAdapter.INT32.encodeWithTag(writer, 6, value.retryCount);
            if (value.slot != null) SlotInfo.ADAPTER.encodeWithTag(writer, 7, value.slot);
            if (value.adInfo != null) AppRequestInfo.ADAPTER.encodeWithTag(writer, 8, value.adInfo);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdRequestInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.posId = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.extraInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.position = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.extra = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.sequence = ProtoAdapter.INT64.decode(reader); break;
                    case 6: builder.retryCount = ProtoAdapter.INT32.decode(reader); break;
                    case 7: builder.slot = SlotInfo.ADAPTER.decode(reader); break;
                    case 8: builder.adInfo = AppRequestInfo.ADAPTER.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdRequestInfo redact(AdRequestInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
