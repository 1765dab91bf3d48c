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
import java.util.List;

import okio.ByteString;

/**
 * One ad of a response: its creatives and the file it may need.
 */
public final class AdBundle extends Message<AdBundle, AdBundle.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdBundle> ADAPTER = new AdBundleAdapter();
    public static final Boolean DEFAULT_ENABLED = true;
    public final List<AdInfo2> adInfos;
    public final AdSource source;
    public final BundleType bundleType;
    public final AdSource appFile;
    public final String bundleKey;
    public final String bundleData;
    public final String bundleExtra;
    public final String posId;
    public final String appId;
    public final String traceId;
    public final Integer type;
    public final Integer status;
    public final Integer sourceType;
    public final ActivatingInfo activating;
    public final Integer checkFlag;
    public final Integer checkMode;
    public final Integer reportMode;

    public AdBundle(List<AdInfo2> adInfos, AdSource source, BundleType bundleType, AdSource appFile, String bundleKey, String bundleData, String bundleExtra, String posId, String appId, String traceId, Integer type, Integer status, Integer sourceType, ActivatingInfo activating, Integer checkFlag, Integer checkMode, Integer reportMode) {
        this(adInfos, source, bundleType, appFile, bundleKey, bundleData, bundleExtra, posId, appId, traceId, type, status, sourceType, activating, checkFlag, checkMode, reportMode, ByteString.EMPTY);
    }

    public AdBundle(List<AdInfo2> adInfos, AdSource source, BundleType bundleType, AdSource appFile, String bundleKey, String bundleData, String bundleExtra, String posId, String appId, String traceId, Integer type, Integer status, Integer sourceType, ActivatingInfo activating, Integer checkFlag, Integer checkMode, Integer reportMode, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.adInfos = Internal.immutableCopyOf("adInfos", adInfos);
        this.source = source;
        this.bundleType = bundleType;
        this.appFile = appFile;
        this.bundleKey = bundleKey;
        this.bundleData = bundleData;
        this.bundleExtra = bundleExtra;
        this.posId = posId;
        this.appId = appId;
        this.traceId = traceId;
        this.type = type;
        this.status = status;
        this.sourceType = sourceType;
        this.activating = activating;
        this.checkFlag = checkFlag;
        this.checkMode = checkMode;
        this.reportMode = reportMode;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.adInfos = Internal.copyOf(this.adInfos);
        builder.source = this.source;
        builder.bundleType = this.bundleType;
        builder.appFile = this.appFile;
        builder.bundleKey = this.bundleKey;
        builder.bundleData = this.bundleData;
        builder.bundleExtra = this.bundleExtra;
        builder.posId = this.posId;
        builder.appId = this.appId;
        builder.traceId = this.traceId;
        builder.type = this.type;
        builder.status = this.status;
        builder.sourceType = this.sourceType;
        builder.activating = this.activating;
        builder.checkFlag = this.checkFlag;
        builder.checkMode = this.checkMode;
        builder.reportMode = this.reportMode;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!adInfos.isEmpty()) builder.append(", adInfos=").append(adInfos);
        if (source != null) builder.append(", source=").append(source);
        if (bundleType != null) builder.append(", bundleType=").append(bundleType);
        if (appFile != null) builder.append(", appFile=").append(appFile);
        if (bundleKey != null) builder.append(", bundleKey=").append(bundleKey);
        if (bundleData != null) builder.append(", bundleData=").append(bundleData);
        if (bundleExtra != null) builder.append(", bundleExtra=").append(bundleExtra);
        if (posId != null) builder.append(", posId=").append(posId);
        if (appId != null) builder.append(", appId=").append(appId);
        if (traceId != null) builder.append(", traceId=").append(traceId);
        if (type != null) builder.append(", type=").append(type);
        if (status != null) builder.append(", status=").append(status);
        if (sourceType != null) builder.append(", sourceType=").append(sourceType);
        if (activating != null) builder.append(", activating=").append(activating);
        if (checkFlag != null) builder.append(", checkFlag=").append(checkFlag);
        if (checkMode != null) builder.append(", checkMode=").append(checkMode);
        if (reportMode != null) builder.append(", reportMode=").append(reportMode);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdBundle{").append('}').toString();
    }

    public enum BundleType implements WireEnum {
        DEFAULT(0),
        Kind(1),
        REQUIRE_FILE(2);

        public static final ProtoAdapter<BundleType> ADAPTER = new EnumAdapter<BundleType>(BundleType.class) {
            @Override
            protected BundleType fromValue(int value) {
                return BundleType.fromValue(value);
            }
        };

        private final int value;

        BundleType(int value) {
            this.value = value;
        }

        public static BundleType fromValue(int value) {
            for (BundleType item : values()) {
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

        public int getCode() {
            return value;
        }
    }

    public static final class Builder extends Message.Builder<AdBundle, Builder> {
        public List<AdInfo2> adInfos = Internal.newMutableList();
        public AdSource source;
        public BundleType bundleType;
        public AdSource appFile;
        public String bundleKey;
        public String bundleData;
        public String bundleExtra;
        public String posId;
        public String appId;
        public String traceId;
        public Integer type;
        public Integer status;
        public Integer sourceType;
        public ActivatingInfo activating;
        public Integer checkFlag;
        public Integer checkMode;
        public Integer reportMode;

        public Builder adInfos(List<AdInfo2> adInfos) {
            Internal.checkElementsNotNull(adInfos);
            this.adInfos = adInfos;
            return this;
        }

        public Builder source(AdSource source) {
            this.source = source;
            return this;
        }

        public Builder bundleType(BundleType bundleType) {
            this.bundleType = bundleType;
            return this;
        }

        public Builder appFile(AdSource appFile) {
            this.appFile = appFile;
            return this;
        }

        public Builder bundleKey(String bundleKey) {
            this.bundleKey = bundleKey;
            return this;
        }

        public Builder bundleData(String bundleData) {
            this.bundleData = bundleData;
            return this;
        }

        public Builder bundleExtra(String bundleExtra) {
            this.bundleExtra = bundleExtra;
            return this;
        }

        public Builder posId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder sourceType(Integer sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder activating(ActivatingInfo activating) {
            this.activating = activating;
            return this;
        }

        public Builder checkFlag(Integer checkFlag) {
            this.checkFlag = checkFlag;
            return this;
        }

        public Builder checkMode(Integer checkMode) {
            this.checkMode = checkMode;
            return this;
        }

        public Builder reportMode(Integer reportMode) {
            this.reportMode = reportMode;
            return this;
        }

        @Override
        public AdBundle build() {
            return new AdBundle(this.adInfos, this.source, this.bundleType, this.appFile, this.bundleKey, this.bundleData, this.bundleExtra, this.posId, this.appId, this.traceId, this.type, this.status, this.sourceType, this.activating, this.checkFlag, this.checkMode, this.reportMode, super.buildUnknownFields());
        }
    }

    private static final class AdBundleAdapter extends ProtoAdapter<AdBundle> {
        AdBundleAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdBundle.class);
        }

        @Override
        public int encodedSize(AdBundle value) {
            int size = 0;
            size += AdInfo2.ADAPTER.asRepeated().encodedSizeWithTag(1, value.adInfos);
            if (value.source != null) size += AdSource.ADAPTER.encodedSizeWithTag(2, value.source);
            if (value.bundleType != null) size += BundleType.ADAPTER.encodedSizeWithTag(3, value.bundleType);
            if (value.appFile != null) size += AdSource.ADAPTER.encodedSizeWithTag(4, value.appFile);
            if (value.bundleKey != null) size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.bundleKey);
            if (value.bundleData != null) size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.bundleData);
            if (value.bundleExtra != null) size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.bundleExtra);
            if (value.posId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.posId);
            if (value.appId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.appId);
            if (value.traceId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.traceId);
            if (value.type != null) size += ProtoAdapter.INT32.encodedSizeWithTag(11, value.type);
            if (value.status != null) size += ProtoAdapter.INT32.encodedSizeWithTag(12, value.status);
            if (value.sourceType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(13, value.sourceType);
            if (value.activating != null) size += ActivatingInfo.ADAPTER.encodedSizeWithTag(14, value.activating);
            if (value.checkFlag != null) size += ProtoAdapter.INT32.encodedSizeWithTag(15, value.checkFlag);
            if (value.checkMode != null) size += ProtoAdapter.INT32.encodedSizeWithTag(16, value.checkMode);
            if (value.reportMode != null) size += ProtoAdapter.INT32.encodedSizeWithTag(17, value.reportMode);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdBundle value) throws IOException {
            AdInfo2.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.adInfos);
            if (value.source != null) AdSource.ADAPTER.encodeWithTag(writer, 2, value.source);
            if (value.bundleType != null) BundleType.ADAPTER.encodeWithTag(writer, 3, value.bundleType);
            if (value.appFile != null) AdSource.ADAPTER.encodeWithTag(writer, 4, value.appFile);
            if (value.bundleKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.bundleKey);
            if (value.bundleData != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.bundleData);
            if (value.bundleExtra != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.bundleExtra);
            if (value.posId != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.posId);
            if (value.appId != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.appId);
            if (value.traceId != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.traceId);
            if (value.type != null) ProtoAdapter.INT32.encodeWithTag(writer, 11, value.type);
            if (value.status != null) ProtoAdapter.INT32.encodeWithTag(writer, 12, value.status);
            if (value.sourceType != null) ProtoAdapter.INT32.encodeWithTag(writer, 13, value.sourceType);
            if (value.activating != null) ActivatingInfo.ADAPTER.encodeWithTag(writer, 14, value.activating);
            if (value.checkFlag != null) ProtoAdapter.INT32.encodeWithTag(writer, 15, value.checkFlag);
            if (value.checkMode != null) ProtoAdapter.INT32.encodeWithTag(writer, 16, value.checkMode);
            if (value.reportMode != null) ProtoAdapter.INT32.encodeWithTag(writer, 17, value.reportMode);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdBundle decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.adInfos.add(AdInfo2.ADAPTER.decode(reader)); break;
                    case 2: builder.source = AdSource.ADAPTER.decode(reader); break;
                    case 3:
                        try {
                            builder.bundleType = BundleType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 4: builder.appFile = AdSource.ADAPTER.decode(reader); break;
                    case 5: builder.bundleKey = ProtoAdapter.STRING.decode(reader); break;
                    case 6: builder.bundleData = ProtoAdapter.STRING.decode(reader); break;
                    case 7: builder.bundleExtra = ProtoAdapter.STRING.decode(reader); break;
                    case 8: builder.posId = ProtoAdapter.STRING.decode(reader); break;
                    case 9: builder.appId = ProtoAdapter.STRING.decode(reader); break;
                    case 10: builder.traceId = ProtoAdapter.STRING.decode(reader); break;
                    case 11: builder.type = ProtoAdapter.INT32.decode(reader); break;
                    case 12: builder.status = ProtoAdapter.INT32.decode(reader); break;
                    case 13: builder.sourceType = ProtoAdapter.INT32.decode(reader); break;
                    case 14: builder.activating = ActivatingInfo.ADAPTER.decode(reader); break;
                    case 15: builder.checkFlag = ProtoAdapter.INT32.decode(reader); break;
                    case 16: builder.checkMode = ProtoAdapter.INT32.decode(reader); break;
                    case 17: builder.reportMode = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdBundle redact(AdBundle value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
