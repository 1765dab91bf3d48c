/*
 * Wraps one SDK feed object as an AdData2 and exposes its title, description, icons, images,
 * creative type and video length. It also binds the object to host views. The host is expected to
 * call bindClickViews first, which sets the click container and registers clickable views.
 * bindMediaView needs that container: it adds the ad container to the click list, registers the
 * list again, attaches a video listener and places the SDK's ad view inside the container. The
 * shared interactionListener turns SDK show and click callbacks into at most one exposure and one
 * click for the AdEventListener, while video and binding errors go to the AdInteractionListener.
 */
package com.ixtavio.mobad.tt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.TTImage;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTVfObject;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.nativead.AdEventListener;
import com.ixtavio.mobad.api.nativead.AdInteractionListener;
import com.ixtavio.mobad.api.nativead.AdMaterial;
import com.ixtavio.mobad.api.nativead.MaterialImage;
import com.ixtavio.mobad.api.nativead.AdData2;
import com.ixtavio.mobad.service.report.StatisticReporter;

import java.util.ArrayList;
import java.util.List;

public class VfNativeAd implements AdData2 {
    private static short[] encoded = {2993, 2992, 2987, 2998, 3001, 2982, 2960, 2993, 2974, 3003, 2969, 3006, 2998, 2995,
            3002, 3003, 3071, 3004, 2992, 3003, 3002, 3042, 1877, 1812, 1802, 1822, 1860, 4502, 4493, 4500, 4500, 4768,
            4768, 4794, 4757, 4736, 4765, 4738, 4753, 4789, 4752, 4784, 4757, 4736, 4757, 7539, 7515, 7514, 7511, 7519,
            7528, 7511, 7515, 7497, 7454, 7517, 7505, 7504, 7501, 7498, 7519, 7511, 7504, 7515, 7500, 7454, 7511, 7501,
            7454, 7504, 7499, 7506, 7506, 3121, 3121, 3115, 3076, 3089, 3084, 3091, 3072, 3108, 3073, 3105, 3076, 3089,
            3076, 2335, 2324, 2323, 2329, 2397, 2313, 2322, 2397, 2315, 2324, 2328, 2314};
    private TTVfObject vfObject;
    /**
     * Latches set by interactionListener so that the exposure and click callbacks fire at most
     * once per ad.
     */
    private boolean exposed = false;
    private boolean clicked = false;
    private String posId;
    private AdEventListener listener;
    /**
     * Lazily built caches that are null until first requested, and that stay null afterwards when
     * the SDK has no icon or image list.
     */
    private List<AdMaterial> iconList;
    private List<AdMaterial> imageList;
    /**
     * Views registered for clicks. The list grows with each bindClickViews call and gains the
     * media container in bindMediaView, so binding the same host list twice adds its views twice.
     */
    private List<View> clickViews = new ArrayList<View>();
    /**
     * Set only by bindClickViews; while it is null, bindMediaView attaches nothing and only
     * reports an error.
     */
    private FrameLayout clickContainer;
    private FrameLayout adContainer;
    /**
     * Ad view last attached to adContainer, kept so that detachAdView can remove it.
     */
    private View adView;
    /**
     * Material supplied by the loader and returned unchanged by getLogo.
     */
    private AdMaterial logo;
    /**
     * Receives video and binding errors. It is set only by bindMediaView with a non-null argument,
     * so passing null later keeps the earlier listener.
     */
    private AdInteractionListener adListener;
    private String requestId;

