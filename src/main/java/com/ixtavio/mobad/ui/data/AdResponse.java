package com.ixtavio.mobad.ui.data;

import com.ixtavio.mobad.ui.ClickListener;
import com.ixtavio.mobad.ui.ClickListener2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The render model of one own ad: the texts, files and state a template view shows. Built with
 * chained setters by AdDataConverter and the splash helper.
 */
public class AdResponse {
    public String adId;
    public String appName;
    public String title;
    public String description;
    public String subtitle;
    public String buttonText;
    public String progressText;
    public long expireTime;
    public long showTime;
    public int style;
    public int playState;
    public boolean interactionEnabled = true;
    public String iconUrl;
    public String iconExtra;
    public final List<String[]> images = new ArrayList<>();
    public final List<String[]> floatImages = new ArrayList<>();
    public String secondaryImageUrl;
    public String secondaryImageExtra;
    public String videoUrl;
    public String videoExtra;
    public String localFile;
    public String localFileExtra;
    public ActionInfo privacyInfo;
    public ClickListener clickListener;
    public ClickListener2 secondaryClickListener;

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

    public AdResponse setProgressText(String progressText) {
        this.progressText = progressText;
        return this;
    }

    public AdResponse setExpireTime(long expireTime, long showTime) {
        this.expireTime = expireTime;
        this.showTime = showTime;
        return this;
    }

    public AdResponse setStyle(int style) {
        this.style = style;
        return this;
    }

    public AdResponse setPlayState(int playState) {
        this.playState = playState;
        return this;
    }

    public AdResponse setInteractionEnabled(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
        return this;
    }

    public AdResponse setIcon(String url, String extra) {
        this.iconUrl = url;
        this.iconExtra = extra;
        return this;
    }

    /**
     * Adds one image; an ad with several images gets one call each.
     */
    public AdResponse setImage(String url, String extra) {
        images.add(new String[]{url, extra});
        return this;
    }

    public AdResponse setFloatImage(String url, String extra) {
        floatImages.add(new String[]{url, extra});
        return this;
    }

    public AdResponse setSecondaryImage(String url, String extra) {
        this.secondaryImageUrl = url;
        this.secondaryImageExtra = extra;
        return this;
    }

    public AdResponse setVideo(String url, String extra) {
        this.videoUrl = url;
        this.videoExtra = extra;
        return this;
    }

    public AdResponse setLocalFile(String path, String extra) {
        this.localFile = path;
        this.localFileExtra = extra;
        return this;
    }

    public AdResponse setPrivacyInfo(ActionInfo privacyInfo) {
        this.privacyInfo = privacyInfo;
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

    /**
     * The display data the templates read, filled from the fields above: AdData3 for an
     * interstitial and its dialog card, AdData for a native template, AdData2 for a rendered feed
     * ad (one AdData2 is all three; the video template's ad.model.AdData is not).
     */
    @SuppressWarnings("unchecked")
    public <T> T getAdData() {
        AdData2 data = new AdData2();
        data.title = title;
        data.description = description;
        data.buttonText = buttonText;
        data.actionText = buttonText;
        data.actionInfo = privacyInfo;
        if (iconUrl != null) {
            data.icon = new IconInfo(iconUrl, null);
            data.icons = Collections.singletonList(data.icon);
        }
        data.images = new ArrayList<>();
        for (String[] image : images) {
            data.images.add(new IconInfo(image[0], null));
        }
        data.iconList = data.images;
        return (T) data;
    }

    public AdData3 getImageAd() {
        return getAdData();
    }

    public AdData3 getVideoAd() {
        return getAdData();
    }

    public AdData3 getPortraitData() {
        return getAdData();
    }

    public AdData3 getLandscapeData() {
        return getAdData();
    }
}
