/*
 * Loads, renders and shows an express interstitial ad through the injected TTVfNative loader,
 * within the InterstitialAdBase lifecycle. loadAd builds a slot request and passes the loader a
 * callback. The callback takes the first returned object, attaches an interaction listener and
 * calls render. Only a successful render stores that object in expressAd, through a callable
 * handed to notifySuccessWithCallable on the main looper; after that, showAd can display it.
 * Failures at each stage are reported to StatisticReporter with the time since the load began,
 * then passed to notifyError with SDK codes mapped by ErrorCodeMapper.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.banner.InterstitialAdBase;
import com.ixtavio.mobad.service.report.StatisticReporter;

import java.util.List;
import java.util.concurrent.Callable;

public class ExpressInteractionAd extends InterstitialAdBase implements InterstitialAd2 {
    // XOR-masked string data, read through decode()
    private static short[] ENCODED_STRINGS = {9040, 9051, 9063, 9052, 9051, 9027, 8980, 9046, 9025, 9024, 8980, 9050,
            9025, 9048, 9048, 8980, 9045, 9047, 9024, 9053, 9026, 9053, 9024, 9037, 2771, 2754, 2765, 2756, 2764, 2767,
            2762, 2765, 1521, 1521, 1445, 1504, 1527, 1527, 1514, 1527, 1445, 1515, 1514, 1521, 1445, 1516, 1515, 1516,
            1521};
    private static final String TAG = ExpressInteractionAd.class.getSimpleName();
    /**
     * Holds the application context of whatever Context was passed in, not that Context itself;
     * its main looper backs every Handler in this class.
     */
    private Context appContext;
    private TTVfNative adLoader;
    private String posId;
    /**
     * codeId is the slot id sent to the SDK, while posId is used only as the key for
     * StatisticReporter events.
     */
    private String codeId;
    /**
     * Stays null until onRenderSuccess's callable assigns it, and release sets it back to null;
     * showAd dereferences it, so it must only run after a successful render.
     */
    private TTNtExpressObject expressAd;
    /**
     * Written from the SDK click callback; the first click is reported with a true first-click
     * flag (!clicked) and later clicks with false.
     */
    private volatile boolean clicked = false;
    /**
     * Used to post click notifications onto the main looper.
     */
    private Handler mainHandler;

    // Decodes the slice [start, end) of the masked data with the given key
    private static String decode(int start, int end, int key) {
        // XORs each element of the slice with the key into a char, so the result's length is end -
        // start.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    public ExpressInteractionAd(Context activity, String posId, String codeId, int adStyle, TTVfNative adLoader, InterstitialAdListener listener) {
        super(adStyle, listener);
        this.appContext = activity.getApplicationContext();
        this.posId = posId;
        this.codeId = codeId;
        this.adLoader = adLoader;
        mainHandler = new Handler(appContext.getMainLooper());
    }

    @Override
    public int getAdType() {
        // Returns a fixed type code of 0 for this ad class.
        return 0;
    }

    @Override
    public void release() {
        // Releases the base state first, then destroys the SDK object; the null check covers a
        // release before any render succeeded.
        super.release();
        if (expressAd != null) {
            expressAd.destroy();
        }
        expressAd = null;
    }

    @Override
    protected boolean showAd(Activity activity) {
        // A null activity is logged and rejected with false, before expressAd is touched.
        if (activity == null) {
            Logger.debug(TAG, decode(0, 24, 9012));
            return false;
        }
        // Relies on expressAd having been set by a successful render.
        expressAd.showInteractionExpressAd(activity);
        return true;
    }

    @Override
    protected boolean loadAd(final String requestId) {
        // With the SDK not initialised, nothing is requested, so the report uses code -20001 and a
        // duration of 0, and the listener gets error -1; the method still returns true, so failure
        // is signalled only through notifyError.
        if (!TTVfSdk.isInitSuccess()) {
            StatisticReporter.getInstance().reportWithCount(posId, decode(24, 32, 2723), requestId,
                    -20001, 0);
            notifyError(-1, decode(32, 49, 1413));
            return true;
        }
        // Requests an express view of accepted size 264 by 0 and images of 600 by 600, with deep
        // links enabled and download type 1.
        VfSlot vfSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setDownloadType(1)
                .setExpressViewAcceptedSize(264, 0)
                .setImageAcceptedSize(600, 600)
                .build();
        // elapsedRealtime is monotonic, so every duration computed below as now minus startTime is
        // unaffected by wall-clock changes.
        final long startTime=SystemClock.elapsedRealtime();
        // The callback captures requestId and startTime, so every report from this load and its
        // render shares them.
        adLoader.loadItExpressVi(vfSlot, new TTVfNative.NtExpressVfListener() {
            private final short[] encodedStrings = {-21804, -21804, -21815, -21778, -21772, -21787, -21774, -21773,
                    -21772, -21783, -21772, -21783, -21791, -21780, -21823, -21788, -21856, -21777, -21778, -21819,
                    -21774, -21774, -21777, -21774, -21856, -21779, -21773, -21785, -21827, -18201, -18186, -18183,
                    -18192, -18184, -18181, -18178, -18183, -10116, -10116, -10143, -10170, -10148, -10163, -10150,
                    -10149, -10148, -10175, -10148, -10175, -10167, -10172, -10135, -10164, -10232, -10169, -10170,
                    -10138, -10167, -10148, -10175, -10146, -10163, -10131, -10160, -10152, -10150, -10163, -10149,
                    -10149, -10135, -10164, -10140, -10169, -10167, -10164, -9587, -9587, -9511, -9584, -9577, -9587,
                    -9572, -9589, -9576, -9574, -9587, -9584, -9578, -9577, -9511, -9579, -9578, -9576, -9571, -9511,
                    -9572, -9580, -9591, -9587, -9600, -16022, -16005, -16012, -16003, -16011, -16010, -16013, -16012,
                    -11745, -11762, -11775, -11768, -11776, -11773, -11770, -11775};

            // Same XOR decoding as the outer decode, but over this callback's own array.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onError(int code, String message) {
                // Reports the raw SDK code with the elapsed time, but passes the code through
                // ErrorCodeMapper before notifying; the SDK message is forwarded unchanged.
                Logger.debug(TAG, decode(0, 29, -21888) + message);
                StatisticReporter.getInstance().reportWithCount(posId, decode(29, 37, -18281), requestId, code,
                        SystemClock.elapsedRealtime() - startTime);
                notifyError(ErrorCodeMapper.map(code), message);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                Logger.debug(TAG, decode(37, 75, -10200));
                // Decoded once and shared by the null-element branch and the empty-list branch.
                String errMsg=decode(75, 100, -9479);
                // Only the first element is used; any others in the list are ignored.
                if (list != null && list.size() > 0) {
                    final TTNtExpressObject object = list.get(0);
                    if (object == null){
                        // A null first element is treated like an empty list: code -20000, elapsed
                        // time, and error -1.
                        StatisticReporter.getInstance().reportWithCount(posId, decode(100, 108, -16102), requestId,
                                -20000, SystemClock.elapsedRealtime() - startTime);
                        notifyError(-1, errMsg);
                        return;
                    }
                    // The listener is attached before render so that the render result callbacks
                    // reach it.
                    object.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
                        private final short[] encodedStrings = {-32032, -32032, -32003, -32038, -32064, -32047,
                                -32058, -32057, -32064, -32035, -32064, -32035, -32043, -32040, -32011, -32048, -32108,
                                -32037, -32038, -32011, -32048, -32009, -32040, -32035, -32041, -32033, -32047, -32048,
                                -29825, -29842, -29855, -29848, -29856, -29853, -29850, -29855, -23321, -23321, -23302,
                                -23331, -23353, -23338, -23359, -23360, -23353, -23334, -23353, -23334, -23342, -23329,
                                -23310, -23337, -23405, -23332, -23331, -23310, -23337, -23305, -23334, -23360, -23330,
                                -23334, -23360, -23360, -18715, -18700, -18693, -18702, -18694, -18695, -18692, -18693,
                                4511, 4511, 4482, 4517, 4543, 4526, 4537, 4536, 4543, 4514, 4543, 4514, 4522, 4519, 4490,
                                4527, 4587, 4516, 4517, 4505, 4526, 4517, 4527, 4526, 4537, 4493, 4522, 4514, 4519, 16353,
                                16368, 16383, 16374, 16382, 16381, 16376, 16383, -20423, -20423, -20444, -20477, -20455,
                                -20472, -20449, -20450, -20455, -20476, -20455, -20476, -20468, -20479, -20436, -20471,
                                -20403, -20478, -20477, -20417, -20472, -20477, -20471, -20472, -20449, -20418, -20456,
                                -20466, -20466, -20472, -20450, -20450, -20090, -20073, -20072, -20079, -20071, -20070,
                                -20065, -20072, 23552, 23552, 23581, 23610, 23584, 23601, 23590, 23591, 23584, 23613,
                                23584, 23613, 23605, 23608, 23573, 23600, 23668, 23611, 23610, 23573, 23600, 23559,
                                23612, 23611, 23587, 17364, 17349, 17354, 17347, 17355, 17352, 17357, 17354};

                        // XOR-decodes a slice of this listener's own array.
                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encodedStrings[start + index] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void onClicked(View view, int interactionType) {
                            // Reports the interaction type and description from InteractionHelper
                            // plus the first-click flag, sets the flag, then posts notifyClick to
                            // the main looper.
                            Logger.debug(TAG, decode(0, 28, -32076));
                            StatisticReporter.getInstance().reportDeviceEvent(posId, decode(28, 36, -29937), requestId,
                                    InteractionHelper.getInteractionType(interactionType),InteractionHelper.getInteractionDesc(interactionType),!clicked);
                            clicked = true;
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    notifyClick();
                                }
                            });
                        }

                        @Override
                        public void onDismiss() {
                            // Reports the dismissal and notifies the base class; expressAd is not
                            // cleared here.
                            Logger.debug(TAG, decode(36, 64, -23373));
                            StatisticReporter.getInstance().reportWithTexts(posId, decode(64, 72, -18795), requestId);
                            notifyDismiss();
                        }

                        @Override
                        public void onRenderFail(View view, String message, int code) {
                            // Destroys the failed object and notifies with the mapped code;
                            // expressAd is not assigned, so it keeps its previous value, which is
                            // null on a first load.
                            Logger.debug(TAG, decode(72, 101, 4555));
                            StatisticReporter.getInstance().reportWithCount(posId, decode(101, 109, 16273), requestId, code,
                                    SystemClock.elapsedRealtime() - startTime);
                            object.destroy();
                            notifyError(ErrorCodeMapper.map(code), message);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The reported duration covers both load and render, measured from
                            // startTime. The callable posted below is the only place expressAd is
                            // assigned, so the object becomes showable only through
                            // notifySuccessWithCallable.
                            Logger.debug(TAG, decode(109, 141, -20371));
                            StatisticReporter.getInstance().reportTimedEvent(posId, decode(141, 149, -19978), requestId,
                                    SystemClock.elapsedRealtime() - startTime);
                            Handler handler = new Handler(appContext.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifySuccessWithCallable(new Callable<Boolean>() {

                                        @Override
                                        public Boolean call() throws Exception {
                                            expressAd = object;
                                            return true;
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onShow(View view, int type) {
                            // Reports the show with a true flag and notifies the base class.
                            Logger.debug(TAG, decode(149, 174, 23636));
                            StatisticReporter.getInstance().reportSimpleEvent(posId, decode(174, 182, 17316), requestId,true);
                            notifyShow();
                        }
                    });
                    // Starts rendering; the outcome arrives through onRenderSuccess or
                    // onRenderFail.
                    object.render();
                }else {
                    // A null or empty list is reported with code -20000 and notified as error -1.
                    StatisticReporter.getInstance().reportWithCount(posId, decode(108, 116, -11665), requestId,
                            -20000, SystemClock.elapsedRealtime() - startTime);
                    notifyError(-1, errMsg);
                }

            }
        });
        // Returns true whether or not the request succeeds; the outcome arrives later through the
        // callbacks.
        return true;
    }
}
