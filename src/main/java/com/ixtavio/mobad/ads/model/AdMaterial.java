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
 * A material of a content ad: the app package (in url) and its signature (in appName) that a placeholder ad names.
 */
public final class AdMaterial extends Message<AdMaterial, AdMaterial.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdMaterial> ADAPTER = new AdMaterialAdapter();
    public final String url;
    public final String appName;

    public AdMaterial(String url, String appName) {
        this(url, appName, ByteString.EMPTY);
    }

    public AdMaterial(String url, String appName, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.url = url;
        this.appName = appName;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = this.url;
        builder.appName = this.appName;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (url != null) builder.append(", url=").append(url);
        if (appName != null) builder.append(", appName=").append(appName);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdMaterial{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AdMaterial, Builder> {
        public String url;
        public String appName;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        @Override
        public AdMaterial build() {
            return new AdMaterial(this.url, this.appName, super.buildUnknownFields());
        }
    }

    private static final class AdMaterialAdapter extends ProtoAdapter<AdMaterial> {
        AdMaterialAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdMaterial.class);
        }

        @Override
        public int encodedSize(AdMaterial value) {
            int size = 0;
            if (value.url != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url);
            if (value.appName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.appName);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdMaterial value) throws IOException {
            if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
            if (value.appName != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.appName);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdMaterial decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.url = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.appName = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdMaterial redact(AdMaterial value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
