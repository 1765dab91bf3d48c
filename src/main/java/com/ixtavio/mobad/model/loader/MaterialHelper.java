/*
 * Turns the file sources in ad protobuf messages into MaterialFileData paths and decides whether
 * an ad may be shown. resolveFile is the core step: when given a set, it adds sources whose local
 * file fails the md5 check, so the caller can download them, and returns the local path. When
 * given no set, it returns the remote url unchecked. buildFileData and buildMaterialData choose
 * which set each kind of file goes to. shouldDisplay, checkFlags, isMaterialReady and
 * isSupportedType are separate checks against package install state, cached files and ad type, and
 * they report to MaterialCacheStat and an optional ReportCollector.
 */
package com.ixtavio.mobad.model.loader;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.download.CachedFileUtils;
import com.ixtavio.cmn.download.FilePathUtils;
import com.ixtavio.cmn.download.FileVerifier;
import com.ixtavio.mobad.model.data.SignatureInfo;
import com.ixtavio.mobad.model.data.FloatLayerData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.model.data.PendantData;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;
import com.ixtavio.mobad.service.stat.MaterialCacheStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/*** 素材数据的辅助工具类 */
public class MaterialHelper {

    private static short[] decodeTable = {438, 442, 431, 446, 425, 434, 442, 439, 507, 413, 434, 439, 446, 507, 5119, 5050, 5031, 5046, 5036, 5035, 5036, 5107, 5051, 5040, 5041, 5112, 5035, 5119, 5041, 5050, 5050, 5051, 5119, 5051, 5040, 5032, 5041, 5043, 5040, 5054, 5051, 5119, 5054, 5048, 5054, 5046, 5041, 5118, 5118, 5118, 7149, 7112, 7136, 7107, 7117, 7112, 7113, 7134, 8226, 8199, 8239, 8204, 8194, 8199, 8198, 8209, 9597, 9575, 9538, 9597, 9584, 9585, 9595, 9553, 9594, 9589, 9590, 9592, 9585, 9561, 9589, 9568, 9585, 9574, 9597, 9589, 9592, 9524, 9590, 9569, 9568, 9524, 9594, 9595, 9568, 9524, 9591, 9589, 9591, 9596, 9585, 9524, 9570, 9597, 9584, 9585, 9595, 4143, 4149, 4112, 4143, 4130, 4131, 4137, 4099, 4136, 4135, 4132, 4138, 4131, 4107, 4135, 4146, 4131, 4148, 4143, 4135, 4138, 2939, 2910, 2934, 2901, 2907, 2910, 2911, 2888, 5514, 5563, 5563, 5611, 5539, 5546, 5560, 5611, 5538, 5541, 5560, 5567, 5546, 5543, 5543, 5550, 5551, 5611, 5546, 5541, 5551, 5611, 5541, 5540, 5611, 5546, 5544, 5567, 5538, 5540, 5541, 6378, 6384, 6357, 6370, 6383, 6378, 6375, 6350, 6370, 6391, 6374, 6385, 6378, 6370, 6383, 6342, 6381, 6391, 6378, 6391, 6394, 6307, 6382, 6370, 6391, 6374, 6385, 6378, 6370, 6383, 6342, 6381, 6391, 6378, 6391, 6394, 6334, 10015, 9992, 10014, 10008, 9985, 10009, 10064, 5775, 5802, 5762, 5793, 5807, 5802, 5803, 5820, 2745, 2742, 2739, 2731, 2746, 2733, 2815, 2742, 2737, 2732, 2731, 2750, 2739, 2739, 7151, 7136, 7141, 7165, 7148, 7163, 7081, 7164, 7143, 7136, 7143, 7162, 7165, 7144, 7141, 7141};

    /**
     * Builds a string of limit - index chars, each being the table entry at index + i XOR-ed with
     * key.
     */
    private static String decode(int index, int limit, int key) {
        char[] realChars = new char[limit - index];
        for (int i = 0; i < limit - index; i++) {
            realChars[i] = (char) (decodeTable[index + i] ^ key);
        }
        return new String(realChars);
    }

