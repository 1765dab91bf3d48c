package com.ixtavio.mobad.model.data;

import com.ixtavio.mobad.proto.msg.AdExtra;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The creative of an ad as the SDK shows it: texts, actions and tracking URLs from its AdInfo2,
 * with the files the loader resolved.
 */
public class MaterialData extends BaseData {
    private final AdInfo2 adInfo;
    private final List<MaterialFileData> appFiles;
    private final List<MaterialFileData> deepLinkFiles;
    private final List<MaterialFileData> videoFiles;
    private final List<MaterialFileData> universalDeepLinkFiles;
    private final FloatLayerData floatLayerData;
    private final PendantData pendantData;
    /**
     * URL of the main material file, released with the ad.
     */
    public String url;
    /**
     * Whether the main material came from the cache.
     */
    public boolean cached;
    public int portraitStyle;
    public int landscapeStyle;
    /**
     * Whether the splash of this creative is interactive.
     */
    public boolean interactive;

    public MaterialData(AdInfo2 adInfo, List<MaterialFileData> appFiles, List<MaterialFileData> deepLinkFiles,
            List<MaterialFileData> videoFiles, List<MaterialFileData> universalDeepLinkFiles, FloatLayerData floatLayerData,
            PendantData pendantData) {
        this.adInfo = adInfo;
        this.appFiles = appFiles;
        this.deepLinkFiles = deepLinkFiles;
        this.videoFiles = videoFiles;
        this.universalDeepLinkFiles = universalDeepLinkFiles;
        this.floatLayerData = floatLayerData;
        this.pendantData = pendantData;
        if (adInfo != null && !adInfo.sources.isEmpty()) {
            this.url = adInfo.sources.get(0).url;
        }
        if (adInfo != null && adInfo.extra != null && adInfo.extra.interactive != null) {
            this.interactive = adInfo.extra.interactive;
        }
        if (adInfo != null && adInfo.adStyle != null) {
            this.portraitStyle = adInfo.adStyle;
            this.landscapeStyle = adInfo.adStyle;
        }
    }

    private static int intOf(Integer value) {
        return value != null ? value : 0;
    }

    private static List<String> urlsOf(List<AdSource> sources) {
        List<String> urls = new ArrayList<>();
        if (sources != null) {
            for (AdSource source : sources) {
                urls.add(source.url);
            }
        }
        return urls;
    }

    private static int actionOf(AdInfo2.ActionType type) {
        return type != null ? type.getValue() : 0;
    }

    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    public String getMaterialId() {
        return adInfo.materialId;
    }

    public String getId() {
        return adInfo.adId;
    }

    public String getCreativeId() {
        return adInfo.materialId;
    }

    public String getMaterialKey() {
        return adInfo.statKey;
    }

    public String getTitle() {
        return adInfo.title;
    }

    public String getDescription() {
        return adInfo.description;
    }

    public String getDesc() {
        return adInfo.description;
    }

    public String getButtonText() {
        return adInfo.buttonText;
    }

    public String getAppName() {
        return adInfo.appName;
    }

    public String getPackageName() {
        return adInfo.packageName;
    }

    public String getPkgName() {
        return adInfo.packageName;
    }

    public String getAndroidApkName() {
        return adInfo.packageName;
    }

    public String getOpsApkName() {
        return adInfo.packageName;
    }

    public String getTargetUrl() {
        return adInfo.targetUrl;
    }

    public String getLaunchUrl() {
        return adInfo.targetUrl;
    }

    public String getDeepLink() {
        return adInfo.deepLinkUrl;
    }

    public String getDeepLinkUrl() {
        return adInfo.deepLinkUrl;
    }

    public int getCreativeType() {
        return intOf(adInfo.creativeType);
    }

    public int getMaterialType() {
        return adInfo.adType != null ? adInfo.adType.getValue() : 0;
    }

    public int getBizType() {
        return intOf(adInfo.bizType);
    }

    public int getJumpType() {
        return intOf(adInfo.jumpType);
    }

    public int getDownloadType() {
        return intOf(adInfo.downloadType);
    }

    public int getAdStyle() {
        return intOf(adInfo.adStyle);
    }

    public int getVideoDuration() {
        return intOf(adInfo.videoDuration);
    }

    public int getActionType() {
        return actionOf(adInfo.interactionType);
    }

    public int getActionCode() {
        return actionOf(adInfo.interactionType);
    }

    public int getMaterialClickType() {
        return actionOf(adInfo.clickType);
    }

    public int getButtonClickType() {
        return actionOf(adInfo.clickType);
    }

    public int getVideoClickType() {
        return actionOf(adInfo.clickType);
    }

    public int getFloatLayerClickType() {
        return actionOf(adInfo.openType);
    }

    public int getInteractionClickType() {
        return actionOf(adInfo.interactionType);
    }

    public String getOpenUrl() {
        return adInfo.targetUrl;
    }

    public String getLandingPageUrl() {
        return adInfo.landingPageUrl != null ? adInfo.landingPageUrl : adInfo.targetUrl;
    }

    /**
     * The app market entry of the ad's app, or null when the ad has none.
     */
    public MarketInfo getMarketInfo() {
        if (adInfo.marketAppKey == null) {
            return null;
        }
        return new MarketInfo(adInfo.marketAppKey, adInfo.packageName, getDownloadInfo(), null);
    }

    public int getStartActionCode() {
        return actionOf(adInfo.openType);
    }

    public int getVideoActionCode() {
        return actionOf(adInfo.openType);
    }

    public int getMoreActionCode() {
        return actionOf(adInfo.deepLinkType);
    }

    public int getFormActionCode() {
        return actionOf(adInfo.deepLinkType);
    }

