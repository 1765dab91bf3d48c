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
 * An ad's show-time settings: label and mark, skip button, reward rules, privacy pages, float icon, intervals and the video progress tracking URLs.
 */
public final class AdExtra extends Message<AdExtra, AdExtra.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AdExtra> ADAPTER = new AdExtraAdapter();
    public final AdSource adLabelIcon;
    public final String adLabelText;
    public final String adMarkText;
    public final String markType;
    public final Boolean showAdMark;
    public final String downloadTitle;
    public final String downloadContent;
    public final Integer interactiveType;
    public final Integer refreshInterval;
    public final Integer skipPosition;
    public final Boolean wideSkipButton;
    public final Boolean installCallbackEnabled;
    public final Integer rewardTime;
    public final Boolean browseReward;
    public final Boolean clickReward;
    public final Boolean installReward;
    public final Boolean openReward;
    public final Boolean playReward;
    public final Boolean rewardTipsHidden;
    public final String privacyInfo;
    public final String permissionInfo;
    public final String privacyUrl;
    public final String permissionUrl;
    public final FloatIcon floatIcon;
    public final Integer openInterval;
    public final Integer showFlag;
    public final String subtitle;
    public final Integer type;
    public final Boolean ripple;
    public final Boolean exposureCheckEnabled;
    public final Boolean interactive;
    public final List<String> videoStartUrls;
    public final List<String> videoQuarterUrls;
    public final List<String> videoHalfUrls;
    public final List<String> videoThreeQuarterUrls;
    public final List<String> videoCompleteUrls;

    public AdExtra(AdSource adLabelIcon, String adLabelText, String adMarkText, String markType, Boolean showAdMark, String downloadTitle, String downloadContent, Integer interactiveType, Integer refreshInterval, Integer skipPosition, Boolean wideSkipButton, Boolean installCallbackEnabled, Integer rewardTime, Boolean browseReward, Boolean clickReward, Boolean installReward, Boolean openReward, Boolean playReward, Boolean rewardTipsHidden, String privacyInfo, String permissionInfo, String privacyUrl, String permissionUrl, FloatIcon floatIcon, Integer openInterval, Integer showFlag, String subtitle, Integer type, Boolean ripple, Boolean exposureCheckEnabled, Boolean interactive, List<String> videoStartUrls, List<String> videoQuarterUrls, List<String> videoHalfUrls, List<String> videoThreeQuarterUrls, List<String> videoCompleteUrls) {
        this(adLabelIcon, adLabelText, adMarkText, markType, showAdMark, downloadTitle, downloadContent, interactiveType, refreshInterval, skipPosition, wideSkipButton, installCallbackEnabled, rewardTime, browseReward, clickReward, installReward, openReward, playReward, rewardTipsHidden, privacyInfo, permissionInfo, privacyUrl, permissionUrl, floatIcon, openInterval, showFlag, subtitle, type, ripple, exposureCheckEnabled, interactive, videoStartUrls, videoQuarterUrls, videoHalfUrls, videoThreeQuarterUrls, videoCompleteUrls, ByteString.EMPTY);
    }

    public AdExtra(AdSource adLabelIcon, String adLabelText, String adMarkText, String markType, Boolean showAdMark, String downloadTitle, String downloadContent, Integer interactiveType, Integer refreshInterval, Integer skipPosition, Boolean wideSkipButton, Boolean installCallbackEnabled, Integer rewardTime, Boolean browseReward, Boolean clickReward, Boolean installReward, Boolean openReward, Boolean playReward, Boolean rewardTipsHidden, String privacyInfo, String permissionInfo, String privacyUrl, String permissionUrl, FloatIcon floatIcon, Integer openInterval, Integer showFlag, String subtitle, Integer type, Boolean ripple, Boolean exposureCheckEnabled, Boolean interactive, List<String> videoStartUrls, List<String> videoQuarterUrls, List<String> videoHalfUrls, List<String> videoThreeQuarterUrls, List<String> videoCompleteUrls, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.adLabelIcon = adLabelIcon;
        this.adLabelText = adLabelText;
        this.adMarkText = adMarkText;
        this.markType = markType;
        this.showAdMark = showAdMark;
        this.downloadTitle = downloadTitle;
        this.downloadContent = downloadContent;
        this.interactiveType = interactiveType;
        this.refreshInterval = refreshInterval;
        this.skipPosition = skipPosition;
        this.wideSkipButton = wideSkipButton;
        this.installCallbackEnabled = installCallbackEnabled;
        this.rewardTime = rewardTime;
        this.browseReward = browseReward;
        this.clickReward = clickReward;
        this.installReward = installReward;
        this.openReward = openReward;
        this.playReward = playReward;
        this.rewardTipsHidden = rewardTipsHidden;
        this.privacyInfo = privacyInfo;
        this.permissionInfo = permissionInfo;
        this.privacyUrl = privacyUrl;
        this.permissionUrl = permissionUrl;
        this.floatIcon = floatIcon;
        this.openInterval = openInterval;
        this.showFlag = showFlag;
        this.subtitle = subtitle;
        this.type = type;
        this.ripple = ripple;
        this.exposureCheckEnabled = exposureCheckEnabled;
        this.interactive = interactive;
        this.videoStartUrls = Internal.immutableCopyOf("videoStartUrls", videoStartUrls);
        this.videoQuarterUrls = Internal.immutableCopyOf("videoQuarterUrls", videoQuarterUrls);
        this.videoHalfUrls = Internal.immutableCopyOf("videoHalfUrls", videoHalfUrls);
        this.videoThreeQuarterUrls = Internal.immutableCopyOf("videoThreeQuarterUrls", videoThreeQuarterUrls);
        this.videoCompleteUrls = Internal.immutableCopyOf("videoCompleteUrls", videoCompleteUrls);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.adLabelIcon = this.adLabelIcon;
        builder.adLabelText = this.adLabelText;
        builder.adMarkText = this.adMarkText;
        builder.markType = this.markType;
        builder.showAdMark = this.showAdMark;
        builder.downloadTitle = this.downloadTitle;
        builder.downloadContent = this.downloadContent;
        builder.interactiveType = this.interactiveType;
        builder.refreshInterval = this.refreshInterval;
        builder.skipPosition = this.skipPosition;
        builder.wideSkipButton = this.wideSkipButton;
        builder.installCallbackEnabled = this.installCallbackEnabled;
        builder.rewardTime = this.rewardTime;
        builder.browseReward = this.browseReward;
        builder.clickReward = this.clickReward;
        builder.installReward = this.installReward;
        builder.openReward = this.openReward;
        builder.playReward = this.playReward;
        builder.rewardTipsHidden = this.rewardTipsHidden;
        builder.privacyInfo = this.privacyInfo;
        builder.permissionInfo = this.permissionInfo;
        builder.privacyUrl = this.privacyUrl;
        builder.permissionUrl = this.permissionUrl;
        builder.floatIcon = this.floatIcon;
        builder.openInterval = this.openInterval;
        builder.showFlag = this.showFlag;
        builder.subtitle = this.subtitle;
        builder.type = this.type;
        builder.ripple = this.ripple;
        builder.exposureCheckEnabled = this.exposureCheckEnabled;
        builder.interactive = this.interactive;
        builder.videoStartUrls = Internal.copyOf(videoStartUrls);
        builder.videoQuarterUrls = Internal.copyOf(videoQuarterUrls);
        builder.videoHalfUrls = Internal.copyOf(videoHalfUrls);
        builder.videoThreeQuarterUrls = Internal.copyOf(videoThreeQuarterUrls);
        builder.videoCompleteUrls = Internal.copyOf(videoCompleteUrls);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (adLabelIcon != null) builder.append(", adLabelIcon=").append(adLabelIcon);
        if (adLabelText != null) builder.append(", adLabelText=").append(adLabelText);
        if (adMarkText != null) builder.append(", adMarkText=").append(adMarkText);
        if (markType != null) builder.append(", markType=").append(markType);
        if (showAdMark != null) builder.append(", showAdMark=").append(showAdMark);
        if (downloadTitle != null) builder.append(", downloadTitle=").append(downloadTitle);
        if (downloadContent != null) builder.append(", downloadContent=").append(downloadContent);
        if (interactiveType != null) builder.append(", interactiveType=").append(interactiveType);
        if (refreshInterval != null) builder.append(", refreshInterval=").append(refreshInterval);
        if (skipPosition != null) builder.append(", skipPosition=").append(skipPosition);
        if (wideSkipButton != null) builder.append(", wideSkipButton=").append(wideSkipButton);
        if (installCallbackEnabled != null) builder.append(", installCallbackEnabled=").append(installCallbackEnabled);
        if (rewardTime != null) builder.append(", rewardTime=").append(rewardTime);
        if (browseReward != null) builder.append(", browseReward=").append(browseReward);
        if (clickReward != null) builder.append(", clickReward=").append(clickReward);
        if (installReward != null) builder.append(", installReward=").append(installReward);
        if (openReward != null) builder.append(", openReward=").append(openReward);
        if (playReward != null) builder.append(", playReward=").append(playReward);
        if (rewardTipsHidden != null) builder.append(", rewardTipsHidden=").append(rewardTipsHidden);
        if (privacyInfo != null) builder.append(", privacyInfo=").append(privacyInfo);
        if (permissionInfo != null) builder.append(", permissionInfo=").append(permissionInfo);
        if (privacyUrl != null) builder.append(", privacyUrl=").append(privacyUrl);
        if (permissionUrl != null) builder.append(", permissionUrl=").append(permissionUrl);
        if (floatIcon != null) builder.append(", floatIcon=").append(floatIcon);
        if (openInterval != null) builder.append(", openInterval=").append(openInterval);
        if (showFlag != null) builder.append(", showFlag=").append(showFlag);
        if (subtitle != null) builder.append(", subtitle=").append(subtitle);
        if (type != null) builder.append(", type=").append(type);
        if (ripple != null) builder.append(", ripple=").append(ripple);
        if (exposureCheckEnabled != null) builder.append(", exposureCheckEnabled=").append(exposureCheckEnabled);
        if (interactive != null) builder.append(", interactive=").append(interactive);
        if (!videoStartUrls.isEmpty()) builder.append(", videoStartUrls=").append(videoStartUrls);
        if (!videoQuarterUrls.isEmpty()) builder.append(", videoQuarterUrls=").append(videoQuarterUrls);
        if (!videoHalfUrls.isEmpty()) builder.append(", videoHalfUrls=").append(videoHalfUrls);
        if (!videoThreeQuarterUrls.isEmpty()) builder.append(", videoThreeQuarterUrls=").append(videoThreeQuarterUrls);
        if (!videoCompleteUrls.isEmpty()) builder.append(", videoCompleteUrls=").append(videoCompleteUrls);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "AdExtra{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AdExtra, Builder> {
        public AdSource adLabelIcon;
        public String adLabelText;
        public String adMarkText;
        public String markType;
        public Boolean showAdMark;
        public String downloadTitle;
        public String downloadContent;
        public Integer interactiveType;
        public Integer refreshInterval;
        public Integer skipPosition;
        public Boolean wideSkipButton;
        public Boolean installCallbackEnabled;
        public Integer rewardTime;
        public Boolean browseReward;
        public Boolean clickReward;
        public Boolean installReward;
        public Boolean openReward;
        public Boolean playReward;
        public Boolean rewardTipsHidden;
        public String privacyInfo;
        public String permissionInfo;
        public String privacyUrl;
        public String permissionUrl;
        public FloatIcon floatIcon;
        public Integer openInterval;
        public Integer showFlag;
        public String subtitle;
        public Integer type;
        public Boolean ripple;
        public Boolean exposureCheckEnabled;
        public Boolean interactive;
        public List<String> videoStartUrls = Internal.newMutableList();
        public List<String> videoQuarterUrls = Internal.newMutableList();
        public List<String> videoHalfUrls = Internal.newMutableList();
        public List<String> videoThreeQuarterUrls = Internal.newMutableList();
        public List<String> videoCompleteUrls = Internal.newMutableList();

        public Builder adLabelIcon(AdSource adLabelIcon) {
            this.adLabelIcon = adLabelIcon;
            return this;
        }

        public Builder adLabelText(String adLabelText) {
            this.adLabelText = adLabelText;
            return this;
        }

        public Builder adMarkText(String adMarkText) {
            this.adMarkText = adMarkText;
            return this;
        }

        public Builder markType(String markType) {
            this.markType = markType;
            return this;
        }

        public Builder showAdMark(Boolean showAdMark) {
            this.showAdMark = showAdMark;
            return this;
        }

        public Builder downloadTitle(String downloadTitle) {
            this.downloadTitle = downloadTitle;
            return this;
        }

        public Builder downloadContent(String downloadContent) {
            this.downloadContent = downloadContent;
            return this;
        }

        public Builder interactiveType(Integer interactiveType) {
            this.interactiveType = interactiveType;
            return this;
        }

        public Builder refreshInterval(Integer refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public Builder skipPosition(Integer skipPosition) {
            this.skipPosition = skipPosition;
            return this;
        }

        public Builder wideSkipButton(Boolean wideSkipButton) {
            this.wideSkipButton = wideSkipButton;
            return this;
        }

        public Builder installCallbackEnabled(Boolean installCallbackEnabled) {
            this.installCallbackEnabled = installCallbackEnabled;
            return this;
        }

        public Builder rewardTime(Integer rewardTime) {
            this.rewardTime = rewardTime;
            return this;
        }

        public Builder browseReward(Boolean browseReward) {
            this.browseReward = browseReward;
            return this;
        }

        public Builder clickReward(Boolean clickReward) {
            this.clickReward = clickReward;
            return this;
        }

        public Builder installReward(Boolean installReward) {
            this.installReward = installReward;
            return this;
        }

        public Builder openReward(Boolean openReward) {
            this.openReward = openReward;
            return this;
        }

        public Builder playReward(Boolean playReward) {
            this.playReward = playReward;
            return this;
        }

        public Builder rewardTipsHidden(Boolean rewardTipsHidden) {
            this.rewardTipsHidden = rewardTipsHidden;
            return this;
        }

        public Builder privacyInfo(String privacyInfo) {
            this.privacyInfo = privacyInfo;
            return this;
        }

        public Builder permissionInfo(String permissionInfo) {
            this.permissionInfo = permissionInfo;
            return this;
        }

        public Builder privacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder permissionUrl(String permissionUrl) {
            this.permissionUrl = permissionUrl;
            return this;
        }

        public Builder floatIcon(FloatIcon floatIcon) {
            this.floatIcon = floatIcon;
            return this;
        }

        public Builder openInterval(Integer openInterval) {
            this.openInterval = openInterval;
            return this;
        }

        public Builder showFlag(Integer showFlag) {
            this.showFlag = showFlag;
            return this;
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder ripple(Boolean ripple) {
            this.ripple = ripple;
            return this;
        }

        public Builder exposureCheckEnabled(Boolean exposureCheckEnabled) {
            this.exposureCheckEnabled = exposureCheckEnabled;
            return this;
        }

        public Builder interactive(Boolean interactive) {
            this.interactive = interactive;
            return this;
        }

        public Builder videoStartUrls(List<String> videoStartUrls) {
            Internal.checkElementsNotNull(videoStartUrls);
            this.videoStartUrls = videoStartUrls;
            return this;
        }

        public Builder videoQuarterUrls(List<String> videoQuarterUrls) {
            Internal.checkElementsNotNull(videoQuarterUrls);
            this.videoQuarterUrls = videoQuarterUrls;
            return this;
        }

        public Builder videoHalfUrls(List<String> videoHalfUrls) {
            Internal.checkElementsNotNull(videoHalfUrls);
            this.videoHalfUrls = videoHalfUrls;
            return this;
        }

        public Builder videoThreeQuarterUrls(List<String> videoThreeQuarterUrls) {
            Internal.checkElementsNotNull(videoThreeQuarterUrls);
            this.videoThreeQuarterUrls = videoThreeQuarterUrls;
            return this;
        }

        public Builder videoCompleteUrls(List<String> videoCompleteUrls) {
            Internal.checkElementsNotNull(videoCompleteUrls);
            this.videoCompleteUrls = videoCompleteUrls;
            return this;
        }

        @Override
        public AdExtra build() {
            return new AdExtra(this.adLabelIcon, this.adLabelText, this.adMarkText, this.markType, this.showAdMark, this.downloadTitle, this.downloadContent, this.interactiveType, this.refreshInterval, this.skipPosition, this.wideSkipButton, this.installCallbackEnabled, this.rewardTime, this.browseReward, this.clickReward, this.installReward, this.openReward, this.playReward, this.rewardTipsHidden, this.privacyInfo, this.permissionInfo, this.privacyUrl, this.permissionUrl, this.floatIcon, this.openInterval, this.showFlag, this.subtitle, this.type, this.ripple, this.exposureCheckEnabled, this.interactive, this.videoStartUrls, this.videoQuarterUrls, this.videoHalfUrls, this.videoThreeQuarterUrls, this.videoCompleteUrls, super.buildUnknownFields());
        }
    }

    private static final class AdExtraAdapter extends ProtoAdapter<AdExtra> {
        AdExtraAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AdExtra.class);
        }

        @Override
        public int encodedSize(AdExtra value) {
            int size = 0;
            if (value.adLabelIcon != null) size += AdSource.ADAPTER.encodedSizeWithTag(1, value.adLabelIcon);
            if (value.adLabelText != null) size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.adLabelText);
            if (value.adMarkText != null) size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.adMarkText);
            if (value.markType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.markType);
            if (value.showAdMark != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.showAdMark);
            if (value.downloadTitle != null) size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.downloadTitle);
            if (value.downloadContent != null) size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.downloadContent);
            if (value.interactiveType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(8, value.interactiveType);
            if (value.refreshInterval != null) size += ProtoAdapter.INT32.encodedSizeWithTag(9, value.refreshInterval);
            if (value.skipPosition != null) size += ProtoAdapter.INT32.encodedSizeWithTag(10, value.skipPosition);
            if (value.wideSkipButton != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(11, value.wideSkipButton);
            if (value.installCallbackEnabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(12, value.installCallbackEnabled);
            if (value.rewardTime != null) size += ProtoAdapter.INT32.encodedSizeWithTag(13, value.rewardTime);
            if (value.browseReward != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(14, value.browseReward);
            if (value.clickReward != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.clickReward);
            if (value.installReward != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(16, value.installReward);
            if (value.openReward != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(17, value.openReward);
            if (value.playReward != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(18, value.playReward);
            if (value.rewardTipsHidden != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(19, value.rewardTipsHidden);
            if (value.privacyInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(20, value.privacyInfo);
            if (value.permissionInfo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(21, value.permissionInfo);
            if (value.privacyUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(22, value.privacyUrl);
            if (value.permissionUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(23, value.permissionUrl);
            if (value.floatIcon != null) size += FloatIcon.ADAPTER.encodedSizeWithTag(24, value.floatIcon);
            if (value.openInterval != null) size += ProtoAdapter.INT32.encodedSizeWithTag(25, value.openInterval);
            if (value.showFlag != null) size += ProtoAdapter.INT32.encodedSizeWithTag(26, value.showFlag);
            if (value.subtitle != null) size += ProtoAdapter.STRING.encodedSizeWithTag(27, value.subtitle);
            if (value.type != null) size += ProtoAdapter.INT32.encodedSizeWithTag(28, value.type);
            if (value.ripple != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(29, value.ripple);
            if (value.exposureCheckEnabled != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(30, value.exposureCheckEnabled);
            if (value.interactive != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(31, value.interactive);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(32, value.videoStartUrls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(33, value.videoQuarterUrls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(34, value.videoHalfUrls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(35, value.videoThreeQuarterUrls);
            size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(36, value.videoCompleteUrls);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AdExtra value) throws IOException {
            if (value.adLabelIcon != null) AdSource.ADAPTER.encodeWithTag(writer, 1, value.adLabelIcon);
            if (value.adLabelText != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.adLabelText);
            if (value.adMarkText != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.adMarkText);
            if (value.markType != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.markType);
            if (value.showAdMark != null) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.showAdMark);
            if (value.downloadTitle != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.downloadTitle);
            if (value.downloadContent != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.downloadContent);
            if (value.interactiveType != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.interactiveType);
            if (value.refreshInterval != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.refreshInterval);
            if (value.skipPosition != null) ProtoAdapter.INT32.encodeWithTag(writer, 10, value.skipPosition);
            if (value.wideSkipButton != null) ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.wideSkipButton);
            if (value.installCallbackEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.installCallbackEnabled);
            if (value.rewardTime != null) ProtoAdapter.INT32.encodeWithTag(writer, 13, value.rewardTime);
            if (value.browseReward != null) ProtoAdapter.BOOL.encodeWithTag(writer, 14, value.browseReward);
            if (value.clickReward != null) ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.clickReward);
            if (value.installReward != null) ProtoAdapter.BOOL.encodeWithTag(writer, 16, value.installReward);
            if (value.openReward != null) ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.openReward);
            if (value.playReward != null) ProtoAdapter.BOOL.encodeWithTag(writer, 18, value.playReward);
            if (value.rewardTipsHidden != null) ProtoAdapter.BOOL.encodeWithTag(writer, 19, value.rewardTipsHidden);
            if (value.privacyInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 20, value.privacyInfo);
            if (value.permissionInfo != null) ProtoAdapter.STRING.encodeWithTag(writer, 21, value.permissionInfo);
            if (value.privacyUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 22, value.privacyUrl);
            if (value.permissionUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 23, value.permissionUrl);
            if (value.floatIcon != null) FloatIcon.ADAPTER.encodeWithTag(writer, 24, value.floatIcon);
            if (value.openInterval != null) ProtoAdapter.INT32.encodeWithTag(writer, 25, value.openInterval);
            if (value.showFlag != null) ProtoAdapter.INT32.encodeWithTag(writer, 26, value.showFlag);
            if (value.subtitle != null) ProtoAdapter.STRING.encodeWithTag(writer, 27, value.subtitle);
            if (value.type != null) ProtoAdapter.INT32.encodeWithTag(writer, 28, value.type);
            if (value.ripple != null) ProtoAdapter.BOOL.encodeWithTag(writer, 29, value.ripple);
            if (value.exposureCheckEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 30, value.exposureCheckEnabled);
            if (value.interactive != null) ProtoAdapter.BOOL.encodeWithTag(writer, 31, value.interactive);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 32, value.videoStartUrls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 33, value.videoQuarterUrls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 34, value.videoHalfUrls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 35, value.videoThreeQuarterUrls);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 36, value.videoCompleteUrls);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AdExtra decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.adLabelIcon = AdSource.ADAPTER.decode(reader); break;
                    case 2: builder.adLabelText = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.adMarkText = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.markType = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.showAdMark = ProtoAdapter.BOOL.decode(reader); break;
                    case 6: builder.downloadTitle = ProtoAdapter.STRING.decode(reader); break;
                    case 7: builder.downloadContent = ProtoAdapter.STRING.decode(reader); break;
                    case 8: builder.interactiveType = ProtoAdapter.INT32.decode(reader); break;
                    case 9: builder.refreshInterval = ProtoAdapter.INT32.decode(reader); break;
                    case 10: builder.skipPosition = ProtoAdapter.INT32.decode(reader); break;
                    case 11: builder.wideSkipButton = ProtoAdapter.BOOL.decode(reader); break;
                    case 12: builder.installCallbackEnabled = ProtoAdapter.BOOL.decode(reader); break;
                    case 13: builder.rewardTime = ProtoAdapter.INT32.decode(reader); break;
                    case 14: builder.browseReward = ProtoAdapter.BOOL.decode(reader); break;
                    case 15: builder.clickReward = ProtoAdapter.BOOL.decode(reader); break;
                    case 16: builder.installReward = ProtoAdapter.BOOL.decode(reader); break;
                    case 17: builder.openReward = ProtoAdapter.BOOL.decode(reader); break;
                    case 18: builder.playReward = ProtoAdapter.BOOL.decode(reader); break;
                    case 19: builder.rewardTipsHidden = ProtoAdapter.BOOL.decode(reader); break;
                    case 20: builder.privacyInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 21: builder.permissionInfo = ProtoAdapter.STRING.decode(reader); break;
                    case 22: builder.privacyUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 23: builder.permissionUrl = ProtoAdapter.STRING.decode(reader); break;
                    case 24: builder.floatIcon = FloatIcon.ADAPTER.decode(reader); break;
                    case 25: builder.openInterval = ProtoAdapter.INT32.decode(reader); break;
                    case 26: builder.showFlag = ProtoAdapter.INT32.decode(reader); break;
                    case 27: builder.subtitle = ProtoAdapter.STRING.decode(reader); break;
                    case 28: builder.type = ProtoAdapter.INT32.decode(reader); break;
                    case 29: builder.ripple = ProtoAdapter.BOOL.decode(reader); break;
                    case 30: builder.exposureCheckEnabled = ProtoAdapter.BOOL.decode(reader); break;
                    case 31: builder.interactive = ProtoAdapter.BOOL.decode(reader); break;
                    case 32: builder.videoStartUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 33: builder.videoQuarterUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 34: builder.videoHalfUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 35: builder.videoThreeQuarterUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 36: builder.videoCompleteUrls.add(ProtoAdapter.STRING.decode(reader)); break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AdExtra redact(AdExtra value) {
            // No field of this message is marked redacted.
            return value;
        }
    }
}
