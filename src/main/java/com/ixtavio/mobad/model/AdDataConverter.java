/*
 * Converts an ad item and its material data into a UI-side AdResponse. buildAdInfoWithFlags copies
 * text, timing, privacy info and file URLs into one response; the other two builders only supply a
 * default interaction flag or unpack a bundle into it. Button text comes from resolveButtonText,
 * which may check whether the ad's package is installed. Labels and format patterns are rebuilt at
 * call time by decode from the shared static table, each call naming its own start, end and key.
 * formatCount and formatSize scale a positive number to a unit suffix and return null below their
 * lowest threshold or on error.
 */
package com.ixtavio.mobad.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.cache.CachedUrlResolver;
import com.ixtavio.cmn.cache.ProxyUrlResolver;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.AppPrivacyData;
import com.ixtavio.mobad.model.data.FloatLayerData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.ui.data.ActionInfo;
import com.ixtavio.mobad.ui.data.AdResponse;

import java.text.DecimalFormat;
import java.util.List;

public class AdDataConverter {
    /**
     * Each string is addressed only by its start, end and key, so editing, inserting or reordering
     * entries changes every string whose slice overlaps the edit.
     */
    private static short[] STRING_TABLE = {5049, 23496, 32342, 17418, 24876, 30142, 23886, 27942, 20597, 27350, 19460, 29022, 25008, -25251, 30334, 25907, 19595, 20979, -28539, 21467, 29337, 30955, -21593, 31244, 23374, 27984, 32190, 2102, 4030, 4027, 9248, 9263};

    /**
     * Returns null when the item has no privacy data, so setPrivacyInfo then receives null.
     */
    private static ActionInfo toPrivacyInfo(AppPrivacyData appPrivacyData) {
        if (appPrivacyData == null) {
            return null;
        }
        return new ActionInfo(appPrivacyData.privacyInfo, appPrivacyData.permissionInfo);
    }

    /**
     * materialData must not be null. The ad's interaction starts enabled.
     */
    public static final AdResponse buildAdInfo(Context context, AdItemData adItemData, MaterialData materialData, boolean useDefaultText) {
        return buildAdInfoWithFlags(context, adItemData, materialData, useDefaultText, true);
    }

    /**
     * adItemData and materialData are dereferenced without null checks, so both must be non-null;
     * materialFlag is handed to setInteractionEnabled unchanged.
     */
    public static final AdResponse buildAdInfoWithFlags(Context context, AdItemData adItemData, MaterialData materialData, boolean useDefaultText, boolean materialFlag) {
        AdResponse adInfo = new AdResponse();
        // A positive item expiry takes precedence over the video duration. The duration is in
        // seconds and is multiplied by 1000, so 15 becomes 15000.
        long expireTime = adItemData.getExpireTime() > 0 ? adItemData.getExpireTime() : materialData.getVideoDuration();
        // resolveButtonText runs here with the same context, so for action types 2 and 3 building
        // a response also checks whether a package is installed.
        adInfo.setTitle(materialData.getTitle()).setDescription(materialData.getDescription()).setAdId(adItemData.getAdId()).setAppName(adItemData.getAppName()).setButtonText(resolveButtonText(context, materialData, useDefaultText)).setStyle(materialData.getAdStyle()).setExpireTime(expireTime, materialData.getVideoDuration() * 1000L).setInteractionEnabled(materialFlag).setPrivacyInfo(toPrivacyInfo(adItemData.getPrivacyData()));
        // The app file, when present, becomes the icon, and its extra value travels with the URL.
        MaterialFileData itemFile = adItemData.getAppFile();
        if (itemFile != null) {
            adInfo.setIcon(itemFile.getUrl(), itemFile.getExtra());
        }
        List<MaterialFileData> materialFiles = materialData.getFiles();
        if (materialFiles != null && materialFiles.size() > 0) {
            // Every material file is passed to setImage in list order; whether repeated calls add
            // or replace images is up to AdResponse.
            for (MaterialFileData materialFileData : materialFiles) {
                adInfo.setImage(materialFileData.getUrl(), materialFileData.getExtra());
            }
        }
        List<MaterialFileData> extraFiles = materialData.getDeepLinkFiles();
        if (extraFiles != null && extraFiles.size() > 0) {
            // Only the first deep-link file is used, as the secondary image, and any later entries
            // are ignored; the video below follows the same first-entry rule.
            adInfo.setSecondaryImage(extraFiles.get(0).getUrl(), extraFiles.get(0).getExtra());
        }
        List<MaterialFileData> mediaFiles = materialData.getMaterialFileList();
        if (mediaFiles != null && mediaFiles.size() > 0) {
            adInfo.setVideo(mediaFiles.get(0).getUrl(), mediaFiles.get(0).getExtra());
        }
        List<MaterialFileData> streamFiles = materialData.getUniversalDeepLinkFiles();
        if (streamFiles != null && streamFiles.size() > 0) {
            // As with the video, only the first stream file is considered.
            MaterialFileData firstFile = streamFiles.get(0);
            String fileUrl = firstFile.getUrl();
            // The source type picks how the stream URL is resolved: 1 goes through the cache
            // resolver, 2 through the proxy resolver, and any other value uses the raw URL. The
            // MD5 is passed on in all cases.
            if (adItemData.getSourceType() == 1) {
                fileUrl = CachedUrlResolver.resolve(context, firstFile.getUrl(), firstFile.getExtra());
            } else if (adItemData.getSourceType() == 2) {
                fileUrl = ProxyUrlResolver.resolve(context, firstFile.getUrl());
            }
            // For source types other than 1 and 2, setLocalFile receives the server URL unchanged.
            adInfo.setLocalFile(fileUrl, firstFile.getExtra());
        }
        FloatLayerData floatLayer = materialData.getFloatLayerData();
        if (floatLayer != null) {
            List<MaterialFileData> floatLayerFiles = floatLayer.getPrimaryFileList();
            if (floatLayerFiles != null && floatLayerFiles.size() > 0) {
                // Each primary float-layer file goes to setFloatImage in order; a float layer
                // whose primary list is null or empty adds nothing.
                for (MaterialFileData floatLayerFile : floatLayerFiles) {
                    adInfo.setFloatImage(floatLayerFile.getUrl(), floatLayerFile.getExtra());
                }
            }
        }
        return adInfo;
    }

