package com.ixtavio.mobad.proto.msg;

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
 * Secondary creative of an ad.
 */
public final class SubInfo extends Message<SubInfo, SubInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<SubInfo> ADAPTER = new SubInfoAdapter();
    public final AdSource source;
    public final List<AdSource> sources;
    public final List<AdSource> extraSources;

    public SubInfo(AdSource source, List<AdSource> sources, List<AdSource> extraSources) {
        this(source, sources, extraSources, ByteString.EMPTY);
    }

    public SubInfo(AdSource source, List<AdSource> sources, List<AdSource> extraSources, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.source = source;
        this.sources = Internal.immutableCopyOf("sources", sources);
        this.extraSources = Internal.immutableCopyOf("extraSources", extraSources);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.source = this.source;
        builder.sources = Internal.copyOf(this.sources);
        builder.extraSources = Internal.copyOf(this.extraSources);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (source != null) builder.append(", source=").append(source);
        if (!sources.isEmpty()) builder.append(", sources=").append(sources);
        if (!extraSources.isEmpty()) builder.append(", extraSources=").append(extraSources);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "SubInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<SubInfo, Builder> {
        public AdSource source;
        public List<AdSource> sources = Internal.newMutableList();
        public List<AdSource> extraSources = Internal.newMutableList();

        public Builder source(AdSource source) {
            this.source = source;
            return this;
        }

        public Builder sources(List<AdSource> sources) {
            Internal.checkElementsNotNull(sources);
            this.sources = sources;
            return this;
        }

        public Builder extraSources(List<AdSource> extraSources) {
            Internal.checkElementsNotNull(extraSources);
            this.extraSources = extraSources;
            return this;
        }

        @Override
        public SubInfo build() {
            return new SubInfo(this.source, this.sources, this.extraSources, super.buildUnknownFields());
        }
    }

    private static final class SubInfoAdapter extends ProtoAdapter<SubInfo> {
        SubInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SubInfo.class);
        }

        @Override
        public int encodedSize(SubInfo value) {
            int size = 0;
            if (value.source != null) size += AdSource.ADAPTER.encodedSizeWithTag(1, value.source);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(2, value.sources);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(3, value.extraSources);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SubInfo value) throws IOException {
            if (value.source != null) AdSource.ADAPTER.encodeWithTag(writer, 1, value.source);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.sources);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.extraSources);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SubInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.source = AdSource.ADAPTER.decode(reader); break;
                    case 2: builder.sources.add(AdSource.ADAPTER.decode(reader)); break;
                    case 3: builder.extraSources.add(AdSource.ADAPTER.decode(reader)); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public SubInfo redact(SubInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
