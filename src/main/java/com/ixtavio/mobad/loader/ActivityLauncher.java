package com.ixtavio.mobad.loader;

import android.app.Activity;
import android.content.Context;

import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.model.data.VideoPlayParams;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;

/**
 * Starts the screen that plays a video ad.
 */
public interface ActivityLauncher {
    void startVideoActivity(Context context, AdItemData adItemData, MaterialFileData desiredMat, int currentPlayPosition,
            boolean isPreLoad, String expId);

    boolean canStartVideoActivity(Activity activity);

    boolean launchVideo(Activity activity, AdItemData adItemData, VideoPlayParams params, String expId);

    /**
     * Plays a loaded reward ad under the session id its events are dispatched with.
     */
    void launch(Context context, AdItemData adItemData, AdDataBundle.EnvInfo envInfo, int sourceType, boolean cached,
            String sessionId);
}
