package com.ixtavio.mobad.ui.data;

import com.ixtavio.mobad.ui.ClickListener;
import com.ixtavio.mobad.ui.ClickListener2;

/**
 * What a template view is given to show: the ad's texts, images and controls as built from the ad
 * (setters chain), the display data of the template kind it is built for, and the state the
 * presenter updates while the ad runs (play state, progress text, button text, interaction).
 */
public class AdResponse {
    private String adId;
    private String appName;
    private String title;
    private String description;
    private String subtitle;
    private String buttonText;
    private long expireTime;
    private long showTime;
    private IconInfo image;
    private IconInfo icon;
    private IconInfo secondaryImage;
    private IconInfo localFile;
    private ClickListener clickListener;
    private ClickListener2 secondaryClickListener;
    private int style;
    private ActionInfo privacyInfo;
    private int playState;
    private String progressText;
    private boolean interactionEnabled = true;
    private Object adData;
    private AdData3 imageAd;
    private AdData3 videoAd;
    private AdData3 portraitData;
    private AdData3 landscapeData;

    public AdResponse setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public AdResponse setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AdResponse setTitle(String title) {
        this.title = title;
        return this;
    }

    public AdResponse setDescription(String description) {
        this.description = description;
        return this;
    }

    public AdResponse setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public AdResponse setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public AdResponse setExpireTime(long expireTime, long showTime) {
        this.expireTime = expireTime;
        this.showTime = showTime;
        return this;
    }

    public AdResponse setImage(String url, String path) {
        this.image = new IconInfo(url, path);
        return this;
    }

    public AdResponse setIcon(String url, String path) {
        this.icon = new IconInfo(url, path);
        return this;
    }

    public AdResponse setSecondaryImage(String url, String path) {
        this.secondaryImage = new IconInfo(url, path);
        return this;
    }

    public AdResponse setLocalFile(String url, String path) {
        this.localFile = new IconInfo(url, path);
        return this;
    }

    public AdResponse setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public AdResponse setSecondaryClickListener(ClickListener2 secondaryClickListener) {
        this.secondaryClickListener = secondaryClickListener;
        return this;
    }

    public AdResponse setStyle(int style) {
        this.style = style;
        return this;
    }

    public AdResponse setPrivacyInfo(ActionInfo privacyInfo) {
        this.privacyInfo = privacyInfo;
        return this;
    }

    public AdResponse setPlayState(int playState) {
        this.playState = playState;
        return this;
    }

    public AdResponse setProgressText(String progressText) {
        this.progressText = progressText;
        return this;
    }

    public AdResponse setInteractionEnabled(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
        return this;
    }

    /**
     * The display data of the template kind the response is built for (AdData for a native
     * template, AdData2 for a rendered feed ad, AdData3 for an interstitial).
     */
    public AdResponse setAdData(Object adData) {
        this.adData = adData;
        return this;
    }

    public AdResponse setImageAd(AdData3 imageAd) {
        this.imageAd = imageAd;
        return this;
    }

    public AdResponse setVideoAd(AdData3 videoAd) {
        this.videoAd = videoAd;
        return this;
    }

    public AdResponse setPortraitData(AdData3 portraitData) {
        this.portraitData = portraitData;
        return this;
    }

    public AdResponse setLandscapeData(AdData3 landscapeData) {
        this.landscapeData = landscapeData;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAdData() {
        return (T) adData;
    }

    public AdData3 getImageAd() {
        return imageAd;
    }

    public AdData3 getVideoAd() {
        return videoAd;
    }

    public AdData3 getPortraitData() {
        return portraitData;
    }

    public AdData3 getLandscapeData() {
        return landscapeData;
    }
}