    /**
     * Bit masks tested against AdInfo2.installFlags in checkFlags.
     */
    private static final int flagPrimary = AdInfo2.InstallFlags.SKIP_IF_INSTALLED.getValue();
    private static final int flagSecondary = AdInfo2.InstallFlags.SKIP_IF_NOT_INSTALLED.getValue();

    /**
     * Returns a record only when the local file for this url fails verification against its md5,
     * and null when a valid copy is already cached. The record reuses SignatureInfo fields:
     * packageName holds the url, signature the md5, appName the local path.
     */
    private static SignatureInfo createFileRecord(Context context, AdSource adSource) {
        if (!FileVerifier.isValid(FilePathUtils.getFilePath(context, adSource.url), adSource.md5)) {
            SignatureInfo record = new SignatureInfo();
            record.setPackageName(adSource.url);
            record.setSignature(adSource.md5);
            record.setAppName(FilePathUtils.getFilePath(context, adSource.url));
            return record;
        }
        return null;
    }

    /**
     * APP文件基础数据
     */
    static MaterialFileData buildFileData(Context context, AdBundle bundle, Set<SignatureInfo> signatureInfos,
                                          boolean incompatible, ReportCollector reportCollector) {
        // Both branches pick the app file. incompatible only drops the collecting set, so the
        // result then carries the remote url and nothing is added to signatureInfos. isAppFile is
        // true, so this call never records a cache stat.
        AdSource adSource;
        if (!incompatible) {
            adSource = bundle.appFile;
        } else {
            adSource = bundle.appFile;
            signatureInfos = null;
        }
        return resolveFile(context, adSource, true, signatureInfos, reportCollector);
    }

    /**
     * Null source gives null; isOriginal selects the remote url, otherwise the local path derived
     * from that url.
     */
    private static MaterialFileData toFileData(Context context, AdSource adSource, boolean isOriginal) {
        MaterialFileData fileData = null;
        if (adSource != null) {
            fileData = new MaterialFileData();
            fileData.setPath(isOriginal ? adSource.url : FilePathUtils.getFilePath(context, adSource.url));
            fileData.setMd5(adSource.md5);
        }
        return fileData;
    }

    private static MaterialFileData resolveFile(Context context, AdSource adSource, boolean isAppFile, Set<SignatureInfo> signatureInfos, ReportCollector reportCollector) {
        // Sources with no url are skipped entirely: nothing is collected, counted or returned.
        if (adSource == null || StringUtils.isNullOrEmpty(adSource.url)) {
            return null;
        }

        if (signatureInfos != null) {
            SignatureInfo fileRecord = createFileRecord(context, adSource);
            // A non-null record means the file still needs downloading; cache hit/miss stats are
            // counted only for non-app files.
            if (fileRecord != null) {
                signatureInfos.add(fileRecord);
                if (!isAppFile) {
                    MaterialCacheStat.getInstance().recordFileCached(false);
                }
            } else {
                // 文件已校验通过，无需再次下载
                if (!isAppFile) {
                    MaterialCacheStat.getInstance().recordFileCached(true);
                }
                if (reportCollector != null) {
                    // Code 2 is sent for a file that is already verified on disk.
                    reportCollector.dispatchCode(adSource.url, 2);
                }
                String desc = decode(0, 14, 475) + adSource.toString() + decode(14, 50, 5087);
                Logger.debug(decode(50, 58, 7084), desc);
            }
            // The local path is returned even when the file is not yet valid there, since it is
            // collected for download above.
            return toFileData(context, adSource, false);
        } else {
            return toFileData(context, adSource, true);
        }
    }

