package com.ss.android.downloadlib.addownload.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Keeps the ad records up to date as their downloads change, and saves them across restarts. */
public class DownloadEventManager {

    private static final String PREFS = "ad_download_models";
    private static final DownloadEventManager INSTANCE = new DownloadEventManager();

    public static DownloadEventManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AdConfig2.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the changed record in place of the one kept for its download. */
    public void onModelUpdate(AdModel model) {
        save(model);
    }

    public void save(AdModel model) {
        if (model == null) {
            return;
        }
        DownloadModelManager.getInstance().addModel(model);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(String.valueOf(model.getId()), model.toJson().toString()).apply();
        }
    }

    public void addModel(AdModel model) {
        save(model);
    }

    public void updateModel(AdModel model) {
        save(model);
    }

    public void saveModel(AdModel model) {
        save(model);
    }

    public void saveAll(Collection<AdModel> models) {
        if (models == null) {
            return;
        }
        for (AdModel model : models) {
            save(model);
        }
    }

    public void remove(List<Long> ids) {
        SharedPreferences prefs = prefs();
        if (prefs == null || ids == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Long id : ids) {
            editor.remove(String.valueOf(id));
        }
        editor.apply();
    }

    public List<AdModel> loadAll() {
        List<AdModel> result = new ArrayList<>();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return result;
        }
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                result.add(AdModel.fromJson(new JSONObject(String.valueOf(entry.getValue()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
