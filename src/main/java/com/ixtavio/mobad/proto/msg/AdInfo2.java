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
 * One creative of an ad: its type, actions, files, texts and tracking URLs.
 */
public final class AdInfo2 extends Message<AdInfo2, AdInfo2.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdInfo2> ADAPTER = new AdInfo2Adapter();
    public static final Boolean DEFAULT_FILTER_INSTALLED = false;
    public final String adId;
    public final AdType adType;
    public final ActionType interactionType;
    public final ActionType clickType;
    public final ActionType openType;
    public final ActionType deepLinkType;
    public final ActionType installType;
    public final List<AdSource> sources;
    public final List<AdSource> altSources;
    public final List<AdSource> extraSources;
    public final List<AdSource> images;
    public final List<AdSource> videos;
    public final List<AdSource> icons;
    public final List<AdSource> appFiles;
    public final List<AdSource> deepLinkFiles;
    public final List<AdSource> universalDeepLinkFiles;
    public final List<AdSource> videoFiles;
    public final FloatLayer floatLayer;
    public final Pendant pendant;
    public final String packageName;
    public final Integer installFlags;
    public final Boolean filterInstalled;
    public final SubInfo subInfo;
    public final String title;
    public final String description;
    public final String buttonText;
    public final String appName;
    public final String targetUrl;
    public final String deepLinkUrl;
    public final String materialId;
    public final Integer creativeType;
    public final Integer bizType;
    public final Integer jumpType;
    public final Integer downloadType;
    public final Integer adStyle;
    public final List<String> clickUrls;
    public final List<String> exposeUrls;
    public final List<String> downloadStartUrls;
    public final List<String> installCompleteUrls;
    public final String traceInfo;
    public final String trackParam;
    public final String statKey;
    public final String extraInfo;
    public final Integer videoDuration;
    public final String marketAppKey;
    public final String landingPageUrl;
    public final AdExtra extra;

    public AdInfo2(String adId, AdType adType, ActionType interactionType, ActionType clickType, ActionType openType, ActionType deepLinkType, ActionType installType, List<AdSource> sources, List<AdSource> altSources, List<AdSource> extraSources, List<AdSource> images, List<AdSource> videos, List<AdSource> icons, List<AdSource> appFiles, List<AdSource> deepLinkFiles, List<AdSource> universalDeepLinkFiles, List<AdSource> videoFiles, FloatLayer floatLayer, Pendant pendant, String packageName, Integer installFlags, Boolean filterInstalled, SubInfo subInfo, String title, String description, String buttonText, String appName, String targetUrl, String deepLinkUrl, String materialId, Integer creativeType, Integer bizType, Integer jumpType, Integer downloadType, Integer adStyle, List<String> clickUrls, List<String> exposeUrls, List<String> downloadStartUrls, List<String> installCompleteUrls, String traceInfo, String trackParam, String statKey, String extraInfo, Integer videoDuration, String marketAppKey, String landingPageUrl, AdExtra extra) {
        this(adId, adType, interactionType, clickType, openType, deepLinkType, installType, sources, altSources, extraSources, images, videos, icons, appFiles, deepLinkFiles, universalDeepLinkFiles, videoFiles, floatLayer, pendant, packageName, installFlags, filterInstalled, subInfo, title, description, buttonText, appName, targetUrl, deepLinkUrl, materialId, creativeType, bizType, jumpType, downloadType, adStyle, clickUrls, exposeUrls, downloadStartUrls, installCompleteUrls, traceInfo, trackParam, statKey, extraInfo, videoDuration, marketAppKey, landingPageUrl, extra, ByteString.EMPTY);
    }

    public AdInfo2(String adId, AdType adType, ActionType interactionType, ActionType clickType, ActionType openType, ActionType deepLinkType, ActionType installType, List<AdSource> sources, List<AdSource> altSources, List<AdSource> extraSources, List<AdSource> images, List<AdSource> videos, List<AdSource> icons, List<AdSource> appFiles, List<AdSource> deepLinkFiles, List<AdSource> universalDeepLinkFiles, List<AdSource> videoFiles, FloatLayer floatLayer, Pendant pendant, String packageName, Integer installFlags, Boolean filterInstalled, SubInfo subInfo, String title, String description, String buttonText, String appName, String targetUrl, String deepLinkUrl, String materialId, Integer creativeType, Integer bizType, Integer jumpType, Integer downloadType, Integer adStyle, List<String> clickUrls, List<String> exposeUrls, List<String> downloadStartUrls, List<String> installCompleteUrls, String traceInfo, String trackParam, String statKey, String extraInfo, Integer videoDuration, String marketAppKey, String landingPageUrl, AdExtra extra, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.adId = adId;
        this.adType = adType;
        this.interactionType = interactionType;
        this.clickType = clickType;
        this.openType = openType;
        this.deepLinkType = deepLinkType;
        this.installType = installType;
        this.sources = Internal.immutableCopyOf("sources", sources);
        this.altSources = Internal.immutableCopyOf("altSources", altSources);
        this.extraSources = Internal.immutableCopyOf("extraSources", extraSources);
        this.images = Internal.immutableCopyOf("images", images);
        this.videos = Internal.immutableCopyOf("videos", videos);
        this.icons = Internal.immutableCopyOf("icons", icons);
        this.appFiles = Internal.immutableCopyOf("appFiles", appFiles);
        this.deepLinkFiles = Internal.immutableCopyOf("deepLinkFiles", deepLinkFiles);
        this.universalDeepLinkFiles = Internal.immutableCopyOf("universalDeepLinkFiles", universalDeepLinkFiles);
        this.videoFiles = Internal.immutableCopyOf("videoFiles", videoFiles);
        this.floatLayer = floatLayer;
        this.pendant = pendant;
        this.packageName = packageName;
        this.installFlags = installFlags;
        this.filterInstalled = filterInstalled;
        this.subInfo = subInfo;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.appName = appName;
        this.targetUrl = targetUrl;
        this.deepLinkUrl = deepLinkUrl;
        this.materialId = materialId;
        this.creativeType = creativeType;
        this.bizType = bizType;
        this.jumpType = jumpType;
        this.downloadType = downloadType;
        this.adStyle = adStyle;
        this.clickUrls = Internal.immutableCopyOf("clickUrls", clickUrls);
        this.exposeUrls = Internal.immutableCopyOf("exposeUrls", exposeUrls);
        this.downloadStartUrls = Internal.immutableCopyOf("downloadStartUrls", downloadStartUrls);
        this.installCompleteUrls = Internal.immutableCopyOf("installCompleteUrls", installCompleteUrls);
        this.traceInfo = traceInfo;
        this.trackParam = trackParam;
        this.statKey = statKey;
        this.extraInfo = extraInfo;
        this.videoDuration = videoDuration;
        this.marketAppKey = marketAppKey;
        this.landingPageUrl = landingPageUrl;
        this.extra = extra;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.adId = this.adId;
        builder.adType = this.adType;
        builder.interactionType = this.interactionType;
        builder.clickType = this.clickType;
        builder.openType = this.openType;
        builder.deepLinkType = this.deepLinkType;
        builder.installType = this.installType;
        builder.sources = Internal.copyOf(this.sources);
        builder.altSources = Internal.copyOf(this.altSources);
        builder.extraSources = Internal.copyOf(this.extraSources);
        builder.images = Internal.copyOf(this.images);
        builder.videos = Internal.copyOf(this.videos);
        builder.icons = Internal.copyOf(this.icons);
        builder.appFiles = Internal.copyOf(this.appFiles);
        builder.deepLinkFiles = Internal.copyOf(this.deepLinkFiles);
        builder.universalDeepLinkFiles = Internal.copyOf(this.universalDeepLinkFiles);
        builder.videoFiles = Internal.copyOf(this.videoFiles);
        builder.floatLayer = this.floatLayer;
        builder.pendant = this.pendant;
        builder.packageName = this.packageName;
        builder.installFlags = this.installFlags;
        builder.filterInstalled = this.filterInstalled;
        builder.subInfo = this.subInfo;
        builder.title = this.title;
        builder.description = this.description;
        builder.buttonText = this.buttonText;
        builder.appName = this.appName;
        builder.targetUrl = this.targetUrl;
        builder.deepLinkUrl = this.deepLinkUrl;
        builder.materialId = this.materialId;
        builder.creativeType = this.creativeType;
        builder.bizType = this.bizType;
        builder.jumpType = this.jumpType;
        builder.downloadType = this.downloadType;
        builder.adStyle = this.adStyle;
        builder.clickUrls = Internal.copyOf(this.clickUrls);
        builder.exposeUrls = Internal.copyOf(this.exposeUrls);
        builder.downloadStartUrls = Internal.copyOf(this.downloadStartUrls);
        builder.installCompleteUrls = Internal.copyOf(this.installCompleteUrls);
        builder.traceInfo = this.traceInfo;
        builder.trackParam = this.trackParam;
        builder.statKey = this.statKey;
        builder.extraInfo = this.extraInfo;
        builder.videoDuration = this.videoDuration;
        builder.marketAppKey = this.marketAppKey;
        builder.landingPageUrl = this.landingPageUrl;
        builder.extra = this.extra;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (adId != null) builder.append(", adId=").append(adId);
        if (adType != null) builder.append(", adType=").append(adType);
        if (interactionType != null) builder.append(", interactionType=").append(interactionType);
        if (clickType != null) builder.append(", clickType=").append(clickType);
        if (openType != null) builder.append(", openType=").append(openType);
        if (deepLinkType != null) builder.append(", deepLinkType=").append(deepLinkType);
        if (installType != null) builder.append(", installType=").append(installType);
        if (!sources.isEmpty()) builder.append(", sources=").append(sources);
        if (!altSources.isEmpty()) builder.append(", altSources=").append(altSources);
        if (!extraSources.isEmpty()) builder.append(", extraSources=").append(extraSources);
        if (!images.isEmpty()) builder.append(", images=").append(images);
        if (!videos.isEmpty()) builder.append(", videos=").append(videos);
        if (!icons.isEmpty()) builder.append(", icons=").append(icons);
        if (!appFiles.isEmpty()) builder.append(", appFiles=").append(appFiles);
        if (!deepLinkFiles.isEmpty()) builder.append(", deepLinkFiles=").append(deepLinkFiles);
        if (!universalDeepLinkFiles.isEmpty()) builder.append(", universalDeepLinkFiles=").append(universalDeepLinkFiles);
        if (!videoFiles.isEmpty()) builder.append(", videoFiles=").append(videoFiles);
        if (floatLayer != null) builder.append(", floatLayer=").append(floatLayer);
        if (pendant != null) builder.append(", pendant=").append(pendant);
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (installFlags != null) builder.append(", installFlags=").append(installFlags);
        if (filterInstalled != null) builder.append(", filterInstalled=").append(filterInstalled);
        if (subInfo != null) builder.append(", subInfo=").append(subInfo);
        if (title != null) builder.append(", title=").append(title);
        if (description != null) builder.append(", description=").append(description);
        if (buttonText != null) builder.append(", buttonText=").append(buttonText);
        if (appName != null) builder.append(", appName=").append(appName);
        if (targetUrl != null) builder.append(", targetUrl=").append(targetUrl);
        if (deepLinkUrl != null) builder.append(", deepLinkUrl=").append(deepLinkUrl);
        if (materialId != null) builder.append(", materialId=").append(materialId);
        if (creativeType != null) builder.append(", creativeType=").append(creativeType);
        if (bizType != null) builder.append(", bizType=").append(bizType);
        if (jumpType != null) builder.append(", jumpType=").append(jumpType);
        if (downloadType != null) builder.append(", downloadType=").append(downloadType);
        if (adStyle != null) builder.append(", adStyle=").append(adStyle);
        if (!clickUrls.isEmpty()) builder.append(", clickUrls=").append(clickUrls);
        if (!exposeUrls.isEmpty()) builder.append(", exposeUrls=").append(exposeUrls);
        if (!downloadStartUrls.isEmpty()) builder.append(", downloadStartUrls=").append(downloadStartUrls);
        if (!installCompleteUrls.isEmpty()) builder.append(", installCompleteUrls=").append(installCompleteUrls);
        if (traceInfo != null) builder.append(", traceInfo=").append(traceInfo);
        if (trackParam != null) builder.append(", trackParam=").append(trackParam);
        if (statKey != null) builder.append(", statKey=").append(statKey);
        if (extraInfo != null) builder.append(", extraInfo=").append(extraInfo);
        if (videoDuration != null) builder.append(", videoDuration=").append(videoDuration);
        if (marketAppKey != null) builder.append(", marketAppKey=").append(marketAppKey);
        if (landingPageUrl != null) builder.append(", landingPageUrl=").append(landingPageUrl);
        if (extra != null) builder.append(", extra=").append(extra);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdInfo2{").append('}').toString();
    }

    public enum AdType implements WireEnum {
        DEFAULT(0),
        IMAGE(1),
        VIDEO(2),
        VERTICAL_VIDEO(3),
        GROUP_IMAGE(4),
        LARGE_IMAGE(5),
        INTERACTIVE(6);

        public static final ProtoAdapter<AdType> ADAPTER = new EnumAdapter<AdType>(AdType.class) {
            @Override
            protected AdType fromValue(int value) {
                return AdType.fromValue(value);
            }
        };

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public static AdType fromValue(int value) {
            for (AdType item : values()) {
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

    public enum ActionType implements WireEnum {
        DEFAULT(0),
        OPEN_APP(1),
        WEB_PAGE(2),
        DOWNLOAD_APP(3),
        DEEP_LINK(4),
        MARKET(5),
        INSTALL_APP(6);

        public static final ProtoAdapter<ActionType> ADAPTER = new EnumAdapter<ActionType>(ActionType.class) {
            @Override
            protected ActionType fromValue(int value) {
                return ActionType.fromValue(value);
            }
        };

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public static ActionType fromValue(int value) {
            for (ActionType item : values()) {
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

    public enum InstallFlags implements WireEnum {
        DEFAULT(0),
        SKIP_IF_INSTALLED(1),
        SKIP_IF_NOT_INSTALLED(2);

        public static final ProtoAdapter<InstallFlags> ADAPTER = new EnumAdapter<InstallFlags>(InstallFlags.class) {
            @Override
            protected InstallFlags fromValue(int value) {
                return InstallFlags.fromValue(value);
            }
        };

        private final int value;

        InstallFlags(int value) {
            this.value = value;
        }

        public static InstallFlags fromValue(int value) {
            for (InstallFlags item : values()) {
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

    public static final class Builder extends Message.Builder<AdInfo2, Builder> {
        public String adId;
        public AdType adType;
        public ActionType interactionType;
        public ActionType clickType;
        public ActionType openType;
        public ActionType deepLinkType;
        public ActionType installType;
        public List<AdSource> sources = Internal.newMutableList();
        public List<AdSource> altSources = Internal.newMutableList();
        public List<AdSource> extraSources = Internal.newMutableList();
        public List<AdSource> images = Internal.newMutableList();
        public List<AdSource> videos = Internal.newMutableList();
        public List<AdSource> icons = Internal.newMutableList();
        public List<AdSource> appFiles = Internal.newMutableList();
        public List<AdSource> deepLinkFiles = Internal.newMutableList();
        public List<AdSource> universalDeepLinkFiles = Internal.newMutableList();
        public List<AdSource> videoFiles = Internal.newMutableList();
        public FloatLayer floatLayer;
        public Pendant pendant;
        public String packageName;
        public Integer installFlags;
        public Boolean filterInstalled;
        public SubInfo subInfo;
        public String title;
        public String description;
        public String buttonText;
        public String appName;
        public String targetUrl;
        public String deepLinkUrl;
        public String materialId;
        public Integer creativeType;
        public Integer bizType;
        public Integer jumpType;
        public Integer downloadType;
        public Integer adStyle;
        public List<String> clickUrls = Internal.newMutableList();
        public List<String> exposeUrls = Internal.newMutableList();
        public List<String> downloadStartUrls = Internal.newMutableList();
        public List<String> installCompleteUrls = Internal.newMutableList();
        public String traceInfo;
        public String trackParam;
        public String statKey;
        public String extraInfo;
        public Integer videoDuration;
        public String marketAppKey;
        public String landingPageUrl;
        public AdExtra extra;

        public Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder adType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder interactionType(ActionType interactionType) {
            this.interactionType = interactionType;
            return this;
        }

        public Builder clickType(ActionType clickType) {
            this.clickType = clickType;
            return this;
        }

        public Builder openType(ActionType openType) {
            this.openType = openType;
            return this;
        }

        public Builder deepLinkType(ActionType deepLinkType) {
            this.deepLinkType = deepLinkType;
            return this;
        }

        public Builder installType(ActionType installType) {
            this.installType = installType;
            return this;
        }

        public Builder sources(List<AdSource> sources) {
            Internal.checkElementsNotNull(sources);
            this.sources = sources;
            return this;
        }

        public Builder altSources(List<AdSource> altSources) {
            Internal.checkElementsNotNull(altSources);
            this.altSources = altSources;
            return this;
        }

        public Builder extraSources(List<AdSource> extraSources) {
            Internal.checkElementsNotNull(extraSources);
            this.extraSources = extraSources;
            return this;
        }

        public Builder images(List<AdSource> images) {
            Internal.checkElementsNotNull(images);
            this.images = images;
            return this;
        }

        public Builder videos(List<AdSource> videos) {
            Internal.checkElementsNotNull(videos);
            this.videos = videos;
            return this;
        }

        public Builder icons(List<AdSource> icons) {
            Internal.checkElementsNotNull(icons);
            this.icons = icons;
            return this;
        }

        public Builder appFiles(List<AdSource> appFiles) {
            Internal.checkElementsNotNull(appFiles);
            this.appFiles = appFiles;
            return this;
        }

        public Builder deepLinkFiles(List<AdSource> deepLinkFiles) {
            Internal.checkElementsNotNull(deepLinkFiles);
            this.deepLinkFiles = deepLinkFiles;
            return this;
        }

        public Builder universalDeepLinkFiles(List<AdSource> universalDeepLinkFiles) {
            Internal.checkElementsNotNull(universalDeepLinkFiles);
            this.universalDeepLinkFiles = universalDeepLinkFiles;
            return this;
        }

        public Builder videoFiles(List<AdSource> videoFiles) {
            Internal.checkElementsNotNull(videoFiles);
            this.videoFiles = videoFiles;
            return this;
        }

        public Builder floatLayer(FloatLayer floatLayer) {
            this.floatLayer = floatLayer;
            return this;
        }

        public Builder pendant(Pendant pendant) {
            this.pendant = pendant;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder installFlags(Integer installFlags) {
            this.installFlags = installFlags;
            return this;
        }

        public Builder filterInstalled(Boolean filterInstalled) {
            this.filterInstalled = filterInstalled;
            return this;
        }

        public Builder subInfo(SubInfo subInfo) {
            this.subInfo = subInfo;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder buttonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder targetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder deepLinkUrl(String deepLinkUrl) {
            this.deepLinkUrl = deepLinkUrl;
            return this;
        }

        public Builder materialId(String materialId) {
            this.materialId = materialId;
            return this;
        }

        public Builder creativeType(Integer creativeType) {
            this.creativeType = creativeType;
            return this;
        }

        public Builder bizType(Integer bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder jumpType(Integer jumpType) {
            this.jumpType = jumpType;
            return this;
        }

        public Builder downloadType(Integer downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        public Builder adStyle(Integer adStyle) {
            this.adStyle = adStyle;
            return this;
        }

        public Builder clickUrls(List<String> clickUrls) {
            Internal.checkElementsNotNull(clickUrls);
            this.clickUrls = clickUrls;
            return this;
        }

        public Builder exposeUrls(List<String> exposeUrls) {
            Internal.checkElementsNotNull(exposeUrls);
            this.exposeUrls = exposeUrls;
            return this;
        }

        public Builder downloadStartUrls(List<String> downloadStartUrls) {
            Internal.checkElementsNotNull(downloadStartUrls);
            this.downloadStartUrls = downloadStartUrls;
            return this;
        }

        public Builder installCompleteUrls(List<String> installCompleteUrls) {
            Internal.checkElementsNotNull(installCompleteUrls);
            this.installCompleteUrls = installCompleteUrls;
            return this;
        }

        public Builder traceInfo(String traceInfo) {
            this.traceInfo = traceInfo;
            return this;
        }

        public Builder trackParam(String trackParam) {
            this.trackParam = trackParam;
            return this;
        }

        public Builder statKey(String statKey) {
            this.statKey = statKey;
            return this;
        }

        public Builder extraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder videoDuration(Integer videoDuration) {
            this.videoDuration = videoDuration;
            return this;
        }

        public Builder marketAppKey(String marketAppKey) {
            this.marketAppKey = marketAppKey;
            return this;
        }

        public Builder landingPageUrl(String landingPageUrl) {
            this.landingPageUrl = landingPageUrl;
            return this;
        }

        public Builder extra(AdExtra extra) {
            this.extra = extra;
            return this;
        }

        @Override
        public AdInfo2 build() {
            return new AdInfo2(this.adId, this.adType, this.interactionType, this.clickType, this.openType, this.deepLinkType, this.installType, this.sources, this.altSources, this.extraSources, this.images, this.videos, this.icons, this.appFiles, this.deepLinkFiles, this.universalDeepLinkFiles, this.videoFiles, this.floatLayer, this.pendant, this.packageName, this.installFlags, this.filterInstalled, this.subInfo, this.title, this.description, this.buttonText, this.appName, this.targetUrl, this.deepLinkUrl, this.materialId, this.creativeType, this.bizType, this.jumpType, this.downloadType, this.adStyle, this.clickUrls, this.exposeUrls, this.downloadStartUrls, this.installCompleteUrls, this.traceInfo, this.trackParam, this.statKey, this.extraInfo, this.videoDuration, this.marketAppKey, this.landingPageUrl, this.extra, super.buildUnknownFields());
        }
    }

    private static final class AdInfo2Adapter extends ProtoAdapter<AdInfo2> {
        AdInfo2Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdInfo2.class);
        }

        @Override
        public int encodedSize(AdInfo2 value) {
            int size = 0;
            if (value.adId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.adId);
            if (value.adType != null) size += AdType.ADAPTER.encodedSizeWithTag(2, value.adType);
            if (value.interactionType != null) size += ActionType.ADAPTER.encodedSizeWithTag(3, value.interactionType);
            if (value.clickType != null) size += ActionType.ADAPTER.encodedSizeWithTag(4, value.clickType);
            if (value.openType != null) size += ActionType.ADAPTER.encodedSizeWithTag(5, value.openType);
            if (value.deepLinkType != null) size += ActionType.ADAPTER.encodedSizeWithTag(6, value.deepLinkType);
            if (value.installType != null) size += ActionType.ADAPTER.encodedSizeWithTag(7, value.installType);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(8, value.sources);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(9, value.altSources);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(10, value.extraSources);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(11, value.images);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(12, value.videos);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(13, value.icons);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(14, value.appFiles);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(15, value.deepLinkFiles);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(16, value.universalDeepLinkFiles);
            size += AdSource.ADAPTER.asRepeated().encodedSizeWithTag(17, value.videoFiles);
            if (value.floatLayer != null) size += FloatLayer.ADAPTER.encodedSizeWithTag(18, value.floatLayer);
            if (value.pendant != null) size += Pendant.ADAPTER.encodedSizeWithTag(19, value.pendant);
            if (value.packageName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(20, value.packageName);
            if (value.installFlags != null) size += ProtoAdapter.INT32.encodedSizeWithTag(21, value.installFlags);
            if (value.filterInstalled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(22, value.filterInstalled);
            if (value.subInfo != null) size += SubInfo.ADAPTER.encodedSizeWithTag(23, value.subInfo);
            if (value.title != null) size += ProtoAdapter.STRING.encodedSizeWithTag(24, value.title);
            if (value.description != null) size += ProtoAdapter.STRING.encodedSizeWithTag(25, value.description);
            if (value.buttonText != null) size += ProtoAdapter.STRING.encodedSizeWithTag(26, value.buttonText);
            if (value.appName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(27, value.appName);
            if (value.targetUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(28, value.targetUrl);
            if (value.deepLinkUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(29, value.deepLinkUrl);
            if (value.materialId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(30, value.materialId);
            if (value.creativeType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(31, value.creativeType);
            if (value.bizType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(32, value.bizType);
            if (value.jumpType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(33, value.jumpType);
            if (value.downloadType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(34, value.downloadType);
            if (value.adStyle != null) size += ProtoAdapter.INT32.encodedSizeWithTag(35, value.adStyle);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(36, value.clickUrls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(37, value.exposeUrls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(38, value.downloadStartUrls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(39, value.installCompleteUrls);
            if (value.traceInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(40, value.traceInfo);
            if (value.trackParam != null) size += ProtoAdapter.STRING.encodedSizeWithTag(41, value.trackParam);
            if (value.statKey != null) size += ProtoAdapter.STRING.encodedSizeWithTag(42, value.statKey);
            if (value.extraInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(43, value.extraInfo);
            if (value.videoDuration != null) size += ProtoAdapter.INT32.encodedSizeWithTag(44, value.videoDuration);
            if (value.marketAppKey != null) size += ProtoAdapter.STRING.encodedSizeWithTag(45, value.marketAppKey);
            if (value.landingPageUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(46, value.landingPageUrl);
            if (value.extra != null) size += AdExtra.ADAPTER.encodedSizeWithTag(47, value.extra);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdInfo2 value) throws IOException {
            if (value.adId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.adId);
            if (value.adType != null) AdType.ADAPTER.encodeWithTag(writer, 2, value.adType);
            if (value.interactionType != null) ActionType.ADAPTER.encodeWithTag(writer, 3, value.interactionType);
            if (value.clickType != null) ActionType.ADAPTER.encodeWithTag(writer, 4, value.clickType);
            if (value.openType != null) ActionType.ADAPTER.encodeWithTag(writer, 5, value.openType);
            if (value.deepLinkType != null) ActionType.ADAPTER.encodeWithTag(writer, 6, value.deepLinkType);
            if (value.installType != null) ActionType.ADAPTER.encodeWithTag(writer, 7, value.installType);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.sources);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.altSources);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 10, value.extraSources);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 11, value.images);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 12, value.videos);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.icons);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 14, value.appFiles);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 15, value.deepLinkFiles);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 16, value.universalDeepLinkFiles);
            AdSource.ADAPTER.asRepeated().encodeWithTag(writer, 17, value.videoFiles);
            if (value.floatLayer != null) FloatLayer.ADAPTER.encodeWithTag(writer, 18, value.floatLayer);
            if (value.pendant != null) Pendant.ADAPTER.encodeWithTag(writer, 19, value.pendant);
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(writer, 20, value.packageName);
            if (value.installFlags != null) ProtoAdapter.INT32.encodeWithTag(writer, 21, value.installFlags);
            if (value.filterInstalled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 22, value.filterInstalled);
            if (value.subInfo != null) SubInfo.ADAPTER.encodeWithTag(writer, 23, value.subInfo);
            if (value.title != null) ProtoAdapter.STRING.encodeWithTag(writer, 24, value.title);
            if (value.description != null) ProtoAdapter.STRING.encodeWithTag(writer, 25, value.description);
            if (value.buttonText != null) ProtoAdapter.STRING.encodeWithTag(writer, 26, value.buttonText);
            if (value.appName != null) ProtoAdapter.STRING.encodeWithTag(writer, 27, value.appName);
            if (value.targetUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 28, value.targetUrl);
            if (value.deepLinkUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 29, value.deepLinkUrl);
            if (value.materialId != null) ProtoAdapter.STRING.encodeWithTag(writer, 30, value.materialId);
            if (value.creativeType != null) ProtoAdapter.INT32.encodeWithTag(writer, 31, value.creativeType);
            if (value.bizType != null) ProtoAdapter.INT32.encodeWithTag(writer, 32, value.bizType);
            if (value.jumpType != null) ProtoAdapter.INT32.encodeWithTag(writer, 33, value.jumpType);
            if (value.downloadType != null) ProtoAdapter.INT32.encodeWithTag(writer, 34, value.downloadType);
            if (value.adStyle != null) ProtoAdapter.INT32.encodeWithTag(writer, 35, value.adStyle);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 36, value.clickUrls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 37, value.exposeUrls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 38, value.downloadStartUrls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 39, value.installCompleteUrls);
            if (value.traceInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 40, value.traceInfo);
            if (value.trackParam != null) ProtoAdapter.STRING.encodeWithTag(writer, 41, value.trackParam);
            if (value.statKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 42, value.statKey);
            if (value.extraInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 43, value.extraInfo);
            if (value.videoDuration != null) ProtoAdapter.INT32.encodeWithTag(writer, 44, value.videoDuration);
            if (value.marketAppKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 45, value.marketAppKey);
            if (value.landingPageUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 46, value.landingPageUrl);
            if (value.extra != null) AdExtra.ADAPTER.encodeWithTag(writer, 47, value.extra);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdInfo2 decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.adId = ProtoAdapter.STRING.decode(reader); break;
                    case 2:
                        try {
                            builder.adType = AdType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        try {
                            builder.interactionType = ActionType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 4:
                        try {
                            builder.clickType = ActionType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 5:
                        try {
                            builder.openType = ActionType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 6:
                        try {
                            builder.deepLinkType = ActionType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 7:
                        try {
                            builder.installType = ActionType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 8: builder.sources.add(AdSource.ADAPTER.decode(reader)); break;
                    case 9: builder.altSources.add(AdSource.ADAPTER.decode(reader)); break;
                    case 10: builder.extraSources.add(AdSource.ADAPTER.decode(reader)); break;
                    case 11: builder.images.add(AdSource.ADAPTER.decode(reader)); break;
                    case 12: builder.videos.add(AdSource.ADAPTER.decode(reader)); break;
                    case 13: builder.icons.add(AdSource.ADAPTER.decode(reader)); break;
                    case 14: builder.appFiles.add(AdSource.ADAPTER.decode(reader)); break;
                    case 15: builder.deepLinkFiles.add(AdSource.ADAPTER.decode(reader)); break;
                    case 16: builder.universalDeepLinkFiles.add(AdSource.ADAPTER.decode(reader)); break;
                    case 17: builder.videoFiles.add(AdSource.ADAPTER.decode(reader)); break;
                    case 18: builder.floatLayer = FloatLayer.ADAPTER.decode(reader); break;
                    case 19: builder.pendant = Pendant.ADAPTER.decode(reader); break;
                    case 20: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 21: builder.installFlags = ProtoAdapter.INT32.decode(reader); break;
                    case 22: builder.filterInstalled = ProtoAdapter.BOOL.decode(reader); break;
                    case 23: builder.subInfo = SubInfo.ADAPTER.decode(reader); break;
                    case 24: builder.title = ProtoAdapter.STRING.decode(reader); break;
                    case 25: builder.description = ProtoAdapter.STRING.decode(reader); break;
                    case 26: builder.buttonText = ProtoAdapter.STRING.decode(reader); break;
                    case 27: builder.appName = ProtoAdapter.STRING.decode(reader); break;
                    case 28: builder.targetUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 29: builder.deepLinkUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 30: builder.materialId = ProtoAdapter.STRING.decode(reader); break;
                    case 31: builder.creativeType = ProtoAdapter.INT32.decode(reader); break;
                    case 32: builder.bizType = ProtoAdapter.INT32.decode(reader); break;
                    case 33: builder.jumpType = ProtoAdapter.INT32.decode(reader); break;
                    case 34: builder.downloadType = ProtoAdapter.INT32.decode(reader); break;
                    case 35: builder.adStyle = ProtoAdapter.INT32.decode(reader); break;
                    case 36: builder.clickUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 37: builder.exposeUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 38: builder.downloadStartUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 39: builder.installCompleteUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 40: builder.traceInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 41: builder.trackParam = ProtoAdapter.STRING.decode(reader); break;
                    case 42: builder.statKey = ProtoAdapter.STRING.decode(reader); break;
                    case 43: builder.extraInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 44: builder.videoDuration = ProtoAdapter.INT32.decode(reader); break;
                    case 45: builder.marketAppKey = ProtoAdapter.STRING.decode(reader); break;
                    case 46: builder.landingPageUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 47: builder.extra = AdExtra.ADAPTER.decode(reader); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdInfo2 redact(AdInfo2 value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