    /**
     * 解析物料数据
     */
    static List<MaterialData> buildMaterialData(Context context, AdInfo2 adInfo, Set<SignatureInfo> signatureInfos,
                                                Set<SignatureInfo> coverSignature, boolean incompatible,
                                                ReportCollector reportCollector) {
        // File kinds are routed to sets as follows. Not incompatible: deep link and app files go
        // to signatureInfos, and universal deep link files go to coverSignature. Incompatible:
        // deep link files return remote urls; app files go to coverSignature only for INTERACTIVE
        // ads.
        List<MaterialFileData> deepLinkFileList;
        List<MaterialFileData> universalDeepLinkFileList;
        List<MaterialFileData> appFileList;

        if (!incompatible) {
            deepLinkFileList = resolveFiles(context, adInfo.deepLinkFiles, signatureInfos, reportCollector);
            universalDeepLinkFileList = resolveFiles(context, adInfo.universalDeepLinkFiles, coverSignature, reportCollector);
            appFileList = resolveFiles(context, adInfo.appFiles, signatureInfos, reportCollector);
        } else {
            deepLinkFileList = resolveFiles(context, adInfo.deepLinkFiles, null, reportCollector);
            universalDeepLinkFileList = resolveFiles(context, adInfo.universalDeepLinkFiles, null, reportCollector);
            if (adInfo.adType == AdInfo2.AdType.INTERACTIVE) {
                appFileList = resolveFiles(context, adInfo.appFiles, coverSignature, reportCollector);
            } else {
                appFileList = resolveFiles(context, adInfo.appFiles, null, reportCollector);
            }
        }

        // Video files are never collected; they always keep their remote urls.
        List<MaterialFileData> videoFileList = resolveFiles(context, adInfo.videoFiles, null, reportCollector);

        FloatLayerData floatLayerData = null;
        if (adInfo.floatLayer != null) {
            // The float-layer resource goes to signatureInfos with isAppFile false, so it counts
            // toward cache stats; its redirect and save files go to coverSignature.
            MaterialFileData floatLayerRes = resolveFile(context, adInfo.floatLayer.resourceFile, false, signatureInfos, reportCollector);
            List<MaterialFileData> floatLayerRedirectFileList = resolveFiles(context, adInfo.floatLayer.redirectFiles, coverSignature, reportCollector);
            List<MaterialFileData> floatLayerSaveFileList = resolveFiles(context, adInfo.floatLayer.saveFiles, coverSignature, reportCollector);
            floatLayerData = new FloatLayerData(adInfo.floatLayer, floatLayerRes, floatLayerRedirectFileList, floatLayerSaveFileList);
        }

        PendantData pendantData = null;
        if (adInfo.pendant != null) {
            // The pendant image is routed to the cover set.
            MaterialFileData pendantImgFile = resolveFile(context, adInfo.pendant.imageFile, false, coverSignature, reportCollector);
            pendantData = new PendantData(pendantImgFile, adInfo.pendant);
        }

        MaterialData materialData = new MaterialData(adInfo, appFileList, deepLinkFileList, videoFileList, universalDeepLinkFileList, floatLayerData, pendantData);
        List<MaterialData> result = new ArrayList<>();
        // The result always holds exactly one MaterialData.
        result.add(materialData);
        return result;
    }

    /**
     * Null or empty sources give an empty list, never null; sources without a url are dropped, so
     * the result can be shorter than sources.
     */
    private static List<MaterialFileData> resolveFiles(Context context, List<AdSource> sources, Set<SignatureInfo> signatureInfos, ReportCollector reporter) {
        List<MaterialFileData> fileList = new ArrayList<>();
        if (sources != null && sources.size() > 0) {
            for (AdSource source : sources) {
                MaterialFileData fileData = resolveFile(context, source, false, signatureInfos, reporter);
                if (fileData != null) {
                    fileList.add(fileData);
                }
            }
        }
        return fileList;
    }

    static boolean isMaterialReady(Context context, AdBundle bundle, List<AdSource> materialList) {
        // Only REQUIRE_FILE bundles are checked, using just the first entry of materialList, which
        // must then be non-empty. Every other bundle type counts as ready without any check.
        if (bundle.bundleType == AdBundle.BundleType.REQUIRE_FILE) {
            AdSource adSource = materialList.get(0);
            String adSourcePath = CachedFileUtils.getValidFilePath(context, adSource.url, adSource.md5);
            if (TextUtils.isEmpty(adSourcePath)) {
                MaterialCacheStat.getInstance().recordMaterialReady(false);
                Logger.debug(decode(58, 66, 8291), decode(66, 107, 9492));
                return false;
            } else {
                MaterialCacheStat.getInstance().recordMaterialReady(true);
            }
        }
        Logger.debug(decode(58, 66, 8291), decode(107, 128, 4166));
        return true;
    }

