package com.ixtavio.mobad.splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixtavio.cmn.file.FileUtils;
import com.ixtavio.mobad.api.splash.AdAppInfo;
import com.ixtavio.mobad.ad.view.AdExtraInfo;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.model.data.AppPrivacyData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.ui.ClickListener;
import com.ixtavio.mobad.ui.ClickListener2;
import com.ixtavio.mobad.ui.data.ActionInfo;
import com.ixtavio.mobad.ui.data.AdResponse;

import java.util.List;

/**
 * Helpers that build and inspect splash ad data.
 */
public class SplashDataHelper {
    /**
     * Read only by decode below. getSubtitle uses the fixed range 0..13 of it, so entries must not
     * be reordered or removed.
     */
    private static short[] encoded = {26446, 17932, -26108, -26469, -25583, 30514, -28798, 30177, 27867, 23038, 29262, 18787, 25311};
    /**
     * Returns null when the item carries no privacy data, so the view gets no privacy action
     * rather than an empty one.
     */
    private static ActionInfo buildPrivacy(AppPrivacyData appData) {
        if (appData == null) {
            return null;
        } else {
            return new ActionInfo(appData.privacyInfo, appData.permissionInfo);
        }
    }

    /**
     * Build splash ad information
     * @param ctx The context used to resolve the local file path
     * @param req The splash data model
     * @param app The second click listener
     * @param cb The click listener
     * @return
     *        The final data model to be used in view
     */
    public static AdResponse buildSplashInfo(Context ctx, SplashRequest req, ClickListener2 app, ClickListener cb) {
        // Only a null req is caught here. adResponse, its adItem and its material are
        // dereferenced without checks, so callers must pass a request built by createRequest with
        // those set.
        if (req == null) {
            return null;
        }
        // The splash file is optional. Without it the local path and its extra both stay "", not
        // null.
        MaterialFileData materialFile = getSplashFile(req);
        String fileUrl = "";
        if (materialFile != null) {
            fileUrl = FileUtils.getLocalPath(ctx, materialFile.getUrl());
        }

        return new AdResponse().setAdId(req.adResponse.adItem.getAdId()).setAppName(req.adResponse.adItem.getAppName()).setTitle(req.adResponse.material.getTitle()).setDescription(req.adResponse.material.getDescription()).setExpireTime(req.expireTime, req.expireTime)
                .setImage(getFileUrl(getFirstMaterial(req)), getFileExtra(getFirstMaterial(req))).setIcon(getFileUrl(req.adResponse.adItem.getIconFile()), getFileExtra(req.adResponse.adItem.getIconFile())).setSecondaryImage(getFileUrl(getSecondMaterial(req)), getFileExtra(getSecondMaterial(req))).setLocalFile(fileUrl, null != materialFile ? materialFile.getExtra() : "").setButtonText(req.adResponse.adItem.getButtonText())
                .setSecondaryClickListener(app).setClickListener(cb).setStyle(getSplashStyle(req)).setSubtitle(getSubtitle(req)).setPrivacyInfo(buildPrivacy(req.adResponse.adItem.getPrivacyData()));
    }

    /**
     * Create model for splash ad
     *
     * @param req The model that request this ad
     * @param rsp The ad data
     * @return
     *        The splash data model, or null if an argument is null
     */
    public static SplashRequest createRequest(@NonNull AdRequest req, @NonNull AdDataBundle rsp) {
        // The @NonNull annotations are not enforced at runtime, so null arguments are still
        // checked and yield null.
        if(req != null && rsp !=null) {
            long expireTime = rsp.adItem.getExpireTime();
            int materialType = rsp.material.getMaterialType();
            // Type 11 is an image type (isImageType) and type 5 a video type (isVideoType).
            // Marking them as fallback forces style 0 and blocks interaction for cached ads.
            boolean isFallback = (materialType == 11) || (materialType == 5);
            return new SplashRequest(req.title, req.subtitle, req.appInfo, rsp.material.isFromCache(), req.extraInfo, expireTime, materialType, isFallback, rsp);
        } else {
            return null;
        }
    }

