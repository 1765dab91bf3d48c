/*
 * Requests a batch of native feed ads from the ad SDK and turns each returned object into a
 * VfNativeAd, which it hands to the base loader. The constructor fixes the slot parameters (code
 * id and accepted image size) and a logo material, and uses a built-in URL when no image URL is
 * passed. loadAd first checks that the SDK initialized; if it did not, loadAd reports the failure
 * and notifies an error. Otherwise it builds a VfSlot and starts an asynchronous list request. The
 * request's listener reports timing statistics and then forwards either an error or the converted
 * list through notifyListIfReady.
 */
package com.ixtavio.mobad.tt;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.nativead.AdMaterial;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.nativead.MaterialImage;
import com.ixtavio.mobad.api.nativead.AdData2;
import com.ixtavio.mobad.banner.BaseAdLoader;
import com.ixtavio.mobad.service.report.StatisticReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VfListLoader extends BaseAdLoader implements BannerAdView {
    /**
     * Character table read by decode; each string used by this class is a slice of it combined
     * with a per-call key.
     */
    private static short[] encoded = {4659, 4655, 4655, 4651, 4648, 4705, 4724, 4724, 4666, 4671, 4648, 4669, 4648, 4725,
            4659, 4670, 4642, 4655, 4666, 4651, 4658, 4662, 4666, 4668, 4670, 4725, 4664, 4660, 4662, 4724, 4654, 4661,
            4658, 4660, 4661, 4724, 4666, 4671, 4663, 4660, 4668, 4660, 4724, 4655, 4655, 4725, 4651, 4661, 4668, 6836,
            6821, 6826, 6819, 6827, 6824, 6829, 6826, 3457, 3457, 3541, 3472, 3463, 3463, 3482, 3463, 3541, 3483, 3482,
            3457, 3541, 3484, 3483, 3484, 3457};
    private static final String TAG;
    private Context context;
    private TTVfNative vfNative;
    private String posId;
    private String codeId;

    static {
        TAG = VfListLoader.class.getSimpleName();
    }

    /**
     * Requested image size, passed to the slot as width then height, while the constructor
     * receives them in the order height, width.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * Logo material shared by every VfNativeAd this loader creates.
     */
    private AdMaterial material;

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decode(int start, int end, int key) {
        // The output length is end - start, so start must not exceed end and end must stay within
        // the table, or the allocation or the array access throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Stores the slot parameters only; no request starts until loadAd is called.
     */
    public VfListLoader(Context context, String posId, String codeId, TTVfNative vfNative, int reqIconHeight, int reqIconWidth, String imageUrl, FeedAdListener listener) {
        super(listener);
        this.context = context;
        this.posId = posId;
        this.codeId = codeId;
        this.vfNative = vfNative;
        this.imageHeight = reqIconHeight;
        this.imageWidth = reqIconWidth;
        String materialUrl = imageUrl;
        // A null URL and an empty URL both select the built-in default.
        if (TextUtils.isEmpty(imageUrl)) {
            materialUrl = decode(0, 49, 4699);
        }
        this.material = new MaterialImage(materialUrl, "");
    }

    @Override
    public int getChannel() {
        return 0;
    }

    @Override
    public void release() {
        // Base cleanup runs before the native handle is dropped.
        super.release();
        vfNative = null;
    }

    @Override
    public boolean loadAd(final String requestId) {
        // When the SDK did not initialize, the failure is reported with zero elapsed time and the
        // listener is notified synchronously; the method returns true just as on the request path.
        if (!TTVfSdk.isInitSuccess()) {
            StatisticReporter.getInstance().reportWithCount(posId, decode(49, 57, 6852), requestId, -20001, 0L);
            notifyError(-1, decode(57, 74, 3573));
            return true;
        }
        // The slot asks for up to three ads, enables deep links, sets download type 1 and passes
        // the accepted size as width then height.
        VfSlot vfSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setDownloadType(1)
                .setAdCount(3)
                .build();

        // Captured before the request so that both callbacks can report elapsed milliseconds from
        // the monotonic clock, which wall-clock changes do not affect.
        final long startReqTime = SystemClock.elapsedRealtime();
        // release() nulls vfNative, so loadAd must not be called after release.
        vfNative.loadVfList(vfSlot, new TTVfNative.VfListListener() {
            private static short[] encoded = {-20029, -20029, -20007, -19978, -19997, -19970, -19999, -19982, -20010, -19981,
                    -20041, -19976, -19975, -20014, -19995, -19995, -19976, -19995, -20041, -19974, -19996, -19984,
                    -20054, -19240, -19255, -19258, -19249, -19257, -19260, -19263, -19258, -21853, -21853, -21831,
                    -21866, -21885, -21858, -21887, -21870, -21834, -21869, -21801, -21864, -21863, -21839, -21870,
                    -21870, -21869, -21834, -21869, -21829, -21864, -21866, -21869, -27069, -27054, -27043, -27052,
                    -27044, -27041, -27046, -27043};

            // Decodes an XOR-obfuscated string from this listener's encoded table.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onError(int code, String message) {
                // The error is logged and reported with the SDK's raw code and elapsed time, then
                // passed on with the code translated by ErrorCodeMapper.
                Logger.debug(TAG, decode(0, 23, -20073) + message);
                StatisticReporter.getInstance().reportWithCount(posId, decode(23, 31, -19288), requestId, code, SystemClock.elapsedRealtime() - startReqTime);
                notifyError(ErrorCodeMapper.map(code), message);
            }

            @Override
            public void onVfListLoad(List<TTVfObject> vfList) {
                Logger.debug(TAG, decode(31, 54, -21769));
                StatisticReporter.getInstance().reportTimedEvent(posId, decode(54, 62, -27085), requestId, SystemClock.elapsedRealtime() - startReqTime);
                // convertList stays null when the SDK passes a null list, so notifyListIfReady
                // then receives null rather than an empty list. Null entries are skipped, so a
                // list of three with one null entry yields two ads.
                List<AdData2> convertList = null;
                if (vfList != null) {
                    convertList = new ArrayList<>();
                    for (TTVfObject vfObject : vfList) {
                        if (vfObject != null) {
                            VfNativeAd vfNativeAd = new VfNativeAd(vfObject, posId, material, requestId);
                            convertList.add(vfNativeAd);
                        }
                    }
                }

                final List<AdData2> list = convertList;
                // This readiness check always returns true, so the list counts as ready as soon as
                // it arrives.
                Callable<Boolean> callable = new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return true;
                    }

                };
                notifyListIfReady(callable, list);
            }
        });
        return true;
    }
}
