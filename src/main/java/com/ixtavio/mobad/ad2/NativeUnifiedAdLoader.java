/*
 * Loads unified native ads through the com.qq.e SDK on behalf of a FeedAdListener held by
 * BaseAdLoader. The constructor configures the SDK loader with a 60-second video cap, a play
 * policy chosen by whether the device is on Wi-Fi when constructed, and a container render mode.
 * loadAd records the token and start time, then asks for one ad. onADLoaded reports the elapsed
 * time, wraps each SDK item in a NativeAdItem and hands the list to notifyListIfReady. onNoAD
 * reports and forwards the failure.
 */
package com.ixtavio.mobad.ad2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.sys.network.NetworkUtils;
import com.ixtavio.mobad.api.nativead.AdData2;
import com.ixtavio.mobad.api.nativead.AdMaterial;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.nativead.MaterialImage;
import com.ixtavio.mobad.banner.BaseAdLoader;
import com.ixtavio.mobad.service.report.StatisticReporter;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NativeUnifiedAdLoader extends BaseAdLoader implements BannerAdView, NativeADUnifiedListener{

    /**
     * Character table read by the $ helper below for log text, report event names and error
     * messages.
     */
    private static short[] $ = {-784, -781, -797, -775, -810, -829, -802, -831, -814, -778, -813, -873, -808, -807,
            -778, -781, -773, -808, -810, -813, -814, -813, -4017, -4020, -4004, 563, 560, 544, 570, 533, 512, 541, 514,
            529, 565, 528, 596, 539, 538, 570, 539, 565, 560, 596, 537, 519, 531, 585, 11637, 11638, 11622, 9033, 9034,
            9050, 8974, 9035, 9052, 9052, 9025, 9052, 8974, 9027, 9053, 9033, 8980};

    private static final String TAG = NativeUnifiedAdLoader.class.getSimpleName();

    /**
     * 最大视频素材时长
     */
    private final int maxVideoDuration = 60;
    /**
     * 非wifi环境，视频素材的播放策略
     */
    private final int playPolicyNoWifi = 2;
    /**
     * 视频内容容器的渲染方式
     */
    private final int videoContainerRender = 1;
    /**
     * wifi环境，视频素材的播放策略
     */
    private final int playPolicyWifi = 1;

    private Context context;

    private String placementId;

    private String appId;
    /**
     * Built once from secureId, or from "" when it is empty, and shared as the logo of every
     * NativeAdItem this loader creates.
     */
    private AdMaterial adRequestParams;
    /**
     * Set by loadAd and passed both to the load reports and to each NativeAdItem as its ad source.
     */
    private String requestToken;
    /**
     * Monotonic start time: a load begun at 10000 ms and answered at 10350 ms reports 350.
     */
    private long requestTime;

    private NativeUnifiedAD unifiedAdLoader;

    /**
     * 解码字符串表中以异或掩码保存的字符串
     */
    private static String $(int start, int end, int key) {
        // Builds end - start chars, each a table entry XORed with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public NativeUnifiedAdLoader(Context context,String accessToken,String posId,String appId,int requestHeight, int requestWidth,
            String secureId, FeedAdListener feedAdListener){
        super(feedAdListener);
        this.context = context;
        this.placementId = posId;
        this.appId = appId;
        // This object is the SDK listener, so results arrive in onADLoaded or onNoAD.
        unifiedAdLoader = new NativeUnifiedAD(context, appId, this);
        unifiedAdLoader.setMaxVideoDuration(maxVideoDuration);
        boolean isWifi = NetworkUtils.isWifiNetwork(context);
        unifiedAdLoader.setVideoPlayPolicy(isWifi?playPolicyWifi:playPolicyNoWifi);
        unifiedAdLoader.setVideoADContainerRender(videoContainerRender);
        adRequestParams = new MaterialImage(TextUtils.isEmpty(secureId) ? "" : secureId,"");
    }

    @Override
    public void release() {
        super.release();
        // Clearing the SDK loader means loadAd must not be called after release.
        this.unifiedAdLoader = null;
    }

    @Override
    public boolean loadAd(String token){
        requestToken = token;
        requestTime = SystemClock.elapsedRealtime();
        // Asks the SDK for a single ad; the method returns true without waiting for the result.
        unifiedAdLoader.loadData(1);
        return true;
    }

    @Override
    public int getChannel() {
        return 0;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        Logger.debug(TAG,$(0, 22, -841));
        StatisticReporter.getInstance().reportTimedEvent(placementId, $(22, 25, -4056), requestToken,
                SystemClock.elapsedRealtime() - requestTime);
        List<AdData2> list2 = null;
        // A null SDK list is passed on as null, while an empty one becomes an empty list.
        if(list != null){
            list2 = new ArrayList<AdData2>();
            for(NativeUnifiedADData data : list) {
                AdData2 myData = new NativeAdItem(context,data,placementId,adRequestParams,requestToken);
                list2.add(myData);
            }
        }
        // The readiness Callable returns true with no check of its own.
        notifyListIfReady(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return true;
            }
        },list2);
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.debug(TAG, $(25, 48, 628)+adError.getErrorMsg());
        // The failure report carries the raw SDK code, the elapsed time and a message built from
        // both.
        StatisticReporter.getInstance().reportWithExtra(placementId, $(48, 51, 11538), requestToken,
                adError.getErrorCode(), SystemClock.elapsedRealtime() - requestTime, ErrorUtil.buildMessage(adError.getErrorCode(), adError.getErrorMsg()));
        // The listener gets the code mapped by ErrorMapper, with the SDK message appended to fixed
        // text.
        notifyError(ErrorMapper.map(adError.getErrorCode()), $(51, 65, 9006) + adError.getErrorMsg());
    }

}
