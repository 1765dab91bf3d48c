package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.downloadad.api.model.AdEvent;

import org.json.JSONObject;

/** The host's request for one ad's download with its event config and options, as one event source. */
public class DownloadModelBox implements AdEvent {

    public final long id;
    public final DownloadRequest2 model;
    public final DownloadEventConfig eventConfig;
    public final DownloadOptions controller;

    public DownloadModelBox() {
        this(0, null, null, null);
    }

    public DownloadModelBox(long id, DownloadRequest2 model, DownloadEventConfig eventConfig, DownloadOptions controller) {
        this.id = id;
        this.model = model;
        this.eventConfig = eventConfig;
        this.controller = controller;
    }

    /** Missing its request, event config or options. */
    public boolean isInvalid() {
        return id <= 0 || model == null || eventConfig == null || controller == null;
    }

    public Integer getScene() {
        return eventConfig == null ? 0 : eventConfig.getDownloadScene();
    }

    @Override
    public int getClickPosition() {
        return getScene();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getAdId() {
        return id;
    }

    @Override
    public boolean isAd() {
        return model == null ? true : model.isAd();
    }

    @Override
    public String getLogExtra() {
        return model == null ? null : model.getLogExtra();
    }

    @Override
    public long getExtValue() {
        return model == null ? 0 : model.getExtValue();
    }

    @Override
    public String getRefer() {
        return eventConfig == null ? null : eventConfig.getRefer();
    }

    @Override
    public Object getClickTrackUrl() {
        return model == null ? null : model.getClickTrackUrl();
    }

    @Override
    public JSONObject getExtra() {
        return model == null ? null : model.getExtra();
    }

    @Override
    public JSONObject getSettingsJson() {
        return model == null ? null : model.getSettingsJson();
    }

    @Override
    public JSONObject getParamsJson() {
        return model == null ? null : model.getParamsJson();
    }

    @Override
    public Object getExtraObject() {
        return model == null ? null : model.getExtraObject();
    }

    @Override
    public String getEventTag() {
        return eventConfig == null ? null : eventConfig.getClickButtonTag();
    }

    @Override
    public int getModelType() {
        return 1;
    }

    @Override
    public String getDownloadUrl() {
        return model == null ? null : model.getDownloadUrl();
    }

    @Override
    public String getPackageName() {
        return model == null ? null : model.getPackageName();
    }

    @Override
    public boolean isV3() {
        return eventConfig != null && eventConfig.isEnableV3Event();
    }

    @Override
    public boolean isConfirmSupported() {
        return model != null && model.isConfirmSupported();
    }

    @Override
    public DownloadRequest2 getModel() {
        return model;
    }

    @Override
    public DownloadOptions getController() {
        return controller;
    }

    @Override
    public DownloadEventConfig getEventConfig() {
        return eventConfig;
    }
}