    /***
     * 根据应用安装状态判断广告是否可用
     */
    static boolean shouldDisplay(Context context, AdInfo2 adInfo, ReportCollector reportCollector) {
        // A null adInfo is treated as displayable.
        final String TAG = decode(128, 136, 2874);
        boolean should = true;
        if (adInfo != null) {
            // Install flags are checked first; when they reject the ad, the interaction-type
            // checks are skipped.
            if (checkFlags(context, adInfo, reportCollector)) {
                should = false;
            } else {
                switch (adInfo.interactionType) {
                    // OPEN_APP needs a non-empty package name that is installed; otherwise the ad
                    // is hidden and stage seven is reported.
                    case OPEN_APP:
                        if (TextUtils.isEmpty(adInfo.packageName) || !PackageUtils.isPackageInstalled(context, adInfo.packageName)) {
                            should = false;
                            if (reportCollector != null) {
                                reportCollector.addStageSeven(adInfo);
                            }
                        }
                        break;
                    case DOWNLOAD_APP:
                    case INSTALL_APP:
                        if (PackageUtils.isPackageInstalled(context, adInfo.packageName)) {
                            // A null filterInstalled falls back to
                            // AdInfo2.DEFAULT_FILTER_INSTALLED. For example, an installed package
                            // with filterInstalled true hides the ad and reports stage ten.
                            boolean isNonInstallType = adInfo.filterInstalled != null ? adInfo.filterInstalled : AdInfo2.DEFAULT_FILTER_INSTALLED;
                            if (isNonInstallType) {
                                should = false;
                                Logger.error(TAG, decode(136, 167, 5579));
                                if (null != reportCollector) {
                                    reportCollector.addStageTen(adInfo);
                                }
                            }
                        }
                        break;
                }
            }
        }
        Logger.debug(TAG, decode(167, 204, 6275), adInfo, decode(204, 211, 10093), Boolean.valueOf(should));
        return should;
    }

    static boolean isSupportedType(AdInfo2 adInfo) {
        // Only these six ad types are accepted; any other type, including a null one, gives false.
        return ((adInfo.adType == AdInfo2.AdType.IMAGE) || (adInfo.adType == AdInfo2.AdType.VIDEO)
                || (adInfo.adType == AdInfo2.AdType.VERTICAL_VIDEO) || adInfo.adType == AdInfo2.AdType.INTERACTIVE
                || (adInfo.adType == AdInfo2.AdType.GROUP_IMAGE)
                || (adInfo.adType == AdInfo2.AdType.LARGE_IMAGE));
    }

    /**
     * 校验安装标志位
     */
    static boolean checkFlags(Context context, AdInfo2 adInfo, ReportCollector reportCollector) {
        // Without flags the ad is never rejected here.
        if (adInfo.installFlags == null) {
            return false;
        }

        int flags = adInfo.installFlags;
        final String TAG = decode(211, 219, 5838);

        // Rejects when the primary bit is set and the package is installed, reporting stage seven.
        // Example: flags equal to flagPrimary plus an installed package return true.
        if ((flagPrimary == (flagPrimary & flags)) && !TextUtils.isEmpty(adInfo.packageName)) {
            if (PackageUtils.isPackageInstalled(context, adInfo.packageName)) {
                Logger.debug(TAG, decode(219, 233, 2783));
                if (null != reportCollector) {
                    reportCollector.addStageSeven(adInfo);
                }
                return true;
            }
        }

        // Checked only when the primary check did not return: rejects when the secondary bit is
        // set and the package is missing, reporting stage ten. An empty package name skips both
        // checks.
        if ((flagSecondary == (flags & flagSecondary)) && !TextUtils.isEmpty(adInfo.packageName)) {
            if (!PackageUtils.isPackageInstalled(context, adInfo.packageName)) {
                Logger.debug(TAG, decode(233, 249, 7049));
                if (null != reportCollector) {
                    reportCollector.addStageTen(adInfo);
                }
                return true;
            }
        }
        return false;
    }
}
