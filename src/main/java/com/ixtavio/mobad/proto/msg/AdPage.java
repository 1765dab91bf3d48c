package com.ixtavio.mobad.proto.msg;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * The page an ad is requested for.
 */
public final class AdPage extends Message<AdPage, AdPage.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdPage> ADAPTER = new AdPageAdapter();
    public final String pageUrl;
    public final SourceType sourceType;
    public final MediaSize mediaSize;
    public final AdType adType;
    public final Integer errorCode;

    public AdPage(String pageUrl, SourceType sourceType, MediaSize mediaSize, AdType adType, Integer errorCode) {
        this(pageUrl, sourceType, mediaSize, adType, errorCode, ByteString.EMPTY);
    }

    public AdPage(String pageUrl, SourceType sourceType, MediaSize mediaSize, AdType adType, Integer errorCode, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.pageUrl = pageUrl;
        this.sourceType = sourceType;
        this.mediaSize = mediaSize;
        this.adType = adType;
        this.errorCode = errorCode;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.pageUrl = this.pageUrl;
        builder.sourceType = this.sourceType;
        builder.mediaSize = this.mediaSize;
        builder.adType = this.adType;
        builder.errorCode = this.errorCode;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (pageUrl != null) builder.append(", pageUrl=").append(pageUrl);
        if (sourceType != null) builder.append(", sourceType=").append(sourceType);
        if (mediaSize != null) builder.append(", mediaSize=").append(mediaSize);
        if (adType != null) builder.append(", adType=").append(adType);
        if (errorCode != null) builder.append(", errorCode=").append(errorCode);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdPage{").append('}').toString();
    }

    public enum SourceType implements WireEnum {
        DEFAULT(0),
        TYPE_1(1),
        TYPE_2(2),
        TYPE_3(3),
        TYPE_4(4),
        TYPE_5(5);

        public static final ProtoAdapter<SourceType> ADAPTER = new EnumAdapter<SourceType>(SourceType.class) {
            @Override
            protected SourceType fromValue(int value) {
                return SourceType.fromValue(value);
            }
        };

        private final int value;

        SourceType(int value) {
            this.value = value;
        }

        public static SourceType fromValue(int value) {
            for (SourceType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    public static final class Builder extends Message.Builder<AdPage, Builder> {
        public String pageUrl;
        public SourceType sourceType;
        public MediaSize mediaSize;
        public AdType adType;
        public Integer errorCode;

        public Builder pageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public Builder sourceType(SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder mediaSize(MediaSize mediaSize) {
            this.mediaSize = mediaSize;
            return this;
        }

        public Builder adType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder errorCode(Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        @Override
        public AdPage build() {
            return new AdPage(this.pageUrl, this.sourceType, this.mediaSize, this.adType, this.errorCode, super.buildUnknownFields());
        }
    }

    private static final class AdPageAdapter extends ProtoAdapter<AdPage> {
        AdPageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdPage.class);
        }

        @Override
        public int encodedSize(AdPage value) {
            int size = 0;
            if (value.pageUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pageUrl);
            if (value.sourceType != null) size += SourceType.ADAPTER.encodedSizeWithTag(2, value.sourceType);
            if (value.mediaSize != null) size += MediaSize.ADAPTER.encodedSizeWithTag(3, value.mediaSize);
            if (value.adType != null) size += AdType.ADAPTER.encodedSizeWithTag(4, value.adType);
            if (value.errorCode != null) size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.errorCode);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdPage value) throws IOException {
            if (value.pageUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pageUrl);
            if (value.sourceType != null) SourceType.ADAPTER.encodeWithTag(writer, 2, value.sourceType);
            if (value.mediaSize != null) MediaSize.ADAPTER.encodeWithTag(writer, 3, value.mediaSize);
            if (value.adType != null) AdType.ADAPTER.encodeWithTag(writer, 4, value.adType);
            if (value.errorCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.errorCode);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdPage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.pageUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 2:
                        try {
                            builder.sourceType = SourceType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3: builder.mediaSize = MediaSize.ADAPTER.decode(reader); break;
                    case 4:
                        try {
                            builder.adType = AdType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 5: builder.errorCode = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdPage redact(AdPage value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
