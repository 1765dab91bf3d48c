package com.ss.android.downloadlib.addownload.model;

import android.text.TextUtils;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ad records of the downloads (by ad id) and the host's requests behind them. */
public class DownloadModelManager {

    private static final DownloadModelManager INSTANCE = new DownloadModelManager();
    private final ConcurrentHashMap<Long, AdModel> models = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, DownloadRequest2> requests = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, DownloadEventConfig> eventConfigs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, DownloadOptions> options = new ConcurrentHashMap<>();

    public static DownloadModelManager getInstance() {
        return INSTANCE;
    }

    public void addModel(AdModel model) {
        if (model != null) {
            models.put(model.getId(), model);
        }
    }

    public void addRecord(AdModel model) {
        addModel(model);
    }

    /** Keeps the host's request of an ad (its event config and options come separately). */
    public void addDownloadModel(DownloadRequest2 request) {
        if (request != null && request.getId() > 0) {
            requests.put(request.getId(), request);
        }
    }

    public void addEventConfig(long id, DownloadEventConfig eventConfig) {
        if (eventConfig != null) {
            eventConfigs.put(id, eventConfig);
        }
    }

    public void addDownloadOptions(long id, DownloadOptions downloadOptions) {
        if (downloadOptions != null) {
            options.put(id, downloadOptions);
        }
    }

    public DownloadRequest2 getDownloadModel(long id) {
        return requests.get(id);
    }

    public DownloadEventConfig getEventConfig(long id) {
        return eventConfigs.get(id);
    }

    public DownloadOptions getDownloadOptions(long id) {
        return options.get(id);
    }

    /** The ad's request with its event config and options; invalid when one is missing. */
    public DownloadModelBox getModelBox(long id) {
        return new DownloadModelBox(id, requests.get(id), eventConfigs.get(id), options.get(id));
    }

    public DownloadModelBox getModelInfo(long id) {
        return getModelBox(id);
    }

    /** The record of the download: by its id, else by its URL. */
    public AdModel getModel(DownloadInfo info) {
        if (info == null) {
            return null;
        }
        for (AdModel model : models.values()) {
            if (model.getDownloadId() == info.getId()) {
                return model;
            }
        }
        for (AdModel model : models.values()) {
            if (!TextUtils.isEmpty(info.getUrl()) && info.getUrl().equals(model.getDownloadUrl())) {
                return model;
            }
        }
        return null;
    }

    public AdModel getModel(int downloadId) {
        for (AdModel model : models.values()) {
            if (model.getDownloadId() == downloadId) {
                return model;
            }
        }
        return null;
    }

    public AdModel findNativeModel(DownloadInfo info) {
        return getModel(info);
    }

    public AdModel getNativeModel(long id) {
        return models.get(id);
    }

    public AdModel getModelById(long id) {
        return models.get(id);
    }

    public AdModel getAdModel(long id) {
        return models.get(id);
    }

    public AdModel getRecord(long id) {
        return models.get(id);
    }

    public AdModel getModelByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        for (AdModel model : models.values()) {
            if (packageName.equals(model.getPackageName())) {
                return model;
            }
        }
        return null;
    }

    /** The records downloading that URL or installing that package. */
    public Map<Long, AdModel> getModels(String url, String packageName) {
        Map<Long, AdModel> result = new HashMap<>();
        for (AdModel model : models.values()) {
            if ((url != null && url.equals(model.getDownloadUrl()))
                    || (packageName != null && packageName.equals(model.getPackageName()))) {
                result.put(model.getId(), model);
            }
        }
        return result;
    }

    public Map<Long, AdModel> getModels() {
        return models;
    }

    public ConcurrentHashMap<Long, AdModel> getAllModels() {
        return models;
    }

    /** Gives the records of that URL without a package the package found for the file. */
    public void updatePackage(String url, String packageName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) {
            return;
        }
        for (AdModel model : models.values()) {
            if (url.equals(model.getDownloadUrl()) && TextUtils.isEmpty(model.getPackageName())) {
                model.setPackageName(packageName);
            }
        }
    }

    public void removeModels(List<Long> ids) {
        if (ids == null) {
            return;
        }
        for (Long id : ids) {
            models.remove(id);
        }
        DownloadEventManager.getInstance().remove(ids);
    }

    private volatile boolean loaded;

    /** Loads the saved records once. */
    public synchronized void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            loadCache();
        }
    }

    /** Adds the saved records not held yet. */
    public void loadCache() {
        for (AdModel model : DownloadEventManager.getInstance().loadAll()) {
            models.putIfAbsent(model.getId(), model);
        }
    }
}
