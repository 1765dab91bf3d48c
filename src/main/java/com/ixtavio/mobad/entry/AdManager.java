/*
 * A single, lazily created manager that registers the ad providers and then hands control to
 * BaseAdManager. initSdk registers types 2 and 3 only for non-standard setups on API level 30 or
 * lower, always registers type 1, creates the AdCreator and finally runs init. destroy releases
 * the instance and clears it, so the next getInstance builds a fresh one.
 */
package com.ixtavio.mobad.entry;

import android.content.Context;
import android.os.Build;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ServiceAdProvider;
import com.ixtavio.mobad.SdkConfig;
import com.ixtavio.mobad.ad2.AdFactoryImpl;
import com.ixtavio.mobad.tt.TtAdapterFactory;

public class AdManager extends BaseAdManager {
    /**
     * volatile, so the unlocked read in getInstance sees a fully constructed object when it skips
     * the lock.
     */
    private static volatile AdManager instance;
    private static short[] encodedStrings = {9734, 9757, 9735, 9728, 9755, 9729, 9734, 9810, 9759, 9757, 9750, 9751, 9810, 9807,
            9810};
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    private AdManager() {
    }

    /**
     * context is unused; the class lock stops release and the reset from interleaving with
     * getInstance's locked creation step.
     */
    public static final void destroy(Context context) {
        synchronized (AdManager.class) {
            if (instance == null) {
                return;
            }
            instance.release();
            instance = null;
        }
    }

    public static AdManager getInstance() {
        // Local copy, so the fast path reads the volatile field once.
        AdManager adManager = instance;
        if (adManager != null) {
            return adManager;
        }
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    public void initSdk(Context context, String appId, int appChannel, boolean isDebug, boolean isStandard) {
        Logger.info("", decodeString(0, 15, 9842) + isStandard);
        // Every registration and init get the application context, never the caller's context,
        // which may be an Activity.
        Context applicationContext = context.getApplicationContext();
        // Types 2 and 3 share one condition, so with isStandard true or an API level above 30,
        // only type 1 is registered.
        if (!isStandard && Build.VERSION.SDK_INT <= 30) {
            registerProvider(applicationContext, 2, new TtAdapterFactory());
        }
        if (!isStandard && Build.VERSION.SDK_INT <= 30) {
            registerProvider(applicationContext, 3, new AdFactoryImpl());
        }
        // A new SdkConfig is made on each initSdk call and is passed only to the new AdCreator.
        SdkConfig sdkConfig = new SdkConfig();
        registerProvider(applicationContext, 1, new ServiceAdProvider(applicationContext, appChannel));
        adCreator = new AdCreator(appId, sdkConfig);
        // Runs after all registrations, so the first provider initialization covers every type
        // registered above.
        init(applicationContext, isDebug);
    }
}
