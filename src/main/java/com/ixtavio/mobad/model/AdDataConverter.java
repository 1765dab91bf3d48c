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
import com.ixtavio.mobad.render.info.ActionInfo;
import com.ixtavio.mobad.proto.AdInfo;

import java.text.DecimalFormat;
import java.util.List;

public class AdDataConverter {
    private static short[] STRING_TABLE = {5049, 23496, 32342, 17418, 24876, 30142, 23886, 27942, 20597, 27350, 19460, 29022, 25008, -25251, 30334, 25907, 19595, 20979, -28539, 21467, 29337, 30955, -21593, 31244, 23374, 27984, 32190, 2102, 4030, 4027, 9248, 9263};

    /**
     * Null privacy data gives a null ActionInfo, which is passed on to adInfo unchanged.
     */
    private static ActionInfo toPrivacyInfo(AppPrivacyData appPrivacyData) {
        if (appPrivacyData == null) {
            return null;
        }
        return new ActionInfo(appPrivacyData.d, appPrivacyData.c);
    }

    /**
     * materialData must not be null. Its ab() value fills the flag argument.
     */
    public static final AdInfo buildAdInfo(Context context, AdItemData adItemData, MaterialData materialData, boolean useDefaultText) {
        return buildAdInfoWithFlags(context, adItemData, materialData, useDefaultText, materialData.ab());
    }

    public static final AdInfo buildAdInfoWithFlags(Context context, AdItemData adItemData, MaterialData materialData, boolean useDefaultText, boolean materialFlag) {
        AdInfo adInfo = new AdInfo();
        // A positive adItemData.K() takes precedence over materialData.u(). v() is multiplied by
        // 1000, so 15 becomes 15000.
        adInfo.a(materialData.i()).b(materialData.h()).a(adItemData.j()).c(adItemData.B()).d(resolveButtonText(context, materialData, useDefaultText)).c(adItemData.k()).d(materialData.g_3).a(adItemData.K() > 0 ? adItemData.K() : materialData.u(), materialData.v() * 1000).b(materialData.ab()).e(adItemData.b()).e(adItemData.U()).a(toPrivacyInfo(adItemData.O())).h(formatCount(materialData.af())).g(formatSize(materialData.l())).b(adItemData.V());
        MaterialFileData itemFile = adItemData.l();
        if (itemFile != null) {
            adInfo.c(itemFile.a(), itemFile.b());
        }
        List<MaterialFileData> materialFiles = materialData.f();
        // Every material file is added, but the extra, media and stream lists below use only their
        // first entry.
        if (materialFiles != null && materialFiles.size() > 0) {
            for (MaterialFileData materialFileData : materialFiles) {
                adInfo.a(materialFileData.a(), materialFileData.b());
            }
        }
        List<MaterialFileData> extraFiles = materialData.j();
        if (extraFiles != null && extraFiles.size() > 0) {
            adInfo.d(extraFiles.get(0).a(), extraFiles.get(0).b());
        }
        List<MaterialFileData> mediaFiles = materialData.g();
        if (mediaFiles != null && mediaFiles.size() > 0) {
            adInfo.a(mediaFiles.get(0).a(), adItemData.f(), materialData.c());
        }
        List<MaterialFileData> streamFiles = materialData.F();
        if (streamFiles != null && streamFiles.size() > 0) {
            MaterialFileData firstFile = streamFiles.get(0);
            String fileUrl = firstFile.a();
            // s() picks how the stream URL is resolved: 1 goes through the cache resolver, 2
            // through the proxy resolver, and any other value uses the raw URL. The b() value is
            // passed on in all cases.
            if (adItemData.s() == 1) {
                fileUrl = CachedUrlResolver.resolve(context, firstFile.a(), firstFile.b());
            } else if (adItemData.s() == 2) {
                fileUrl = ProxyUrlResolver.resolve(context, firstFile.a());
            }
            adInfo.e(fileUrl, firstFile.b());
        }
        FloatLayerData floatLayer = materialData.U();
        if (floatLayer != null) {
            List<MaterialFileData> floatLayerFiles = floatLayer.d();
            if (floatLayerFiles != null && floatLayerFiles.size() > 0) {
                for (MaterialFileData floatLayerFile : floatLayerFiles) {
                    adInfo.b(floatLayerFile.a(), floatLayerFile.b());
                }
            }
        }
        return adInfo;
    }

    public static final AdInfo buildAdInfoFromBundle(Context context, AdDataBundle adDataBundle, boolean useDefaultText, boolean materialFlag) {
        return buildAdInfoWithFlags(context, adDataBundle.adItem, adDataBundle.material, useDefaultText, materialFlag);
    }

    /**
     * Precedence is useDefaultText first, then non-empty custom text from Y(), then a label chosen
     * by type e(). A null materialData or an unmatched type returns the empty string.
     */
    public static String resolveButtonText(Context context, MaterialData materialData, boolean useDefaultText) {
        String text = "";
        if (materialData != null) {
            if (useDefaultText) {
                return decode(5, 9, 3957);
            }
            if (!TextUtils.isEmpty(materialData.Y())) {
                return materialData.Y();
            }
            switch (materialData.e()) {
                case 1:
                    text = decode(23, 27, 2741);
                    break;
                case 2:
                    // Types 2 and 3 switch to the same label as type 4 only when package k() is
                    // non-empty and installed.
                    if (StringUtils.isEmpty(materialData.k()) || !PackageUtils.isPackageInstalled(context, materialData.k())) {
                        text = decode(19, 23, 9058);
                        break;
                    } else {
                        text = decode(5, 9, 3957);
                        break;
                    }
                case 3:
                    if (StringUtils.isEmpty(materialData.k()) || !PackageUtils.isPackageInstalled(context, materialData.k())) {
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
     * Returns null for counts of 0 or less and for counts under 10000. For example, 25000 / 10000
     * gives 2.5, which is formatted and then given the ten-thousands suffix. Float division keeps
     * only about seven significant digits, which is enough for display.
     */
    private static String formatCount(long count) {
        String result;
        if (count <= 0) {
            return null;
        }
        try {
            DecimalFormat decimalFormat = new DecimalFormat(decode(0, 1, 5001));
            if (count >= 100000000) {
                result = decimalFormat.format(count / 1.0E8f) + decode(1, 3, 5495);
            } else if (count >= 10000) {
                result = decimalFormat.format(count / 10000.0f) + decode(3, 5, 2573);
            } else {
                result = null;
            }
            return result;
        } catch (Exception e) {
            Logger.a("", "", e);
            return null;
        }
    }

    /**
     * Thresholds are 2^30 and 2^20 bytes, and anything under 1048576 returns null. For example,
     * 5242880 / 1048576 = 5.0, which takes the second suffix.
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
            Logger.a("", "", e);
            return null;
        }
    }

    // Rebuilds a string by XOR-ing a slice of the table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_TABLE[start + index] ^ key);
        }
        return new String(chars);
    }
}
