/*
 * Opens a URL from Android code in two ways. tryOpenApp hands it to LinkLauncher. launchUrl builds
 * an Intent itself, using a decoded action and category with the parsed URI as data, and starts it
 * only if some activity can resolve it. Both return false for a null context or an empty URL, and
 * both catch exceptions and log them instead of throwing. Log tags, the intent strings and the log
 * text are rebuilt at call time from the shared encoded table by decode.
 */
package com.ixtavio.mobad.activity.webview.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.biz.launch.LinkLauncher;

import java.util.concurrent.ExecutorService;

public final class UrlLauncher {

    /**
     * decode reads fixed contiguous slices of this 102-entry table (0–7, 7–14, 14–40, 40–73,
     * 73–91, 91–95, 95–102), so entries and slice bounds must change together. A slice past the
     * end throws ArrayIndexOutOfBoundsException.
     */
    private static short[] encoded = {239, 246, 240, 209, 204, 201, 214, 7475, 7466, 7468, 7437, 7440, 7445, 7434, 9068, 9059,
            9065, 9087, 9058, 9060, 9065, 8995, 9060, 9059, 9081, 9064, 9059, 9081, 8995, 9068, 9070, 9081, 9060, 9058,
            9059, 8995, 9051, 9028, 9032, 9050, 4701, 4690, 4696, 4686, 4691, 4693, 4696, 4626, 4693, 4690, 4680, 4697,
            4690, 4680, 4626, 4703, 4701, 4680, 4697, 4699, 4691, 4686, 4677, 4626, 4734, 4718, 4723, 4715, 4719, 4733,
            4734, 4720, 4729, 5031, 5034, 5054, 5029, 5032, 5027, 5002, 5051, 5051, 5019, 5034, 5036, 5038, 5099, 5054,
            5049, 5031, 5110, 6665, 6674, 6667, 6667, 4016, 4007, 4017, 4023, 4014, 4022, 4095};
    private static final byte[] EMPTY_BYTES = new byte[0];
    private static volatile ExecutorService executor = null;

    // 将 encoded 中 [start, end) 区间的数值与 key 异或，还原出字符串
    private static String decode(int start, int end, int key) {
        // end - start sizes the result, so equal bounds give an empty string and end below start
        // throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The XOR with the int key is narrowed by the char cast, which keeps only the low 16
            // bits of each value.
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public static int getVersion() {
        return 107;
    }

    /**
     * 通过 LinkLauncher 打开链接，成功返回true
     */
    public static boolean tryOpenApp(Context context, String url) {
        // ret starts false, so both the early return for a null context or empty URL and any
        // caught exception yield false.
        boolean ret = false;
        try {
            if (context == null || StringUtils.isEmpty(url)) {
                return ret;
            }
            ret = LinkLauncher.open(context, url);
        } catch (Exception e) {
            Logger.error(decode(0, 7, 165), "", e);
        }
        return ret;
    }

    /**
     * 跳转链接
     */
    public static boolean launchUrl(Context context, String url) {
        // The tag is decoded once and reused by both the error log and the final debug log.
        String tag = decode(7, 14, 7545);
        boolean ret = false;
        if (context != null && !StringUtils.isEmpty(url)) {
            try {
                final Intent intent = new Intent(decode(14, 40, 8973), Uri.parse(url));
                intent.addCategory(decode(40, 73, 4668));
                // Clearing the component leaves the target to intent resolution rather than to an
                // explicit class.
                intent.setComponent(null);
                // NEW_TASK is needed when context is not an Activity, which cannot start an
                // activity without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting only after PackageUtils reports a match avoids
                // ActivityNotFoundException; otherwise ret stays false.
                if (PackageUtils.canResolveIntent(context, intent)) {
                    context.startActivity(intent);
                    ret = true;
                }
            } catch (Exception e) {
                Logger.error(tag, "", e);
            }
        }
        // Runs on every call, rejected ones included; a null URL is swapped for a decoded
        // placeholder before concatenation.
        Logger.debug(tag, decode(73, 91, 5067) + (url == null ? decode(91, 95, 6759) : url) + decode(95, 102, 4034) + ret);
        return ret;
    }
}
