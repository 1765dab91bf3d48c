package com.ixtavio.mobad.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.AdExtra;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;
import com.ixtavio.mobad.proto.msg.ExtraInfo;

import java.util.List;

/**
 * One loaded ad: its AdBundle with the creatives, files and response data the loader resolved,
 * plus the show-time state (clicked, auto play, market download). It travels to the video
 * activity as an Intent extra.
 */
public class AdItemData extends BaseData implements Parcelable {
    private static final long serialVersionUID = 0L;
    private final AdBundle adBundle;
    private final List<MaterialData> materialDataList;
    private final MaterialFileData appFile;
    private final ExtraInfo extraInfo;
    private final long expireTime;
    private final String sessionId;
    private final String content;
    private final CustomInfoData customInfoData;
    private final int posType;
    private boolean autoPlay;
    private boolean clicked;
    private boolean marketDownloadStarted;
    private boolean marketInstalled;
    private int showType;
    private boolean rewarded;

    public AdItemData(AdBundle adBundle, List<MaterialData> materialDataList, MaterialFileData appFile, ExtraInfo extraInfo,
            long expireTime, String sessionId, String content, CustomInfoData customInfoData, int posType) {
        this.adBundle = adBundle;
        this.materialDataList = materialDataList;
        this.appFile = appFile;
        this.extraInfo = extraInfo;
        this.expireTime = expireTime;
        this.sessionId = sessionId;
        this.content = content;
        this.customInfoData = customInfoData;
        this.posType = posType;
    }

    private AdInfo2 firstInfo() {
        return adBundle != null && !adBundle.adInfos.isEmpty() ? adBundle.adInfos.get(0) : null;
    }

    public AdBundle getAdBundle() {
        return adBundle;
    }

    public String getAdId() {
        AdInfo2 info = firstInfo();
        return info != null ? info.adId : null;
    }

    public String getAppId() {
        return adBundle != null ? adBundle.appId : null;
    }

    public String getPosId() {
        return adBundle != null ? adBundle.posId : null;
    }

    public String getTitle() {
        AdInfo2 info = firstInfo();
        return info != null ? info.title : null;
    }

    public String getAppName() {
        AdInfo2 info = firstInfo();
        return info != null ? info.appName : null;
    }

    public String getButtonText() {
        AdInfo2 info = firstInfo();
        return info != null ? info.buttonText : null;
    }

    public String getPackageName() {
        AdInfo2 info = firstInfo();
        return info != null ? info.packageName : null;
    }

    public String getPackageInfo() {
        return getPackageName();
    }

    public int getType() {
        return adBundle != null && adBundle.type != null ? adBundle.type : 0;
    }

    public int getStatus() {
        return adBundle != null && adBundle.status != null ? adBundle.status : 0;
    }

    /**
     * The installed app the ad activates, or null when it activates none.
     */
    public ActivatingData getActivatingData() {
        return adBundle != null && adBundle.activating != null ? ActivatingData.of(adBundle.activating) : null;
    }

    public int getCheckFlag() {
        return adBundle != null && adBundle.checkFlag != null ? adBundle.checkFlag : 0;
    }

    public int getCheckMode() {
        return adBundle != null && adBundle.checkMode != null ? adBundle.checkMode : 0;
    }

    public int getReportMode() {
        return adBundle != null && adBundle.reportMode != null ? adBundle.reportMode : 0;
    }

    public int getInteractionType() {
        AdInfo2 info = firstInfo();
        return info != null && info.interactionType != null ? info.interactionType.getValue() : 0;
    }

    public String getTraceId() {
        if (adBundle != null && adBundle.traceId != null) {
            return adBundle.traceId;
        }
        return extraInfo != null ? extraInfo.traceId : null;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }

    public CustomInfoData getCustomInfoData() {
        return customInfoData;
    }

    /**
     * Where the server takes the ad from (1 or 2 for the video formats).
     */
    public int getSourceType() {
        return adBundle != null && adBundle.sourceType != null ? adBundle.sourceType : 0;
    }

    /**
     * The kind of position the ad was requested for (the page width code of the request).
     */
    public int getPosType() {
        return posType;
    }

    private AdExtra extra() {
        AdInfo2 info = firstInfo();
        return info != null ? info.extra : null;
    }

    private static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    private static int intOf(Integer value) {
        return value != null ? value : 0;
    }

    /**
     * The promoted app's privacy and permission pages, or null when the ad names none.
     */
    public AppPrivacyData getPrivacyData() {
        AdExtra extra = extra();
        if (extra == null || (extra.privacyUrl == null && extra.permissionUrl == null)) {
            return null;
        }
        AppPrivacyData data = new AppPrivacyData();
        data.privacyInfo = extra.privacyInfo;
        data.permissionInfo = extra.permissionInfo;
        data.privacyUrl = extra.privacyUrl;
        data.permissionUrl = extra.permissionUrl;
        return data;
    }

