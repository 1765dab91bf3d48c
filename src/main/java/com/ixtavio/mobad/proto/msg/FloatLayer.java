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
 * Float layer shown over an ad.
 */
public final class FloatLayer extends Message<FloatLayer, FloatLayer.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<FloatLayer> ADAPTER = new FloatLayerAdapter();
    public final AdSource resourceFile;
    public final List<AdSource> redirectFiles;
    public final List<AdSource> saveFiles;
    public final String title;
    public final String targetUrl;

    public FloatLayer(AdSource resourceFile, List<AdSource> redirectFiles, List<AdSource> saveFiles, String title, String targetUrl) {
        this(resourceFile, redirectFiles, saveFiles, title, targetUrl, ByteString.EMPTY);
    }

    public FloatLayer(AdSource resourceFile, List<AdSource> redirectFiles, List<AdSource> saveFiles, String title, String targetUrl, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resourceFile = resourceFile;
        this.redirectFiles = Internal.immutableCopyOf("redirectFiles", redirectFiles);
        this.saveFiles = Internal.immutableCopyOf("saveFiles", saveFiles);
        this.title = title;
        this.targetUrl = targetUrl;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.resourceFile = this.resourceFile;
        builder.redirectFiles = Internal.copyOf(this.redirectFiles);
        builder.saveFiles = Internal.copyOf(this.saveFiles);
        builder.title = this.title;
        builder.targetUrl = this.targetUrl;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (resourceFile != null) builder.append(", resourceFile=").append(resourceFile);
        if (!redirectFiles.isEmpty()) builder.append(", redirectFiles=").append(redirectFiles);
        if (!saveFiles.isEmpty()) builder.append(", saveFiles=").append(saveFiles);
        if (title != null) builder.append(", title=").append(title);
        if (targetUrl != null) builder.append(", targetUrl=").append(targetUrl);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "FloatLayer{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<FloatLayer, Builder> {
        public AdSource resourceFile;
        public List<AdSource> redirectFiles = Internal.newMutableList();
        public List<AdSource> saveFiles = Internal.newMutableList();
        public String title;
        public String targetUrl;

        public Builder resourceFile(AdSource resourceFile) {
            this.resourceFile = resourceFile;
            return this;
        }

        public Builder redirectFiles(List<AdSource> redirectFiles) {
            Internal.checkElementsNotNull(redirectFiles);
            this.redirectFiles = redirectFiles;
            return this;
        }

        public Builder saveFiles(List<AdSource> saveFiles) {
            Internal.checkElementsNotNull(saveFiles);
            this.saveFiles = saveFiles;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder targetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        @Override
        public FloatLayer build() {
            return new FloatLayer(this.resourceFile, this.redirectFiles, this.saveFiles, this.title, this.targetUrl, super.buildUnknownFields());
        }
    }

    private static final class FloatLayerAdapter extends ProtoAdapter<FloatLayer> {
        FloatLayerAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, FloatLayer.class);
        }

        @Override
        public int encodedSize(FloatLayer value) {
            int size = 0;
            if (value.resourceFile != null) size += AdSource.ADAPTER.encodedSizeWithTag(1, value.resourceFile);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(2, value.redirectFiles);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(3, value.saveFiles);
            if (value.title != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.title);
            if (value.targetUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.targetUrl);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, FloatLayer value) throws IOException {
            if (value.resourceFile != null) AdSource.ADAPTER.encodeWithTag(writer, 1, value.resourceFile);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.redirectFiles);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.saveFiles);
            if (value.title != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.title);
            if (value.targetUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.targetUrl);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public FloatLayer decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.resourceFile = AdSource.ADAPTER.decode(reader); break;
                    case 2: builder.redirectFiles.add(AdSource.ADAPTER.decode(reader)); break;
                    case 3: builder.saveFiles.add(AdSource.ADAPTER.decode(reader)); break;
                    case 4: builder.title = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.targetUrl = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public FloatLayer redact(FloatLayer value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
