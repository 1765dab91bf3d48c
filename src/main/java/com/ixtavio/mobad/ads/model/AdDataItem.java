package com.ixtavio.mobad.ads.model;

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
 * One content item of the content engine: texts, images, video and where a click leads.
 */
public final class AdDataItem extends Message<AdDataItem, AdDataItem.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdDataItem> ADAPTER = new AdDataItemAdapter();
    public final ActionType actionType;
    public final Integer adType;
    public final String description;
    public final Long expireTime;
    public final List<String> iconUrls;
    public final List<String> imageUrls;
    public final String materialType;
    public final String subType;
    public final String targetUrl;
    public final String title;
    public final String videoUrl;
    public final String itemId;
    public final String itemExtra;

    public AdDataItem(ActionType actionType, Integer adType, String description, Long expireTime, List<String> iconUrls, List<String> imageUrls, String materialType, String subType, String targetUrl, String title, String videoUrl, String itemId, String itemExtra) {
        this(actionType, adType, description, expireTime, iconUrls, imageUrls, materialType, subType, targetUrl, title, videoUrl, itemId, itemExtra, ByteString.EMPTY);
    }

    public AdDataItem(ActionType actionType, Integer adType, String description, Long expireTime, List<String> iconUrls, List<String> imageUrls, String materialType, String subType, String targetUrl, String title, String videoUrl, String itemId, String itemExtra, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.actionType = actionType;
        this.adType = adType;
        this.description = description;
        this.expireTime = expireTime;
        this.iconUrls = Internal.immutableCopyOf("iconUrls", iconUrls);
        this.imageUrls = Internal.immutableCopyOf("imageUrls", imageUrls);
        this.materialType = materialType;
        this.subType = subType;
        this.targetUrl = targetUrl;
        this.title = title;
        this.videoUrl = videoUrl;
        this.itemId = itemId;
        this.itemExtra = itemExtra;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.actionType = this.actionType;
        builder.adType = this.adType;
        builder.description = this.description;
        builder.expireTime = this.expireTime;
        builder.iconUrls = Internal.copyOf(iconUrls);
        builder.imageUrls = Internal.copyOf(imageUrls);
        builder.materialType = this.materialType;
        builder.subType = this.subType;
        builder.targetUrl = this.targetUrl;
        builder.title = this.title;
        builder.videoUrl = this.videoUrl;
        builder.itemId = this.itemId;
        builder.itemExtra = this.itemExtra;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (actionType != null) builder.append(", actionType=").append(actionType);
        if (adType != null) builder.append(", adType=").append(adType);
        if (description != null) builder.append(", description=").append(description);
        if (expireTime != null) builder.append(", expireTime=").append(expireTime);
        if (!iconUrls.isEmpty()) builder.append(", iconUrls=").append(iconUrls);
        if (!imageUrls.isEmpty()) builder.append(", imageUrls=").append(imageUrls);
        if (materialType != null) builder.append(", materialType=").append(materialType);
        if (subType != null) builder.append(", subType=").append(subType);
        if (targetUrl != null) builder.append(", targetUrl=").append(targetUrl);
        if (title != null) builder.append(", title=").append(title);
        if (videoUrl != null) builder.append(", videoUrl=").append(videoUrl);
        if (itemId != null) builder.append(", itemId=").append(itemId);
        if (itemExtra != null) builder.append(", itemExtra=").append(itemExtra);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdDataItem{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AdDataItem, Builder> {
        public ActionType actionType;
        public Integer adType;
        public String description;
        public Long expireTime;
        public List<String> iconUrls = Internal.newMutableList();
        public List<String> imageUrls = Internal.newMutableList();
        public String materialType;
        public String subType;
        public String targetUrl;
        public String title;
        public String videoUrl;
        public String itemId;
        public String itemExtra;

        public Builder actionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder adType(Integer adType) {
            this.adType = adType;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder expireTime(Long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder iconUrls(List<String> iconUrls) {
            Internal.checkElementsNotNull(iconUrls);
            this.iconUrls = iconUrls;
            return this;
        }

        public Builder imageUrls(List<String> imageUrls) {
            Internal.checkElementsNotNull(imageUrls);
            this.imageUrls = imageUrls;
            return this;
        }

        public Builder materialType(String materialType) {
            this.materialType = materialType;
            return this;
        }

        public Builder subType(String subType) {
            this.subType = subType;
            return this;
        }

        public Builder targetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder itemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder itemExtra(String itemExtra) {
            this.itemExtra = itemExtra;
            return this;
        }

        @Override
        public AdDataItem build() {
            return new AdDataItem(this.actionType, this.adType, this.description, this.expireTime, this.iconUrls, this.imageUrls, this.materialType, this.subType, this.targetUrl, this.title, this.videoUrl, this.itemId, this.itemExtra, super.buildUnknownFields());
        }
    }

    private static final class AdDataItemAdapter extends ProtoAdapter<AdDataItem> {
        AdDataItemAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdDataItem.class);
        }

        @Override
        public int encodedSize(AdDataItem value) {
            int size = 0;
            if (value.actionType != null) size += ActionType.ADAPTER.encodedSizeWithTag(1, value.actionType);
            if (value.adType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.adType);
            if (value.description != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.description);
            if (value.expireTime != null) size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.expireTime);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(5, value.iconUrls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(6, value.imageUrls);
            if (value.materialType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.materialType);
            if (value.subType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.subType);
            if (value.targetUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.targetUrl);
            if (value.title != null) size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.title);
            if (value.videoUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.videoUrl);
            if (value.itemId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.itemId);
            if (value.itemExtra != null) size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.itemExtra);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdDataItem value) throws IOException {
            if (value.actionType != null) ActionType.ADAPTER.encodeWithTag(writer, 1, value.actionType);
            if (value.adType != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.adType);
            if (value.description != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.description);
            if (value.expireTime != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.expireTime);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.iconUrls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.imageUrls);
            if (value.materialType != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.materialType);
            if (value.subType != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.subType);
            if (value.targetUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.targetUrl);
            if (value.title != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.title);
            if (value.videoUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.videoUrl);
            if (value.itemId != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.itemId);
            if (value.itemExtra != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.itemExtra);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdDataItem decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        try {
                            builder.actionType = ActionType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 2: builder.adType = ProtoAdapter.INT32.decode(reader); break;
                    case 3: builder.description = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.expireTime = ProtoAdapter.INT64.decode(reader); break;
                    case 5: builder.iconUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 6: builder.imageUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 7: builder.materialType = ProtoAdapter.STRING.decode(reader); break;
                    case 8: builder.subType = ProtoAdapter.STRING.decode(reader); break;
                    case 9: builder.targetUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 10: builder.title = ProtoAdapter.STRING.decode(reader); break;
                    case 11: builder.videoUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 12: builder.itemId = ProtoAdapter.STRING.decode(reader); break;
                    case 13: builder.itemExtra = ProtoAdapter.STRING.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdDataItem redact(AdDataItem value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
