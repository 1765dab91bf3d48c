package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.model.DownloadRequest2;

import org.json.JSONObject;

/** An ad's download request as the host builds it. */
public class AdDownloadModel implements DownloadRequest2 {

    private long id;
    private String downloadUrl;
    private String name;
    private String packageName;
    private String logExtra;
    private String queryParam;
    private DeepLink deepLink;
    private DeepLink linkInfo;
    private boolean complianceEnabled;
    private boolean ad = true;
    private long extValue;
    private Object clickTrackUrl;
    private JSONObject extra;
    private JSONObject paramsJson;
    private JSONObject settingsJson;
    private Object extraObject;
    private boolean confirmSupported;
    private int funnelType;
    private int mode;

    @Override
    public long getId() {
        return id;
    }

    public AdDownloadModel setId(long id) {
        this.id = id;
        return this;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public AdDownloadModel setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    public AdDownloadModel setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public AdDownloadModel setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    public AdDownloadModel setLogExtra(String logExtra) {
        this.logExtra = logExtra;
        return this;
    }

    @Override
    public String getQueryParam() {
        return queryParam;
    }

    @Override
    public DeepLink getDeepLink() {
        return deepLink;
    }

    public AdDownloadModel setDeepLink(DeepLink deepLink) {
        this.deepLink = deepLink;
        return this;
    }

    @Override
    public DeepLink getLinkInfo() {
        return linkInfo;
    }

    @Override
    public boolean isComplianceEnabled() {
        return complianceEnabled;
    }

    @Override
    public boolean isAd() {
        return ad;
    }

    @Override
    public long getExtValue() {
        return extValue;
    }

    @Override
    public Object getClickTrackUrl() {
        return clickTrackUrl;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    public AdDownloadModel setExtra(JSONObject extra) {
        this.extra = extra;
        return this;
    }

    @Override
    public JSONObject getParamsJson() {
        return paramsJson;
    }

    @Override
    public JSONObject getSettingsJson() {
        return settingsJson;
    }

    @Override
    public Object getExtraObject() {
        return extraObject;
    }

    @Override
    public boolean isConfirmSupported() {
        return confirmSupported;
    }

    public int getFunnelType() {
        return funnelType;
    }

    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