    public VfNativeAd(TTVfObject vfObject, String posId, AdMaterial logo, String requestId) {
        this.vfObject = vfObject;
        this.logo = logo;
        this.posId = posId;
        this.requestId = requestId;
    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decode(int start, int end, int key) {
        // The output length is end - start, so the range must lie within the table, or the
        // allocation or the array access throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    @Override
    public String getTitle() {
        return vfObject.getTitle();
    }

    @Override
    public void bindMediaView(Context context, final FrameLayout adContainer, AdInteractionListener adListener) {
        if (adListener != null) {
            this.adListener = adListener;
        }
        // Both containers are required. Without a clickContainer from bindClickViews, no view is
        // attached and reportError posts an error instead.
        if (adContainer != null && (clickContainer != null)) {
            if (vfObject != null && vfObject instanceof TTVfObject) {
                if (clickViews != null) {
                    // The contains check keeps repeated binds with the same container from adding
                    // it to the list twice.
                    if (!clickViews.contains(adContainer)) {
                        clickViews.add(adContainer);
                    }
                    // Registers the accumulated list as both the click views and the creative
                    // views, so the media container becomes clickable too.
                    vfObject.registerViewForInteraction(clickContainer, clickViews, clickViews, interactionListener);
                }

                this.adContainer = adContainer;
                // Video callbacks are logged. Only start, completion and error reach adListener,
                // and each reads the field at callback time, so a listener replaced by a later
                // bind is the one that gets notified.
                vfObject.setVideoListener(new TTVfObject.VideoVfListener() {
                    private static short[] encoded = {26336, 26336, 26362, 26325, 26304, 26333, 26306, 26321, 26357, 26320,
                            26352, 26325, 26304, 26325, 24547, 24547, 24569, 24534, 24515, 24542, 24513, 24530, 24566,
                            24531, 24563, 24534, 24515, 24534, 24471, 24536, 24537, 24551, 24517, 24536, 24528, 24517,
                            24530, 24516, 24516, 24546, 24519, 24531, 24534, 24515, 24530, -3302, -3302, -3328, -3281,
                            -3270, -3289, -3272, -3285, -3313, -3286, -3318, -3281, -3270, -3281, -1208, -1208, -1198,
                            -1155, -1176, -1163, -1174, -1159, -1187, -1160, -1192, -1155, -1176, -1155, -1220, -1165,
                            -1166, -1206, -1163, -1160, -1159, -1165, -1187, -1160, -1185, -1165, -1167, -1172, -1168,
                            -1159, -1176, -1159, -2744, -2744, -2734, -2691, -2712, -2699, -2710, -2695, -2723, -2696,
                            -2728, -2691, -2712, -2691, -12109, -12109, -12119, -12154, -12141, -12146, -12143, -12158,
                            -12122, -12157, -12125, -12154, -12141, -12154, -12089, -12152, -12151, -12111, -12146,
                            -12157, -12158, -12152, -12122, -12157, -12124, -12152, -12151, -12141, -12146, -12151,
                            -12142, -12158, -12105, -12149, -12154, -12130, -8944, -8944, -8950, -8923, -8912, -8915,
                            -8910, -8927, -8955, -8928, -8960, -8923, -8912, -8923, -8780, -8780, -8786, -8831, -8812,
                            -8823, -8810, -8827, -8799, -8828, -8796, -8831, -8812, -8831, -8768, -8817, -8818, -8778,
                            -8823, -8828, -8827, -8817, -8795, -8814, -8814, -8817, -8814, -9389, -9389, -9465, -9406,
                            -9387, -9387, -9400, -9387, -9372, -9400, -9405, -9406, -9443, -10841, -10770, -10759,
                            -10759, -10780, -10759, -10837, -10778, -10760, -10772, -10831, -13440, -13440, -13414,
                            -13387, -13408, -13379, -13406, -13391, -13419, -13392, -13424, -13387, -13408, -13387,
                            -13677, -13677, -13687, -13658, -13645, -13650, -13647, -13662, -13690, -13661, -13693,
                            -13658, -13645, -13658, -13593, -13656, -13655, -13679, -13650, -13661, -13662, -13656,
                            -13685, -13656, -13658, -13661, -30084, -30084, -30106, -30135, -30116, -30143, -30114,
                            -30131, -30103, -30132, -30100, -30135, -30116, -30135, -28406, -28406, -28400, -28353,
                            -28374, -28361, -28376, -28357, -28385, -28358, -28390, -28353, -28374, -28353, -28290,
                            -28367, -28368, -28408, -28361, -28358, -28357, -28367, -28385, -28358, -28402, -28353,
                            -28373, -28371, -28357, -28358, 23757, 23757, 23767, 23800, 23789, 23792, 23791, 23804,
                            23768, 23805, 23773, 23800, 23789, 23800, 22923, 22923, 22929, 22974, 22955, 22966, 22953,
                            22970, 22942, 22971, 22939, 22974, 22955, 22974, 23039, 22960, 22961, 22921, 22966, 22971,
                            22970, 22960, 22942, 22971, 22924, 22955, 22974, 22957, 22955, 22927, 22963, 22974, 22950};

                    // Decodes an XOR-obfuscated string from this listener's encoded table.
                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        Logger.debug(decode(0, 14, 26292), decode(14, 45, 24503));
                    }

                    @Override
                    public void onVideoComplete(TTVfObject ad) {
                        Logger.debug(decode(45, 59, -3250), decode(59, 91, -1252));
                        if (VfNativeAd.this.adListener != null) {
                            VfNativeAd.this.adListener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoContinuePlay(TTVfObject ad) {
                        Logger.debug(decode(91, 105, -2788), decode(105, 141, -12057));
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        Logger.debug(decode(141, 155, -8892), decode(155, 182, -8736));
                        if (VfNativeAd.this.adListener != null) {
                            // The mapped code is passed as the error code and also embedded in the
                            // message, followed by the SDK's extra code.
                            VfNativeAd.this.adListener.onError(ErrorCodeMapper.map(errorCode), decode(182, 195, -9433) + ErrorCodeMapper.map(errorCode) + decode(195, 206, -10869) + extraCode);
                        }
                    }

                    @Override
                    public void onVideoLoad(TTVfObject ad) {
                        Logger.debug(decode(206, 220, -13356), decode(220, 246, -13625));
                    }

                    @Override
                    public void onVideoPaused(TTVfObject ad) {
                        Logger.debug(decode(246, 260, -30168), decode(260, 290, -28322));
                    }

                    @Override
                    public void onVideoStartPlay(TTVfObject ad) {
                        Logger.debug(decode(290, 304, 23705), decode(304, 337, 23007));
                        if (VfNativeAd.this.adListener != null) {
                            VfNativeAd.this.adListener.onVideoStart();
                        }
                    }

                });
                // An ad view that already sits in this container is left in place and nothing is
                // cleared. One held by another parent is detached first, because a view can have
                // only one parent and addView would throw otherwise.
                adView = vfObject.getAdView();
                if (adView != null) {
                    if (adView.getParent() != null) {
                        if (adContainer == adView.getParent()) {
                            return;
                        } else {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                    }
                    // Clears the container so that the ad view becomes its only child.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
            // Returns here even when vfObject is null, so only missing containers reach
            // reportError.
            return;
        }
        // Reports error code 10210 with a fixed message; reportError delivers it later on the main
        // thread.
        this.reportError(10210, decode(45, 73, 7486));
    }

    @Override
    public void bindClickViews(Context context, FrameLayout clickContainer, List<View> clickViewList) {
        // A null container or a null list makes the call a no-op and leaves clickContainer unset.
        if (clickContainer != null && clickViewList != null) {
            Logger.debug(decode(73, 87, 3173), decode(87, 99, 2429));
            // Host views are appended to clickViews. This call registers only the new list, and
            // the accumulated list is registered later by bindMediaView.
            clickViews.addAll(clickViewList);
            this.clickContainer = clickContainer;
            vfObject.registerViewForInteraction(clickContainer, clickViewList, clickViewList, interactionListener);
        }
    }

    @Override
    public void setAdEventListener(AdEventListener adEvent) {
        listener = adEvent;
    }

    @Override
    public String getDesc() {
        return vfObject.getDescription();
    }

    @Override
    public List<AdMaterial> getIconList() {
        if (iconList != null) {
            return iconList;
        }
        // Once built, the icon list is cached. When the SDK has no icon the list stays null, and
        // the lookup runs again on the next call.
        if (vfObject.getIcon() != null) {
            iconList = new ArrayList<AdMaterial>();
            iconList.add(new MaterialImage(vfObject.getIcon().getImageUrl(), ""));
        }
        return iconList;
    }

    @Override
    public List<AdMaterial> getImageList() {
        if (imageList != null) {
            return imageList;
        }
        // Cached after the first call unless the SDK returned null, in which case each call asks
        // the SDK again.
        imageList = convertImages(vfObject.getImageList());
        return imageList;
    }

    private List<AdMaterial> convertImages(List<TTImage> source) {
        // A null source yields null rather than an empty list. Each image becomes a material built
        // from its URL, with an empty second argument.
        if (source == null) {
            return null;
        }
        List<AdMaterial> aimageList = new ArrayList<AdMaterial>();
        for (TTImage img : source) {
            aimageList.add(new MaterialImage(img.getImageUrl(), ""));
        }
        return aimageList;
    }

    // Maps the SDK image mode to the creative type.
    @Override
    public int getCreativeType() {
        int adType = 0;
        // For example, an image mode of 4 returns 8 and a mode of 5 returns 13; any mode not
        // listed returns 0.
        switch (vfObject.getImageMode()) {
            case 2: {
                adType = 7;
                break;
            }
            case 3: {
                adType = 6;
                break;
            }
            case 4: {
                adType = 8;
                break;
            }
            case 5: {
                adType = 13;
                break;
            }
            default: {
                adType = 0;
                break;
            }
        }
        return adType;
    }

    @Override
    public int getVideoDuration() {
        // The SDK duration is multiplied by 1000 and truncated toward zero, so 15.5 becomes 15500.
        return (int) (vfObject.getVideoDuration() * 1000f);
    }

    @Override
    public AdMaterial getLogo() {
        return logo;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public String getButtonText() {
        return vfObject.getButtonText();
    }

    @Override
    public void detachAdView() {
        // Removes only the view recorded by bindMediaView. The fields are kept, so a later
        // bindMediaView can attach the view again.
        if (adContainer != null && adView != null) {
            adContainer.removeView(adView);
        }
    }

    /**
     * One listener instance is shared by every registration call, so the exposed and clicked
     * latches apply across all registered views.
     */
    private TTNtObject.AdInteractionListener interactionListener = new TTNtObject.AdInteractionListener() {
        private static short[] encoded = {-31647, -31647, -31621, -31660, -31679, -31652, -31677, -31664, -31628, -31663,
                -31631, -31660, -31679, -31660, -29744, -29744, -29750, -29723, -29712, -29715, -29710, -29727, -29755,
                -29728, -29760, -29723, -29712, -29723, -29788, -29717, -29718, -29755, -29728, -29753, -29720, -29715,
                -29721, -29713, -29727, -29728, -19368, -19368, -19390, -19347, -19336, -19355, -19334, -19351, -19379,
                -19352, -19384, -19347, -19336, -19347, -23377, -23377, -23371, -23398, -23409, -23406, -23411, -23394,
                -23366, -23393, -23361, -23398, -23409, -23398, -23333, -23404, -23403, -23366, -23393, -23368, -23415,
                -23394, -23398, -23409, -23406, -23411, -23394, -23368, -23401, -23406, -23400, -23408, -20475, -20460,
                -20453, -20462, -20454, -20455, -20452, -20453, 20054, 20054, 20044, 20067, 20086, 20075, 20084, 20071,
                20035, 20070, 20038, 20067, 20086, 20067, 23368, 23368, 23378, 23421, 23400, 23413, 23402, 23417, 23389,
                23416, 23384, 23421, 23400, 23421, 23356, 23411, 23410, 23389, 23416, 23375, 23412, 23411, 23403, 30287,
                30302, 30289, 30296, 30288, 30291, 30294, 30289};

        // Decodes an XOR-obfuscated string from this listener's encoded table.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onClicked(View view, TTNtObject ad) {
            // Plain clicks are only logged; click reporting and onAdClicked happen in
            // onCreativeClick.
            Logger.debug(decode(0, 14, -31691), decode(14, 40, -29820));
        }

        @Override
        public void onCreativeClick(final View view, TTNtObject ad) {
            Logger.debug(decode(40, 54, -19444), decode(54, 86, -23301));
            // Every creative click is reported. The final flag is true only for the first click.
            StatisticReporter.getInstance().reportDeviceEvent(posId, decode(86, 94, -20363), requestId, InteractionHelper.getInteractionType(ad.getInteractionType()), InteractionHelper.getInteractionDesc(ad.getInteractionType()), !clicked);
            // clicked latches on the first click, with or without a listener, so only that click
            // delivers onAdClicked.
            if (!clicked) {
                clicked = true;
                if (view != null) {
                    // Posts the callback to the main looper of the clicked view's context, so
                    // onAdClicked runs on the UI thread. listener is read when the task runs, so a
                    // listener set in between is the one called.
                    Handler handler = new Handler(view.getContext().getMainLooper());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }

                    });
                } else if (listener != null) {
                    // With no view, onAdClicked runs on whatever thread invoked this callback.
                    listener.onAdClicked();
                }
            }
        }

        @Override
        public void onShow(TTNtObject ad) {
            Logger.debug(decode(94, 108, 19970), decode(108, 131, 23324));
            // exposed latches whether or not a listener exists, so a listener set after the first
            // show never receives onAdExposed. Inside this branch, !exposed is always true.
            if (!exposed) {
                StatisticReporter.getInstance().reportSimpleEvent(posId, decode(131, 139, 30271), requestId, !exposed);
                // Set after reporting so that the report's first-show flag is computed before the
                // latch closes.
                exposed = true;
                if (listener != null) {
                    listener.onAdExposed();
                }
            }
        }

    };

    private void reportError(final int code, final String message) {
        // Builds log text from the code and the message, and substitutes a fixed placeholder when
        // the message is null.
        String err = decode(0, 22, 3039) + code + decode(22, 27, 1913) + ((message != null) ? message : decode(27, 31, 4600));
        Logger.debug(decode(31, 45, 4852), err);

        // Without adListener nothing is delivered. With one, onError runs later on the main
        // thread, and a null message becomes an empty string.
        if (adListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    adListener.onError(code, (message == null) ? "" : message);
                }

            });
        }
    }
}