    /**
     * Returns "" rather than null when the request has no ad data.
     */
    public static String getAppLabel(Context ctx, SplashRequest splashRequest) {
        if (isReady(splashRequest)) {
            return ClickChecker.getLabel(ctx, splashRequest.adResponse.adItem, false);
        }
        return "";
    }

    /**
     * @param materialFile The file info
     * @return the file url, or null if no file is given
     */
    public static String getFileUrl(MaterialFileData materialFile) {
        if (materialFile == null) {
            return null;
        }
        return materialFile.getUrl();
    }

    public static boolean isInteractiveType(int materialType) {
        return materialType == 3;
    }

    /**
     * Judge whether the ad data is valid or not
     *
     * @param req The ad model
     * @return
     *         {@code true} if the ad data is valid; {@code false} otherwise
     */
    public static boolean hasValidAd(SplashRequest req) {
        // Valid means adData passes its own isValid check and extra info with data was attached to
        // the request. isReady alone is not enough.
        if (!isReady(req)) {
            return false;
        }
        return (req.adResponse.adData != null) && (req.adResponse.adData.isValid())
                && (req.adExtras != null) && (req.adExtras.getData() != null);
    }

    /**
     * Extract file extra information in to string.
     * @param materialFile A MaterialFileData which has the extra file info in it.
     * @return A string contains extra file info in it, or null if no file is given.
     */
    public static String getFileExtra(MaterialFileData materialFile) {
        if (materialFile == null) {
            return null;
        }
        return materialFile.getExtra();
    }

    public static boolean isVideoType(int materialType) {
        return (materialType == 2
                || materialType == 5);
    }

    /**
     * Freshly loaded ads can always interact. A cached ad never can when it is a fallback;
     * otherwise it follows materialData.interactive.
     */
    public static boolean canInteract(SplashRequest req) {
        if (!isReady(req)) {
            return false;
        }
        if (!req.fromCache) {
            return true;
        }

        if (req.isFallback) {
            return false;
        } else {
            return (req.adResponse != null && req.adResponse.material != null && req.adResponse.material.interactive);
        }
    }

    public static boolean isImageType(int materialType) {
        return (materialType == 4)
                || (materialType == 11);
    }

    /**
     * First entry of the material file list
     *
     * @param req The ad model
     * @return
     *         The MaterialFileData, may be null
     */
    public static MaterialFileData  getFirstMaterial(SplashRequest req) {
        // Null when the request is not ready, has no material data, or its file list is null or
        // empty.
        MaterialFileData materialFile = null;
        if (isReady(req)) {
            MaterialData materialData = req.adResponse.material;
            if(materialData == null) {
                return null;
            }

            List<?> materialFileList = materialData.getMaterialFiles();
            if (materialFileList != null && !materialFileList.isEmpty()) {
                // The list is untyped, so element 0 must be a MaterialFileData or this cast throws
                // ClassCastException.
                materialFile = (MaterialFileData) materialFileList.get(0);
            }
        }
        return materialFile;
    }

    /**
     * First entry of the secondary material file list
     *
     * @param req The ad model
     * @return
     *         The MaterialFileData, may be null
     */
    public static MaterialFileData getSecondMaterial(SplashRequest req) {
        MaterialFileData icon = null;
        if (isReady(req)) {
            MaterialData materialData = req.adResponse.material;
            if(materialData == null) {
                return null;
            }

            // Same rules as getFirstMaterial, but reads the secondary file list.
            List<?> materialFileList = materialData.getSecondaryFiles();
            if (materialFileList != null && !materialFileList.isEmpty()) {
                icon = (MaterialFileData) materialFileList.get(0);
            }
        }
        return icon;
    }

    /**
     * @param req The ad model
     * @return
     *         The MaterialFileData of the ad data, may be null
     */
    public static MaterialFileData getSplashFile(SplashRequest req) {
        MaterialFileData icon = null;
        if (isReady(req)) {
            icon = req.adResponse.materialFile;
        }
        return icon;
    }

    /**
     * @return
     *         {@code true} if the request carries ad data; {@code false} otherwise
     */
    public static boolean isReady(SplashRequest req) {
        // Checks only the request and its bundle. adItem and materialData may still be null after
        // this returns true.
        return (req != null) && (req.adResponse != null);
    }

