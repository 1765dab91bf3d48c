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
 * One ad of the content engine with its files, actions and tracking URLs.
 */
public final class AdInfo extends Message<AdInfo, AdInfo.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdInfo> ADAPTER = new AdInfoAdapter();
    public final String actionText;
    public final String actionType;
    public final String appExtra;
    public final String appParam;
    public final Boolean autoInstall;
    public final Boolean autoPlay;
    public final String clickType;
    public final MaterialFile coverFile;
    public final String creativeType;
    public final ConfigEntry deepLinkConfig;
    public final String deepLinkData;
    public final String deepLinkUrl;
    public final String desc;
    public final ConfigEntry downloadConfig;
    public final MaterialFile endCardFile;
    public final List<MaterialFile> imageFiles;
    public final Integer launchMode;
    public final String launchParam;
    public final List<AdMaterial> materials;
    public final String packageName;
    public final String requestId;
    public final String saveDir;
    public final String signExtra;
    public final ActionType targetType;
    public final String targetUrl;
    public final String templateType;
    public final String title;
    public final String type;
    public final String videoUrl;
    public final String infoId;
    public final List<TrackingConfig> trackings;

    public AdInfo(String actionText, String actionType, String appExtra, String appParam, Boolean autoInstall, Boolean autoPlay, String clickType, MaterialFile coverFile, String creativeType, ConfigEntry deepLinkConfig, String deepLinkData, String deepLinkUrl, String desc, ConfigEntry downloadConfig, MaterialFile endCardFile, List<MaterialFile> imageFiles, Integer launchMode, String launchParam, List<AdMaterial> materials, String packageName, String requestId, String saveDir, String signExtra, ActionType targetType, String targetUrl, String templateType, String title, String type, String videoUrl, String infoId, List<TrackingConfig> trackings) {
        this(actionText, actionType, appExtra, appParam, autoInstall, autoPlay, clickType, coverFile, creativeType, deepLinkConfig, deepLinkData, deepLinkUrl, desc, downloadConfig, endCardFile, imageFiles, launchMode, launchParam, materials, packageName, requestId, saveDir, signExtra, targetType, targetUrl, templateType, title, type, videoUrl, infoId, trackings, ByteString.EMPTY);
    }

    public AdInfo(String actionText, String actionType, String appExtra, String appParam, Boolean autoInstall, Boolean autoPlay, String clickType, MaterialFile coverFile, String creativeType, ConfigEntry deepLinkConfig, String deepLinkData, String deepLinkUrl, String desc, ConfigEntry downloadConfig, MaterialFile endCardFile, List<MaterialFile> imageFiles, Integer launchMode, String launchParam, List<AdMaterial> materials, String packageName, String requestId, String saveDir, String signExtra, ActionType targetType, String targetUrl, String templateType, String title, String type, String videoUrl, String infoId, List<TrackingConfig> trackings, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.actionText = actionText;
        this.actionType = actionType;
        this.appExtra = appExtra;
        this.appParam = appParam;
        this.autoInstall = autoInstall;
        this.autoPlay = autoPlay;
        this.clickType = clickType;
        this.coverFile = coverFile;
        this.creativeType = creativeType;
        this.deepLinkConfig = deepLinkConfig;
        this.deepLinkData = deepLinkData;
        this.deepLinkUrl = deepLinkUrl;
        this.desc = desc;
        this.downloadConfig = downloadConfig;
        this.endCardFile = endCardFile;
        this.imageFiles = Internal.immutableCopyOf("imageFiles", imageFiles);
        this.launchMode = launchMode;
        this.launchParam = launchParam;
        this.materials = Internal.immutableCopyOf("materials", materials);
        this.packageName = packageName;
        this.requestId = requestId;
        this.saveDir = saveDir;
        this.signExtra = signExtra;
        this.targetType = targetType;
        this.targetUrl = targetUrl;
        this.templateType = templateType;
        this.title = title;
        this.type = type;
        this.videoUrl = videoUrl;
        this.infoId = infoId;
        this.trackings = Internal.immutableCopyOf("trackings", trackings);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.actionText = this.actionText;
        builder.actionType = this.actionType;
        builder.appExtra = this.appExtra;
        builder.appParam = this.appParam;
        builder.autoInstall = this.autoInstall;
        builder.autoPlay = this.autoPlay;
        builder.clickType = this.clickType;
        builder.coverFile = this.coverFile;
        builder.creativeType = this.creativeType;
        builder.deepLinkConfig = this.deepLinkConfig;
        builder.deepLinkData = this.deepLinkData;
        builder.deepLinkUrl = this.deepLinkUrl;
        builder.desc = this.desc;
        builder.downloadConfig = this.downloadConfig;
        builder.endCardFile = this.endCardFile;
        builder.imageFiles = Internal.copyOf(imageFiles);
        builder.launchMode = this.launchMode;
        builder.launchParam = this.launchParam;
        builder.materials = Internal.copyOf(materials);
        builder.packageName = this.packageName;
        builder.requestId = this.requestId;
        builder.saveDir = this.saveDir;
        builder.signExtra = this.signExtra;
        builder.targetType = this.targetType;
        builder.targetUrl = this.targetUrl;
        builder.templateType = this.templateType;
        builder.title = this.title;
        builder.type = this.type;
        builder.videoUrl = this.videoUrl;
        builder.infoId = this.infoId;
        builder.trackings = Internal.copyOf(trackings);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (actionText != null) builder.append(", actionText=").append(actionText);
        if (actionType != null) builder.append(", actionType=").append(actionType);
        if (appExtra != null) builder.append(", appExtra=").append(appExtra);
        if (appParam != null) builder.append(", appParam=").append(appParam);
        if (autoInstall != null) builder.append(", autoInstall=").append(autoInstall);
        if (autoPlay != null) builder.append(", autoPlay=").append(autoPlay);
        if (clickType != null) builder.append(", clickType=").append(clickType);
        if (coverFile != null) builder.append(", coverFile=").append(coverFile);
        if (creativeType != null) builder.append(", creativeType=").append(creativeType);
        if (deepLinkConfig != null) builder.append(", deepLinkConfig=").append(deepLinkConfig);
        if (deepLinkData != null) builder.append(", deepLinkData=").append(deepLinkData);
        if (deepLinkUrl != null) builder.append(", deepLinkUrl=").append(deepLinkUrl);
        if (desc != null) builder.append(", desc=").append(desc);
        if (downloadConfig != null) builder.append(", downloadConfig=").append(downloadConfig);
        if (endCardFile != null) builder.append(", endCardFile=").append(endCardFile);
        if (!imageFiles.isEmpty()) builder.append(", imageFiles=").append(imageFiles);
        if (launchMode != null) builder.append(", launchMode=").append(launchMode);
        if (launchParam != null) builder.append(", launchParam=").append(launchParam);
        if (!materials.isEmpty()) builder.append(", materials=").append(materials);
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (requestId != null) builder.append(", requestId=").append(requestId);
        if (saveDir != null) builder.append(", saveDir=").append(saveDir);
        if (signExtra != null) builder.append(", signExtra=").append(signExtra);
        if (targetType != null) builder.append(", targetType=").append(targetType);
        if (targetUrl != null) builder.append(", targetUrl=").append(targetUrl);
        if (templateType != null) builder.append(", templateType=").append(templateType);
        if (title != null) builder.append(", title=").append(title);
        if (type != null) builder.append(", type=").append(type);
        if (videoUrl != null) builder.append(", videoUrl=").append(videoUrl);
        if (infoId != null) builder.append(", infoId=").append(infoId);
        if (!trackings.isEmpty()) builder.append(", trackings=").append(trackings);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AdInfo, Builder> {
        public String actionText;
        public String actionType;
        public String appExtra;
        public String appParam;
        public Boolean autoInstall;
        public Boolean autoPlay;
        public String clickType;
        public MaterialFile coverFile;
        public String creativeType;
        public ConfigEntry deepLinkConfig;
        public String deepLinkData;
        public String deepLinkUrl;
        public String desc;
        public ConfigEntry downloadConfig;
        public MaterialFile endCardFile;
        public List<MaterialFile> imageFiles = Internal.newMutableList();
        public Integer launchMode;
        public String launchParam;
        public List<AdMaterial> materials = Internal.newMutableList();
        public String packageName;
        public String requestId;
        public String saveDir;
        public String signExtra;
        public ActionType targetType;
        public String targetUrl;
        public String templateType;
        public String title;
        public String type;
        public String videoUrl;
        public String infoId;
        public List<TrackingConfig> trackings = Internal.newMutableList();

        public Builder actionText(String actionText) {
            this.actionText = actionText;
            return this;
        }

        public Builder actionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder appExtra(String appExtra) {
            this.appExtra = appExtra;
            return this;
        }

        public Builder appParam(String appParam) {
            this.appParam = appParam;
            return this;
        }

        public Builder autoInstall(Boolean autoInstall) {
            this.autoInstall = autoInstall;
            return this;
        }

        public Builder autoPlay(Boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder clickType(String clickType) {
            this.clickType = clickType;
            return this;
        }

        public Builder coverFile(MaterialFile coverFile) {
            this.coverFile = coverFile;
            return this;
        }

        public Builder creativeType(String creativeType) {
            this.creativeType = creativeType;
            return this;
        }

        public Builder deepLinkConfig(ConfigEntry deepLinkConfig) {
            this.deepLinkConfig = deepLinkConfig;
            return this;
        }

        public Builder deepLinkData(String deepLinkData) {
            this.deepLinkData = deepLinkData;
            return this;
        }

        public Builder deepLinkUrl(String deepLinkUrl) {
            this.deepLinkUrl = deepLinkUrl;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder downloadConfig(ConfigEntry downloadConfig) {
            this.downloadConfig = downloadConfig;
            return this;
        }

        public Builder endCardFile(MaterialFile endCardFile) {
            this.endCardFile = endCardFile;
            return this;
        }

        public Builder imageFiles(List<MaterialFile> imageFiles) {
            Internal.checkElementsNotNull(imageFiles);
            this.imageFiles = imageFiles;
            return this;
        }

        public Builder launchMode(Integer launchMode) {
            this.launchMode = launchMode;
            return this;
        }

        public Builder launchParam(String launchParam) {
            this.launchParam = launchParam;
            return this;
        }

        public Builder materials(List<AdMaterial> materials) {
            Internal.checkElementsNotNull(materials);
            this.materials = materials;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder saveDir(String saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        public Builder signExtra(String signExtra) {
            this.signExtra = signExtra;
            return this;
        }

        public Builder targetType(ActionType targetType) {
            this.targetType = targetType;
            return this;
        }

        public Builder targetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder templateType(String templateType) {
            this.templateType = templateType;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder infoId(String infoId) {
            this.infoId = infoId;
            return this;
        }

        public Builder trackings(List<TrackingConfig> trackings) {
            Internal.checkElementsNotNull(trackings);
            this.trackings = trackings;
            return this;
        }

        @Override
        public AdInfo build() {
            return new AdInfo(this.actionText, this.actionType, this.appExtra, this.appParam, this.autoInstall, this.autoPlay, this.clickType, this.coverFile, this.creativeType, this.deepLinkConfig, this.deepLinkData, this.deepLinkUrl, this.desc, this.downloadConfig, this.endCardFile, this.imageFiles, this.launchMode, this.launchParam, this.materials, this.packageName, this.requestId, this.saveDir, this.signExtra, this.targetType, this.targetUrl, this.templateType, this.title, this.type, this.videoUrl, this.infoId, this.trackings, super.buildUnknownFields());
        }
    }

    private static final class AdInfoAdapter extends ProtoAdapter<AdInfo> {
        AdInfoAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdInfo.class);
        }

        @Override
        public int encodedSize(AdInfo value) {
            int size = 0;
            if (value.actionText != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.actionText);
            if (value.actionType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.actionType);
            if (value.appExtra != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.appExtra);
            if (value.appParam != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.appParam);
            if (value.autoInstall != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.autoInstall);
            if (value.autoPlay != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.autoPlay);
            if (value.clickType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.clickType);
            if (value.coverFile != null) size += MaterialFile.ADAPTER.encodedSizeWithTag(8, value.coverFile);
            if (value.creativeType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.creativeType);
            if (value.deepLinkConfig != null) size += ConfigEntry.ADAPTER.encodedSizeWithTag(10, value.deepLinkConfig);
            if (value.deepLinkData != null) size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.deepLinkData);
            if (value.deepLinkUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.deepLinkUrl);
            if (value.desc != null) size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.desc);
            if (value.downloadConfig != null) size += ConfigEntry.ADAPTER.encodedSizeWithTag(14, value.downloadConfig);
            if (value.endCardFile != null) size += MaterialFile.ADAPTER.encodedSizeWithTag(15, value.endCardFile);
            size += MaterialFile.ADAPTER.asRepeated().encodedSizeWithTag(16, value.imageFiles);
            if (value.launchMode != null) size += ProtoAdapter.INT32.encodedSizeWithTag(17, value.launchMode);
            if (value.launchParam != null) size += ProtoAdapter.STRING.encodedSizeWithTag(18, value.launchParam);
            size += AdMaterial.ADAPTER.asRepeated().encodedSizeWithTag(19, value.materials);
            if (value.packageName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(20, value.packageName);
            if (value.requestId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(21, value.requestId);
            if (value.saveDir != null) size += ProtoAdapter.STRING.encodedSizeWithTag(22, value.saveDir);
            if (value.signExtra != null) size += ProtoAdapter.STRING.encodedSizeWithTag(23, value.signExtra);
            if (value.targetType != null) size += ActionType.ADAPTER.encodedSizeWithTag(24, value.targetType);
            if (value.targetUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(25, value.targetUrl);
            if (value.templateType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(26, value.templateType);
            if (value.title != null) size += ProtoAdapter.STRING.encodedSizeWithTag(27, value.title);
            if (value.type != null) size += ProtoAdapter.STRING.encodedSizeWithTag(28, value.type);
            if (value.videoUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(29, value.videoUrl);
            if (value.infoId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(30, value.infoId);
            size += TrackingConfig.ADAPTER.asRepeated().encodedSizeWithTag(31, value.trackings);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdInfo value) throws IOException {
            if (value.actionText != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.actionText);
            if (value.actionType != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.actionType);
            if (value.appExtra != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.appExtra);
            if (value.appParam != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.appParam);
            if (value.autoInstall != null) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.autoInstall);
            if (value.autoPlay != null) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.autoPlay);
            if (value.clickType != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.clickType);
            if (value.coverFile != null) MaterialFile.ADAPTER.encodeWithTag(writer, 8, value.coverFile);
            if (value.creativeType != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.creativeType);
            if (value.deepLinkConfig != null) ConfigEntry.ADAPTER.encodeWithTag(writer, 10, value.deepLinkConfig);
            if (value.deepLinkData != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.deepLinkData);
            if (value.deepLinkUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.deepLinkUrl);
            if (value.desc != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.desc);
            if (value.downloadConfig != null) ConfigEntry.ADAPTER.encodeWithTag(writer, 14, value.downloadConfig);
            if (value.endCardFile != null) MaterialFile.ADAPTER.encodeWithTag(writer, 15, value.endCardFile);
            MaterialFile.ADAPTER.asRepeated().encodeWithTag(writer, 16, value.imageFiles);
            if (value.launchMode != null) ProtoAdapter.INT32.encodeWithTag(writer, 17, value.launchMode);
            if (value.launchParam != null) ProtoAdapter.STRING.encodeWithTag(writer, 18, value.launchParam);
            AdMaterial.ADAPTER.asRepeated().encodeWithTag(writer, 19, value.materials);
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(writer, 20, value.packageName);
            if (value.requestId != null) ProtoAdapter.STRING.encodeWithTag(writer, 21, value.requestId);
            if (value.saveDir != null) ProtoAdapter.STRING.encodeWithTag(writer, 22, value.saveDir);
            if (value.signExtra != null) ProtoAdapter.STRING.encodeWithTag(writer, 23, value.signExtra);
            if (value.targetType != null) ActionType.ADAPTER.encodeWithTag(writer, 24, value.targetType);
            if (value.targetUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 25, value.targetUrl);
            if (value.templateType != null) ProtoAdapter.STRING.encodeWithTag(writer, 26, value.templateType);
            if (value.title != null) ProtoAdapter.STRING.encodeWithTag(writer, 27, value.title);
            if (value.type != null) ProtoAdapter.STRING.encodeWithTag(writer, 28, value.type);
            if (value.videoUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 29, value.videoUrl);
            if (value.infoId != null) ProtoAdapter.STRING.encodeWithTag(writer, 30, value.infoId);
            TrackingConfig.ADAPTER.asRepeated().encodeWithTag(writer, 31, value.trackings);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.actionText = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.actionType = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.appExtra = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.appParam = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.autoInstall = ProtoAdapter.BOOL.decode(reader); break;
                    case 6: builder.autoPlay = ProtoAdapter.BOOL.decode(reader); break;
                    case 7: builder.clickType = ProtoAdapter.STRING.decode(reader); break;
                    case 8: builder.coverFile = MaterialFile.ADAPTER.decode(reader); break;
                    case 9: builder.creativeType = ProtoAdapter.STRING.decode(reader); break;
                    case 10: builder.deepLinkConfig = ConfigEntry.ADAPTER.decode(reader); break;
                    case 11: builder.deepLinkData = ProtoAdapter.STRING.decode(reader); break;
                    case 12: builder.deepLinkUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 13: builder.desc = ProtoAdapter.STRING.decode(reader); break;
                    case 14: builder.downloadConfig = ConfigEntry.ADAPTER.decode(reader); break;
                    case 15: builder.endCardFile = MaterialFile.ADAPTER.decode(reader); break;
                    case 16: builder.imageFiles.add(MaterialFile.ADAPTER.decode(reader)); break;
                    case 17: builder.launchMode = ProtoAdapter.INT32.decode(reader); break;
                    case 18: builder.launchParam = ProtoAdapter.STRING.decode(reader); break;
                    case 19: builder.materials.add(AdMaterial.ADAPTER.decode(reader)); break;
                    case 20: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 21: builder.requestId = ProtoAdapter.STRING.decode(reader); break;
                    case 22: builder.saveDir = ProtoAdapter.STRING.decode(reader); break;
                    case 23: builder.signExtra = ProtoAdapter.STRING.decode(reader); break;
                    case 24:
                        try {
                            builder.targetType = ActionType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 25: builder.targetUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 26: builder.templateType = ProtoAdapter.STRING.decode(reader); break;
                    case 27: builder.title = ProtoAdapter.STRING.decode(reader); break;
                    case 28: builder.type = ProtoAdapter.STRING.decode(reader); break;
                    case 29: builder.videoUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 30: builder.infoId = ProtoAdapter.STRING.decode(reader); break;
                    case 31: builder.trackings.add(TrackingConfig.ADAPTER.decode(reader)); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdInfo redact(AdInfo value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
