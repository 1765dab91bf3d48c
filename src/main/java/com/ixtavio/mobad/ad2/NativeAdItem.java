/*
 * Wraps one unified native ad item from the com.qq.e SDK as an AdData2, and reads title,
 * description, icons, images, creative type and button text from it. It registers itself as that
 * item's event listener, so SDK clicks, exposures and errors flow to the AdEventListener and to
 * StatisticReporter. bindMediaView places a container holding a MediaView into the caller's
 * FrameLayout and binds video playback to it. Video start, completion and errors are forwarded to
 * the AdInteractionListener. detachAdView clears the event listener and destroys the SDK item.
 */
package com.ixtavio.mobad.ad2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.api.nativead.AdData2;
import com.ixtavio.mobad.api.nativead.AdEventListener;
import com.ixtavio.mobad.api.nativead.AdInteractionListener;
import com.ixtavio.mobad.api.nativead.AdMaterial;
import com.ixtavio.mobad.api.nativead.MaterialImage;
import com.ixtavio.mobad.service.report.StatisticReporter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAdItem implements AdData2,NativeADEventListener {

    /**
     * Character table read by the $(start, end, key) helper below; every log tag, log message,
     * button text and report event name in this class is a slice of it.
     */
    private static short[] $ = {2862, 2863, 2868, 2857, 2854, 2873, 2831, 2862, 2817, 2852, 2822, 2849, 2857, 2860,
            2853, 2852, 2912, 2851, 2863, 2852, 2853, 2941, 8027, 7962, 7940, 7952, 8010, 3341, 3350, 3343, 3343, 1973,
            1974, 1958, 1980, 1939, 1926, 1947, 1924, 1943, 1971, 1942, 1924, 1939, 1948, 1937, 1943, 1974, 1939, 1926,
            1939, 947, 944, 928, 954, 917, 896, 925, 898, 913, 949, 912, 898, 917, 922, 919, 913, 944, 917, 896, 917,
            926, 917, 914, 920, 945, 921, 920, 917, 925, 938, 917, 921, 907, 988, 926, 905, 904, 988, 922, 910, 925,
            913, 921, 944, 925, 901, 915, 905, 904, 988, 917, 911, 988, 914, 905, 912, 912, 2949, 2989, 2988, 2977,
            2985, 2974, 2977, 2989, 3007, 3048, 2987, 2983, 2982, 3003, 3004, 2985, 2977, 2982, 2989, 3002, 3048, 2977,
            3003, 3048, 2982, 3005, 2980, 2980, 7171, 7176, 7183, 7173, 7212, 7172, 7173, 7176, 7168, 7223, 7176, 7172,
            7190, 7233, 7171, 7188, 7189, 7233, 7180, 7215, 7168, 7189, 7176, 7191, 7172, 7205, 7168, 7189, 7168, 7233,
            7176, 7186, 7233, 7183, 7188, 7181, 7181, 32752, 24242, 16706, -32716, 20784, 28786, 18028, 22146, 17715,
            17712, 17696, 17722, 17685, 17664, 17693, 17666, 17681, 17717, 17680, 17666, 17685, 17690, 17687, 17681,
            17712, 17685, 17664, 17685, 17946, 17945, 17929, 17939, 17980, 17961, 17972, 17963, 17976, 17948, 17977,
            17963, 17980, 17971, 17982, 17976, 17945, 17980, 17961, 17980, 18045, 17970, 17971, 17948, 17945, 17950,
            17969, 17972, 17982, 17974, 17976, 17977, 22423, 22420, 22404, 23033, 19124, -1059, -1058, -1074, -1068,
            -1029, -1042, -1037, -1044, -1025, -1061, -1026, -1044, -1029, -1036, -1031, -1025, -1058, -1029, -1042,
            -1029, -1094, -1035, -1036, -1061, -1058, -1057, -1048, -1048, -1035, -1048, -1094, -1033, -1047, -1027,
            -1113, -7817, -7820, -7836, -7810, -7855, -7868, -7847, -7866, -7851, -7823, -7852, -7866, -7855, -7842,
            -7853, -7851, -7820, -7855, -7868, -7855, -2047, -2046, -2030, -1978, -2045, -2028, -2028, -2039, -2028,
            -1978, -2037, -2027, -2047, -1956, 4146, 4145, 4129, 4155, 4116, 4097, 4124, 4099, 4112, 4148, 4113, 4099,
            4116, 4123, 4118, 4112, 4145, 4116, 4097, 4116, 8576, 8579, 8595, 8585, 8614, 8627, 8622, 8625, 8610, 8582,
            8611, 8625, 8614, 8617, 8612, 8610, 8579, 8614, 8627, 8614, 8679, 8616, 8617, 8582, 8579, 8578, 8639, 8631,
            8616, 8628, 8610, 8611, 10734, 10733, 10749, 2928, 2931, 2915, 2937, 2902, 2883, 2910, 2881, 2898, 2934,
            2899, 2881, 2902, 2905, 2900, 2898, 2931, 2902, 2883, 2902, 5995, 5992, 6008, 5986, 5965, 5976, 5957, 5978,
            5961, 5997, 5960, 5978, 5965, 5954, 5967, 5961, 5960, 5965, 5976, 5965, 5900, 5955, 5954, 5997, 5992, 6015,
            5976, 5965, 5976, 5977, 5983, 5999, 5956, 5965, 5954, 5963, 5961, 5960};

    /**
     * 自动播放策略
     */
    private int autoPlayPolicy = 0;

    /**
     * 自动播放时的声音开关
     */
    private boolean autoPlayMuted = true;
    /**
     * 是否需要封面图
     */
    private boolean needCoverImage = true;
    /**
     * 是否需要进度条显示
     */
    private boolean needProgressBar = true;
    /**
     * 是否支持视频详情页
     */
    private boolean enableDetailPage = true;
    /**
     * 是否支持用户控制播放
     */
    private boolean enableUserControl = false;

    /**
     * Placement id sent with each click and exposure report.
     */
    private String posId;

    /**
     * Built lazily by getIconList and cached; stays null while the SDK gives no icon URL.
     */
    private List<AdMaterial> iconList;
    /**
     * Built lazily by getImageList; after the first call it is a list, possibly empty, and never
     * null.
     */
    private List<AdMaterial> imageList;
    /**
     * Returned unchanged by getLogo; the loader passes its MaterialImage built from the secure id
     * here.
     */
    private AdMaterial logo;
    /**
     * Every getter and binder reads this SDK item; the constructor needs it non-null because it
     * registers the listener on it at once.
     */
    public NativeUnifiedADData nativeAdData;
    /**
     * Receives click, exposure and ad-error callbacks; detachAdView sets it to null so later SDK
     * events are dropped.
     */
    private AdEventListener adEventListener;
    /**
     * Receives video and bind errors; set only by bindMediaView with a non-null listener.
     */
    private AdInteractionListener interactionListener;
    private AdContainerView adContainer;
    private MediaView mediaView;
    private VideoOption videoOption;
    /**
     * Guards onADExposed so the exposure report and callback happen once per item.
     */
    private boolean exposed = false;
    /**
     * Guards onADClicked so the listener hears only the first click, while each click is still
     * reported.
     */
    private boolean clicked = false;
    /**
     * Source string passed to StatisticReporter; the loader fills it with its request token.
     */
    private String adSource;

    /**
     * 解码字符串表中以异或掩码保存的字符串
     */
    private static String $(int start, int end, int key) {
        // The output has end - start chars, and each one is the table entry XORed with key and cut
        // to 16 bits; for example $(22, 27, key) gives a five-character string.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Registering this object as the SDK event listener before anything else means the SDK events
     * handled below reach this item from the start.
     */
    public NativeAdItem(Context poContext,NativeUnifiedADData data,String posId,AdMaterial logo,String adSource) {
        this.nativeAdData = data;
        this.logo = logo;
        this.adSource = adSource;
        nativeAdData.setNativeAdEventListener(this);
        this.posId = posId;
        // The options are read from the fields at construction time, so changing autoPlayPolicy or
        // the other flags afterwards has no effect on playback.
        videoOption = new VideoOption.Builder()
            .setAutoPlayMuted(autoPlayMuted)
            .setAutoPlayPolicy(autoPlayPolicy)
            .setNeedCoverImage(needCoverImage)
            .setNeedProgressBar(needProgressBar)
            .setEnableDetailPage(enableDetailPage)
            .setEnableUserControl(enableUserControl)
        .build();
        // The container and media view are created once per item and reused by every bindMediaView
        // call.
        adContainer = new AdContainerView(poContext);
        // One MediaView per item, placed inside the container so moving the container between
        // layouts moves the video surface with it.
        mediaView = new MediaView(poContext);
        adContainer.addView(mediaView);
        // When the container reports a resume, SDK playback is resumed; the null check covers a
        // missing SDK item.
        adContainer.setResumeCallback(new AdContainerView.ResumeCallback() {
            @Override
            public void onResume() {
                if (nativeAdData != null) {
                    nativeAdData.resume();
                }
            }
        });
    }

    /**
     * Logs a composed message, then posts onError to the main looper, so the listener runs on the
     * UI thread whatever thread calls this; a null msg reaches the listener as an empty string.
     */
    private void notifyError(final int code,final String msg) {
        String error = $(0, 22, 2880) + code + $(22, 27, 8055) + (msg != null ? msg : $(27, 31, 3427));
        Logger.debug($(31, 51, 2034), error);
        // With no interaction listener only the log line is written.
        if (interactionListener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                interactionListener.onError(code, msg == null ? "" : msg);
            }
        });
    }

    @Override
    public String getTitle() {
        return nativeAdData.getTitle();
    }

    @Override
    public void bindMediaView(Context poContext, FrameLayout frameLayout,AdInteractionListener listener) {
        if(poContext == null){
            return;
        }

        if(listener!=null) {
            interactionListener = listener;
        }
        String TAG = $(51, 71, 1012);
        if (frameLayout == null) {
            Logger.warn(TAG, $(71, 108, 1020));
            notifyError(10210,
                    $(108, 136, 3016));
            return;
        }
        if (nativeAdData == null) {
            Logger.warn(TAG, $(136, 173, 7265));
            return;
        }
        // Clears whatever the caller had in the layout so the ad container is its only child.
        frameLayout.removeAllViews();
        // An Android view may have only one parent, and addView throws IllegalStateException
        // otherwise, so a container still attached from an earlier bind is detached first.
        if(adContainer.getParent()!=null){
            ViewGroup parent = ((ViewGroup)adContainer.getParent());
            parent.removeView(adContainer);
        }
        frameLayout.addView(adContainer);
        // The media listener logs every video event, but forwards only start, completion and error
        // to the interaction listener.
        nativeAdData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
            // Separate character table for the anonymous media listener, decoded by its own $
            // helper below.
            private static short[] $ = {-21236, -21233, -21217, -21243, -21206, -21185, -21214, -21187, -21202, -21238,
                    -21201, -21187, -21206, -21211, -21208, -21202, -21233, -21206, -21185, -21206, -21361, -21364,
                    -21348, -21370, -21335, -21316, -21343, -21314, -21331, -21367, -21332, -21314, -21335, -21338,
                    -21333, -21331, -21364, -21335, -21316, -21335, -21272, -21337, -21338, -21346, -21343, -21332,
                    -21331, -21337, -21365, -21340, -21343, -21333, -21341, -21331, -21332, -24538, -24539, -24523,
                    -24529, -24576, -24555, -24568, -24553, -24572, -24544, -24571, -24553, -24576, -24561, -24574,
                    -24572, -24539, -24576, -24555, -24576, -24250, -24251, -24235, -24241, -24224, -24203, -24216,
                    -24201, -24220, -24256, -24219, -24201, -24224, -24209, -24222, -24220, -24251, -24224, -24203,
                    -24224, -24287, -24210, -24209, -24233, -24216, -24219, -24220, -24210, -24254, -24210, -24212,
                    -24207, -24211, -24220, -24203, -24220, -24219, -10430, -10431, -10415, -10421, -10396, -10383,
                    -10388, -10381, -10400, -10428, -10399, -10381, -10396, -10389, -10394, -10400, -10431, -10396,
                    -10383, -10396, -10459, -10390, -10389, -10413, -10388, -10399, -10400, -10390, -10432, -10377,
                    -10377, -10390, -10377, -10459, -10392, -10378, -10398, -10440, -16044, -16041, -16057, -16035,
                    -16014, -16025, -16006, -16027, -16010, -16046, -16009, -16027, -16014, -16003, -16016, -16010,
                    -16041, -16014, -16025, -16014, -14887, -14886, -14902, -14946, -14885, -14900, -14900, -14895,
                    -14900, -14851, -14895, -14886, -14885, -14972, -9592, -9535, -9514, -9514, -9525, -9514, -9596,
                    -9527, -9513, -9533, -9570, 32505, 32506, 32490, 32496, 32479, 32458, 32471, 32456, 32475, 32511,
                    32474, 32456, 32479, 32464, 32477, 32475, 32506, 32479, 32458, 32479, 30867, 30864, 30848, 30874,
                    30901, 30880, 30909, 30882, 30897, 30869, 30896, 30882, 30901, 30906, 30903, 30897, 30864, 30901,
                    30880, 30901, 30964, 30907, 30906, 30850, 30909, 30896, 30897, 30907, 30877, 30906, 30909, 30880,
                    13022, 13021, 13005, 13015, 13048, 13037, 13040, 13039, 13052, 13016, 13053, 13039, 13048, 13047,
                    13050, 13052, 13021, 13048, 13037, 13048, 12784, 12787, 12771, 12793, 12758, 12739, 12766, 12737,
                    12754, 12790, 12755, 12737, 12758, 12761, 12756, 12754, 12787, 12758, 12739, 12758, 12695, 12760,
                    12761, 12769, 12766, 12755, 12754, 12760, 12795, 12760, 12758, 12755, 12754, 12755, -7606, -7607,
                    -7591, -7613, -7572, -7559, -7580, -7557, -7576, -7604, -7575, -7557, -7572, -7581, -7570, -7576,
                    -7607, -7572, -7559, -7572, -3696, -3693, -3709, -3687, -3658, -3677, -3650, -3679, -3662, -3690,
                    -3661, -3679, -3658, -3655, -3660, -3662, -3693, -3658, -3677, -3658, -3593, -3656, -3655, -3711,
                    -3650, -3661, -3662, -3656, -3685, -3656, -3658, -3661, -3650, -3655, -3664, 2327, 2324, 2308, 2334,
                    2353, 2340, 2361, 2342, 2357, 2321, 2356, 2342, 2353, 2366, 2355, 2357, 2324, 2353, 2340, 2353,
                    1314, 1313, 1329, 1323, 1284, 1297, 1292, 1299, 1280, 1316, 1281, 1299, 1284, 1291, 1286, 1280,
                    1313, 1284, 1297, 1284, 1349, 1290, 1291, 1331, 1292, 1281, 1280, 1290, 1333, 1284, 1296, 1302,
                    1280, -15201, -15204, -15220, -15210, -15175, -15188, -15183, -15186, -15171, -15207, -15172,
                    -15186, -15175, -15178, -15173, -15171, -15204, -15175, -15188, -15175, -16155, -16154, -16138,
                    -16148, -16189, -16170, -16181, -16172, -16185, -16157, -16186, -16172, -16189, -16180, -16191,
                    -16185, -16154, -16189, -16170, -16189, -16254, -16179, -16180, -16140, -16181, -16186, -16185,
                    -16179, -16144, -16185, -16189, -16186, -16165, -14570, -14571, -14587, -14561, -14544, -14555,
                    -14536, -14553, -14540, -14576, -14539, -14553, -14544, -14529, -14542, -14540, -14571, -14544,
                    -14555, -14544, -16153, -16156, -16140, -16146, -16191, -16172, -16183, -16170, -16187, -16159,
                    -16188, -16170, -16191, -16178, -16189, -16187, -16156, -16191, -16172, -16191, -16256, -16177,
                    -16178, -16138, -16183, -16188, -16187, -16177, -16142, -16187, -16173, -16171, -16179, -16187,
                    -26661, -26664, -26680, -26670, -26627, -26648, -26635, -26646, -26631, -26659, -26632, -26646,
                    -26627, -26638, -26625, -26631, -26664, -26627, -26648, -26627, -20789, -20792, -20776, -20798,
                    -20755, -20744, -20763, -20742, -20759, -20787, -20760, -20742, -20755, -20766, -20753, -20759,
                    -20792, -20755, -20744, -20755, -20820, -20765, -20766, -20774, -20763, -20760, -20759, -20765,
                    -20769, -20744, -20755, -20738, -20744, 13958, 13957, 13973, 13967, 13984, 14005, 13992, 14007,
                    13988, 13952, 13989, 14007, 13984, 13999, 13986, 13988, 13957, 13984, 14005, 13984, 6777, 6778,
                    6762, 6768, 6751, 6730, 6743, 6728, 6747, 6783, 6746, 6728, 6751, 6736, 6749, 6747, 6778, 6751,
                    6730, 6751, 6686, 6737, 6736, 6760, 6743, 6746, 6747, 6737, 6765, 6730, 6737, 6734};

            /**
             * 解码字符串表中以异或掩码保存的字符串
             */
            private static String $(int start, int end, int key) {
                // Same XOR decoding as the outer helper, applied to this listener's own table.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onVideoInit() {
                Logger.debug($(195, 215, 32446),$(215, 247, 30932));
            }

            @Override
            public void onVideoLoading() {
                Logger.debug($(301, 321, -7667),$(321, 356, -3625));
            }

            @Override
            public void onVideoReady() {
                Logger.debug($(409, 429, -15144),$(429, 462, -16222));
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Logger.debug($(247, 267, 12953),$(267, 301, 12727));
            }

            @Override
            public void onVideoStart() {
                // Video start is one of the three events passed to the interaction listener.
                Logger.debug($(516, 536, -26724),$(536, 569, -20852));
                if (interactionListener != null) {
                    interactionListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                Logger.debug($(356, 376, 2384),$(376, 409, 1381));
            }

            @Override
            public void onVideoResume() {
                Logger.debug($(462, 482, -14511),$(482, 516, -16224));
            }

            @Override
            public void onVideoCompleted() {
                // Completion is forwarded as onVideoComplete.
                Logger.debug($(55, 75, -24479),$(75, 112, -24319));
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError(AdError adError) {
                // The SDK error code is mapped through ErrorMapper, and the mapped code is sent
                // both as the code argument and inside the message text.
                String msg = $(112, 150, -10491) + adError.getErrorMsg();
                Logger.debug($(150, 170, -16109), msg);
                if (interactionListener != null && adError != null) {
                    interactionListener.onError(ErrorMapper.map(adError.getErrorCode()), $(170, 184, -14914) + ErrorMapper.map(adError.getErrorCode()) + $(184, 195, -9564) + adError.getErrorMsg());
                }
            }

            @Override
            public void onVideoStop() {
                // Stop, like pause, resume, load and click, is only logged.
                Logger.debug($(569, 589, 14017),$(589, 621, 6718));
            }

            @Override
            public void onVideoClicked() {
                Logger.debug($(0, 20, -21173),$(20, 55, -21304));
            }
        });
    }

    @Override
    public void bindClickViews(Context poContext,FrameLayout frameLayout, List<View> list) {
        int width = 0;
        int height = 0;
        nativeAdData.bindAdToView(poContext, (NativeAdContainer)frameLayout, new FrameLayout.LayoutParams(width, height), list);
    }

    @Override
    public void setAdEventListener(AdEventListener listener) {
        // Replaces any earlier listener; null stops click, exposure and error callbacks.
        adEventListener = listener;
    }

    @Override
    public String getDesc() {
        return nativeAdData.getDesc();
    }

    @Override
    public List<AdMaterial> getIconList() {
        // A cached list is returned as is, so later SDK changes are not seen.
        if(iconList != null){
            return iconList;
        }
        // With an empty icon URL nothing is cached and null is returned, so the lookup runs again
        // on the next call.
        if(!TextUtils.isEmpty(nativeAdData.getIconUrl())){
            iconList = new ArrayList<AdMaterial>();
            iconList.add(new MaterialImage(nativeAdData.getIconUrl(),""));
        }
        return iconList;
    }

    @Override
    public List<AdMaterial> getImageList() {
        if(imageList != null){
            return imageList;
        }
        // Pattern type 3 is the same value getCreativeType maps to 8; it reads the SDK's URL list,
        // which may be null and then leaves the list empty.
        if(nativeAdData.getAdPatternType() == 3){
            imageList = new ArrayList<AdMaterial>();
            if (nativeAdData.getImgList() != null){
                for(String url : nativeAdData.getImgList()){
                    imageList.add(new MaterialImage(url,""));
                }
            }
        }else {
            // Every other pattern gives a list with at most one image, built from the single image
            // URL.
            imageList = new ArrayList<AdMaterial>();
            if (!TextUtils.isEmpty(nativeAdData.getImgUrl())) {
                imageList.add(new MaterialImage(nativeAdData.getImgUrl(), ""));
            }
        }
        return imageList;
    }

    /**
     * 将SDK的广告样式类型映射为内部的广告类型
     */
    @Override
    public int getCreativeType() {
        // Worked values: SDK type 1 gives 3, 2 gives 13, 3 gives 8, 4 gives 6, and any other value
        // gives 0.
        switch (nativeAdData.getAdPatternType()){
            case 1:
                return 3;
            case 2:
                return 13;
            case 3:
                return 8;
            case 4:
                return 6;
            default:
                return 0;
        }
    }

    @Override
    public int getVideoDuration() {
        return nativeAdData.getVideoDuration();
    }

    @Override
    public AdMaterial getLogo() {
        return logo;
    }

    @Override
    public boolean isValid() {
        // Reports every item as valid with no check on the SDK item.
        return true;
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public String getButtonText() {
        // One of two fixed four-character texts is chosen by whether the SDK marks the ad as an
        // app ad.
        if(nativeAdData.isAppAd()){
            return $(173, 177, 3913);
        }
        return $(177, 181, 8585);
    }

    @Override
    public void detachAdView() {
        // The listener is cleared first so callbacks raised while destroying are not forwarded.
        adEventListener = null;
        if(nativeAdData!=null) {
            nativeAdData.destroy();
        }
    }

    @Override
    public void onADClicked() {
        // Each click is reported, with the last argument true only for the first; the listener is
        // told only once.
        Logger.debug($(181, 201, 17780), $(201, 233, 18013));
        StatisticReporter.getInstance().reportDeviceEvent(posId, $(233, 236, 22512), adSource, $(236, 237, 22984), $(237, 238, 19077), !clicked);
        if (!clicked) {
            clicked = true;
            if (adEventListener != null) {
                adEventListener.onAdClicked();
            }
        }
    }

    @Override
    public void onADError(AdError adError) {
        // No deduplication: each SDK ad error is logged and forwarded with its code mapped through
        // ErrorMapper.
        String msg = $(238, 273, -1126) + adError.getErrorMsg();
        Logger.debug($(273, 293, -7888), msg);
        if (adEventListener != null) {
            adEventListener.onAdError(ErrorMapper.map(adError.getErrorCode()), $(293, 307, -1946) + adError.getErrorMsg());
        }
    }

    @Override
    public void onADExposed() {
        Logger.debug($(307, 327, 4213),$(327, 359, 8647));
        // The report is sent with !exposed while it is still true, and the flag is set after it,
        // so a second exposure sends nothing.
        if (!exposed) {
            StatisticReporter.getInstance().reportSimpleEvent(posId, $(359, 362, 10633),adSource, !exposed);
            exposed = true;
            if (adEventListener != null) {
                adEventListener.onAdExposed();
            }
        }
    }

    @Override
    public void onADStatusChanged() {
        // Status changes are only logged.
        Logger.debug($(362, 382, 2871),$(382, 420, 5932));
    }

}