    /**
     * adDataBundle must be non-null, and its adItem and material fields carry the same non-null
     * requirement as in buildAdInfoWithFlags.
     */
    public static final AdResponse buildAdInfoFromBundle(Context context, AdDataBundle adDataBundle, boolean useDefaultText, boolean materialFlag) {
        return buildAdInfoWithFlags(context, adDataBundle.adItem, adDataBundle.material, useDefaultText, materialFlag);
    }

    /**
     * Precedence is useDefaultText first, then non-empty custom button text, then a label chosen
     * by action type. A null materialData or an unmatched type returns the empty string.
     */
    public static String resolveButtonText(Context context, MaterialData materialData, boolean useDefaultText) {
        // The empty string is the fallback, so this method never returns null; callers get "" for
        // a null materialData or an unmatched type.
        String text = "";
        if (materialData != null) {
            if (useDefaultText) {
                return decode(5, 9, 3957);
            }
            if (!TextUtils.isEmpty(materialData.getButtonText())) {
                return materialData.getButtonText();
            }
            // Action types outside 1 to 6 leave text empty; for example, type 3 with a named
            // package that is not installed gets its own label, while the same ad with the package
            // installed gets the label shared with type 4.
            switch (materialData.getActionType()) {
                case 1:
                    text = decode(23, 27, 2741);
                    break;
                case 2:
                    // Types 2 and 3 switch to the same label as type 4 only when the ad's package
                    // is non-empty and installed.
                    if (StringUtils.isEmpty(materialData.getPackageName()) || !PackageUtils.isPackageInstalled(context, materialData.getPackageName())) {
                        text = decode(19, 23, 9058);
                        break;
                    } else {
                        text = decode(5, 9, 3957);
                        break;
                    }
                case 3:
                    if (StringUtils.isEmpty(materialData.getPackageName()) || !PackageUtils.isPackageInstalled(context, materialData.getPackageName())) {
                        text = decode(15, 19, 8184);
                        break;
                    } else {
                        text = decode(5, 9, 3957);
                        break;
                    }
                case 4:
                    text = decode(5, 9, 3957);
                    break;
                case 5:
                    text = decode(11, 15, 5819);
                    break;
                case 6:
                    text = decode(9, 11, 4868);
                    break;
            }
        }
        return text;
    }

    /**
     * Only counts of 10000 or more produce text; 1 to 9999 and non-positive counts return null.
     * Example: 25000 / 10000.0f gives 2.5, which is formatted with the decoded pattern and
     * followed by the suffix for that range.
     */
    private static String formatCount(long count) {
        String result;
        if (count <= 0) {
            return null;
        }
        try {
            DecimalFormat decimalFormat = new DecimalFormat(decode(0, 1, 5001));
            // Thresholds are checked from the largest down, so 100000000 and above take the larger
            // suffix instead of the 10000 one.
            if (count >= 100000000) {
                result = decimalFormat.format(count / 1.0E8f) + decode(1, 3, 5495);
            } else if (count >= 10000) {
                result = decimalFormat.format(count / 10000.0f) + decode(3, 5, 2573);
            } else {
                result = null;
            }
            return result;
        } catch (Exception e) {
            Logger.errorValue("", "", e);
            return null;
        }
    }

    /**
     * Only sizes of 1048576 or more produce text; smaller positive sizes and non-positive ones
     * return null. Example: 1572864 / 1048576.0f is 1.5 with the suffix for that range, and
     * 2147483648 / 1.07374182E9f is about 2.0 with the larger suffix.
     */
    private static String formatSize(long size) {
        String result;
        if (size <= 0) {
            return null;
        }
        try {
            DecimalFormat decimalFormat = new DecimalFormat(decode(27, 28, 2054));
            if (size >= 1073741824) {
                result = decimalFormat.format(size / 1.07374182E9f) + decode(28, 30, 4089);
            } else if (size >= 1048576) {
                result = decimalFormat.format(size / 1048576.0f) + decode(30, 32, 9325);
            } else {
                result = null;
            }
            return result;
        } catch (Exception e) {
            Logger.errorValue("", "", e);
            return null;
        }
    }

    // Rebuilds a string by XOR-ing a slice of the table with the given key.
    private static String decode(int start, int end, int key) {
        // end must be at least start and at most the table length, or the allocation or indexing
        // throws; each char keeps the low 16 bits of the XOR after the short is sign-extended.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_TABLE[start + index] ^ key);
        }
        return new String(chars);
    }
}