    /**
     * Requires non-null materialData. An empty or null subtitle is replaced by the fixed default
     * text from the table.
     */
    private static String getSubtitle(SplashRequest req) {
        if(!TextUtils.isEmpty(req.adResponse.material.getSubtitle())) {
            return req.adResponse.material.getSubtitle();
        } else {
            return decode(0, 13, 6135);
        }
    }

    /**
     * The item's style applies only to cached, non-fallback ads. Any other case, and any value
     * besides 1 or 2, ends as 0.
     */
    private static int getSplashStyle(SplashRequest req) {
        int style = req.adResponse.adItem.getStyle();
        if(!req.fromCache || req.isFallback) {
            style = 0;
        }
        // Only styles 1 and 2 are supported, everything else maps to 0
        switch (style) {
            case 1:
                style = 1;
                break;
            case 2:
                style = 2;
                break;
            default:
                style = 0;
        }
        return style;
    }

    // Decodes a string from the encoded table
    private static String decode(int i, int i2, int i3) {
        // Builds a string of i2 - i chars from encoded[i..i2), each XORed with i3. For example,
        // (3, 5, k) gives 2 chars. Requires 0 <= i <= i2 <= encoded.length, else the array access
        // throws.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Immutable snapshot of one request and its response, apart from clickHandled. Only
     * createRequest builds it, because the constructor is private.
     */
    public static class SplashRequest {
        private static short[] encoded = {17043, 17072, 17068, 17057, 17075, 17064, 17046, 17071, 17083, 17076, 17065, 17076, 17068, 17061, 17149, 17127, 19793, 19805, 19737, 19736, 19726, 19742, 19776, 19802, 24436, 24440, 24378, 24375, 24364, 24364, 24375, 24373, 24345, 24362, 24381, 24377, 24421, 17532, 17520, 17465, 17443, 17414, 17461, 17442, 17444, 17465, 17459, 17457, 17468, 17517, 24460, 24448, 24515, 24533, 24531, 24532, 24527, 24525, 24563, 24523, 24521, 24528, 24566, 24521, 24517, 24535, 24477, 16813, 16801, 16866, 16878, 16884, 16879, 16885, 16869, 16878, 16886, 16879, 16828, 24434, 24446, 24381, 24364, 24379, 24383, 24362, 24375, 24360, 24379, 24330, 24359, 24366, 24379, 24419, 29111, 29115, 29170, 29160, 29149, 29166, 29175, 29175, 29144, 29161, 29182, 29178, 29167, 29170, 29165, 29182, 29094, 18047, 18035, 17970, 17975, 17947, 17974, 17983, 17955, 17974, 17953, 17943, 17970, 17959, 17970, 18030};
        public final String title;
        public final String subtitle;
        public final AdAppInfo adConfig;
        public final boolean fromCache;
        public final AdExtraInfo adExtras;
        public final long expireTime;
        public final int materialType;
        public final boolean isFallback;
        public final AdDataBundle adResponse;
        /**
         * The only mutable field. It starts false for every new request.
         */
        public boolean clickHandled = false;

        @Override
        public String toString() {
            // Each label comes from a fixed range of this class's own table, so the ranges must
            // stay in step with the table.
            return decode(0, 16, 17088) + this.title + '\'' + decode(16, 24, 19837) + this.subtitle + '\'' + decode(24, 37, 24408) + this.adConfig + decode(37, 50, 17488) + this.fromCache + decode(50, 67, 24480) + this.adExtras + decode(67, 79, 16769) + this.expireTime + decode(79, 94, 24414) + this.materialType + decode(94, 111, 29083) + this.isFallback + decode(111, 126, 18003) + this.adResponse + '}';
        }

        private SplashRequest(String title, String subtitle, AdAppInfo adConfig, boolean fromCache,
                              AdExtraInfo adExtras, long expireTime, int materialType, boolean isFallback, AdDataBundle adResponse) {
            this.title = title;
            this.subtitle = subtitle;
            this.adConfig = adConfig;
            this.fromCache = fromCache;
            this.adExtras = adExtras;
            this.expireTime = expireTime;
            this.materialType = materialType;
            this.isFallback = isFallback;
            this.adResponse = adResponse;
        }

        // Decodes a string from the encoded table
        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[(i2 - i)];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }
    }
}