    public AdInfo2.ActionType getTypedAction() {
        return adInfo.installType != null ? adInfo.installType : AdInfo2.ActionType.DEFAULT;
    }

    public int getInstalledAction() {
        return actionOf(adInfo.installType);
    }

    public List<String> getClickUrls() {
        return adInfo.clickUrls;
    }

    public List<String> getMonitorList() {
        return adInfo.exposeUrls;
    }

    public List<String> getDownloadStartUrls() {
        return adInfo.downloadStartUrls;
    }

    public List<String> getInstallCompleteUrls() {
        return adInfo.installCompleteUrls;
    }

    public List<String> getInstalledUrls() {
        return adInfo.installCompleteUrls;
    }

    public String getTraceInfo() {
        return adInfo.traceInfo;
    }

    public String getTrackParam() {
        return adInfo.trackParam;
    }

    public String getStatKey() {
        return adInfo.statKey;
    }

    public String getExtraInfo() {
        return adInfo.extraInfo;
    }

    /**
     * The app to download: the first app file, else the target URL.
     */
    public String getDownloadInfo() {
        if (appFiles != null && !appFiles.isEmpty() && appFiles.get(0) != null) {
            return appFiles.get(0).getUrl();
        }
        return adInfo.targetUrl;
    }

    public String getMaterialUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getImageFiles() {
        return urlsOf(adInfo.images);
    }

    public List<String> getIconFiles() {
        return urlsOf(adInfo.icons);
    }

    public List<String> getMaterialFiles() {
        return urlsOf(adInfo.sources);
    }

    public List<MaterialFileData> getMaterialFileList() {
        return videoFiles != null ? videoFiles : Collections.<MaterialFileData>emptyList();
    }

    public List<MaterialFileData> getFiles() {
        return appFiles != null ? appFiles : Collections.<MaterialFileData>emptyList();
    }

    public List<MaterialFileData> getDeepLinkFiles() {
        return deepLinkFiles;
    }

    public List<MaterialFileData> getUniversalDeepLinkFiles() {
        return universalDeepLinkFiles;
    }

    public List<MaterialFileData> getSecondaryFiles() {
        return universalDeepLinkFiles;
    }

    private AdExtra extra() {
        return adInfo != null ? adInfo.extra : null;
    }

    private static List<String> listOf(List<String> urls) {
        return urls != null ? urls : Collections.<String>emptyList();
    }

    /**
     * The floating icon over an interstitial, or null when the creative has none.
     */
    public FloatIconData getFloatIcon() {
        AdExtra extra = extra();
        if (extra == null || extra.floatIcon == null || extra.floatIcon.image == null) {
            return null;
        }
        MaterialFileData image = new MaterialFileData();
        image.setPath(extra.floatIcon.image.url);
        image.setMd5(extra.floatIcon.image.md5);
        return new FloatIconData(image, intOf(extra.floatIcon.position));
    }

    public boolean isShowFloatIcon() {
        return getFloatIcon() != null;
    }

    public int getOpenInterval() {
        AdExtra extra = extra();
        return extra != null ? intOf(extra.openInterval) : 0;
    }

    public int getShowFlag() {
        AdExtra extra = extra();
        return extra != null ? intOf(extra.showFlag) : 0;
    }

    public String getSubtitle() {
        AdExtra extra = extra();
        return extra != null ? extra.subtitle : null;
    }

    public int getType() {
        AdExtra extra = extra();
        return extra != null ? intOf(extra.type) : 0;
    }

    public boolean hasRipple() {
        AdExtra extra = extra();
        return extra != null && extra.ripple != null && extra.ripple;
    }

    public boolean isExposureCheckEnabled() {
        AdExtra extra = extra();
        return extra != null && extra.exposureCheckEnabled != null && extra.exposureCheckEnabled;
    }

    public boolean hasMultipleImages() {
        return adInfo != null && adInfo.images.size() > 1;
    }

    public List<String> getVideoStartUrls() {
        AdExtra extra = extra();
        return extra != null ? listOf(extra.videoStartUrls) : Collections.<String>emptyList();
    }

    public List<String> getVideoQuarterUrls() {
        AdExtra extra = extra();
        return extra != null ? listOf(extra.videoQuarterUrls) : Collections.<String>emptyList();
    }

    public List<String> getVideoHalfUrls() {
        AdExtra extra = extra();
        return extra != null ? listOf(extra.videoHalfUrls) : Collections.<String>emptyList();
    }

    public List<String> getVideoThreeQuarterUrls() {
        AdExtra extra = extra();
        return extra != null ? listOf(extra.videoThreeQuarterUrls) : Collections.<String>emptyList();
    }

    public List<String> getVideoCompleteUrls() {
        AdExtra extra = extra();
        return extra != null ? listOf(extra.videoCompleteUrls) : Collections.<String>emptyList();
    }

    public FloatLayerData getFloatLayerData() {
        return floatLayerData;
    }

    public PendantData getPendantData() {
        return pendantData;
    }

    public boolean isFromCache() {
        return cached;
    }

    /**
     * The app market entry of an app: the market's key for it and its package.
     */
    public static class MarketInfo extends BaseData {
        private final String appKey;
        private final String packageName;
        private final String downloadUrl;
        private final String signature;

        public MarketInfo(String appKey, String packageName, String downloadUrl, String signature) {
            this.appKey = appKey;
            this.packageName = packageName;
            this.downloadUrl = downloadUrl;
            this.signature = signature;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * The signature the app must be signed with; null while the ad message carries none.
         */
        public String getSignature() {
            return signature;
        }
    }

    @Override
    public String toString() {
        return "MaterialData{adInfo=" + adInfo + ", url=" + url + ", cached=" + cached + "}";
    }
}