    public AppPrivacyData getAppPrivacyData() {
        return getPrivacyData();
    }

    /**
     * The ad label's icon file, or null when the label has none.
     */
    public MaterialFileData getAdLabelIcon() {
        AdExtra extra = extra();
        AdSource icon = extra != null ? extra.adLabelIcon : null;
        if (icon == null || icon.url == null) {
            return null;
        }
        MaterialFileData file = new MaterialFileData();
        file.setPath(icon.url);
        file.setMd5(icon.md5);
        return file;
    }

    public String getAdLabelText() {
        AdExtra extra = extra();
        return extra != null ? extra.adLabelText : null;
    }

    public boolean hasAdLabel() {
        return getAdLabelIcon() != null || getAdLabelText() != null;
    }

    public String getAdMarkText() {
        AdExtra extra = extra();
        return extra != null ? extra.adMarkText : null;
    }

    public String getMarkType() {
        AdExtra extra = extra();
        return extra != null ? extra.markType : null;
    }

    public boolean isShowAdMark() {
        AdExtra extra = extra();
        return extra != null && isTrue(extra.showAdMark);
    }

    public String getDownloadTitle() {
        AdExtra extra = extra();
        return extra != null ? extra.downloadTitle : null;
    }

    public String getDownloadContent() {
        AdExtra extra = extra();
        return extra != null ? extra.downloadContent : null;
    }

    public int getInteractiveType() {
        AdExtra extra = extra();
        return extra != null ? intOf(extra.interactiveType) : 0;
    }

    public int getRefreshInterval() {
        AdExtra extra = extra();
        return extra != null ? intOf(extra.refreshInterval) : 0;
    }

    public int getSkipPosition() {
        AdExtra extra = extra();
        return extra != null ? intOf(extra.skipPosition) : 0;
    }

    public boolean isWideSkipButton() {
        AdExtra extra = extra();
        return extra != null && isTrue(extra.wideSkipButton);
    }

    public boolean isInstallCallbackEnabled() {
        AdExtra extra = extra();
        return extra != null && isTrue(extra.installCallbackEnabled);
    }

    /**
     * The time the user must spend for the reward (the unit the reward rules use).
     */
    public int getRewardTime() {
        AdExtra extra = extra();
        return extra != null ? intOf(extra.rewardTime) : 0;
    }

    public boolean isBrowseReward() {
        AdExtra extra = extra();
        return extra != null && isTrue(extra.browseReward);
    }

    public boolean isClickReward() {
        AdExtra extra = extra();
        return extra != null && isTrue(extra.clickReward);
    }

    public boolean isInstallReward() {
        AdExtra extra = extra();
        return extra != null && isTrue(extra.installReward);
    }

    public boolean isOpenReward() {
        AdExtra extra = extra();
        return extra != null && isTrue(extra.openReward);
    }

    public boolean isPlayReward() {
        AdExtra extra = extra();
        return extra != null && isTrue(extra.playReward);
    }

    public boolean isRewardTipsHidden() {
        AdExtra extra = extra();
        return extra != null && isTrue(extra.rewardTipsHidden);
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public MaterialFileData getAppFile() {
        return appFile;
    }

    /**
     * The app's icon file: the bundle's app file.
     */
    public MaterialFileData getIconFile() {
        return appFile;
    }

    public int getStyle() {
        AdInfo2 info = firstInfo();
        return info != null && info.adStyle != null ? info.adStyle : 0;
    }

    public List<MaterialData> getMaterialDataList() {
        return materialDataList;
    }

    public List<MaterialData> getMaterials() {
        return materialDataList;
    }

    public List<MaterialData> getMaterialList() {
        return materialDataList;
    }

    public void markAutoPlay() {
        this.autoPlay = true;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void markClicked() {
        this.clicked = true;
    }

    public boolean isMarked() {
        return clicked;
    }

    public boolean isMarketDownloadStarted() {
        return marketDownloadStarted;
    }

    public void setMarketDownloadStarted(boolean marketDownloadStarted) {
        this.marketDownloadStarted = marketDownloadStarted;
    }

    public boolean isMarketInstalled() {
        return marketInstalled;
    }

    public void setMarketInstalled(boolean marketInstalled) {
        this.marketInstalled = marketInstalled;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<AdItemData> CREATOR = new Creator<AdItemData>() {
        @Override
        public AdItemData createFromParcel(Parcel in) {
            return (AdItemData) in.readSerializable();
        }

        @Override
        public AdItemData[] newArray(int size) {
            return new AdItemData[size];
        }
    };

    @Override
    public String toString() {
        return "AdItemData{adId=" + getAdId() + ", posType=" + posType + ", expireTime=" + expireTime + ", materials="
                + materialDataList + "}";
    }
}
