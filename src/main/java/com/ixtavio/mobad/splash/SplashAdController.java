/*
 * Presents one splash ad on top of the reward presenter base. bindAd stores the request and view,
 * starts a delayed bind with the request's expireTime and feeds the view its material; the view
 * then calls back here for progress, clicks and closing. Progress is capped at expireTime, and
 * playback more than delayMs past it is reported once per request. Permission and privacy taps
 * open a dialog on the Activity from setActivity, pausing the view until confirmed. release
 * destroys the view, dismisses the dialog and drops the Activity once.
 */
package com.ixtavio.mobad.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.AppPrivacyData;
import com.ixtavio.mobad.privacy.dialog.DialogHelper;
import com.ixtavio.mobad.reward.AbstractRewardPresenter;
import com.ixtavio.mobad.service.AdServiceHelper;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.service.report.StatisticReporter;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.ClickListener;
import com.ixtavio.mobad.ui.ClickListener2;
import com.ixtavio.mobad.ui.data.AdResponse;

class SplashAdController extends AbstractRewardPresenter {
    /**
     * Null until bindAd accepts a request. onVideoProgress and the permission and privacy handlers
     * read it directly, so they rely on bindAd having run first.
     */
    private SplashDataHelper.SplashRequest adInfo = null;
    private final Context appContext;
    /**
     * Grace beyond expireTime before overrun is reported: with expireTime 5000, progress must
     * exceed 5500.
     */
    private final long delayMs = 500;
    private AdView adView;
    private String posId;
    /**
     * Set by setActivity and cleared by release; dialogs are shown only while it is present and
     * not finishing.
     */
    private Activity activity;
    /**
     * Last dialog shown; dismissDialog does not reset it.
     */
    private Dialog dialog;
    /**
     * Set at the end of release so later calls return at once.
     */
    private boolean released = false;

    public SplashAdController(Context context, String posId, AdClickHandler clickHandler, SplashCallback callback) {
        super(context, posId, clickHandler, null, callback);
        this.appContext = AdServiceHelper.getContext(context.getApplicationContext());
        this.posId = posId;
    }


    @Override
    public void onVideoComplete(long ms, long progress) {
        // Reports completion, then closes with false as the second argument, like a handled click;
        // a skip passes true instead.
        rewardPresenter.reportComplete();
        clickHandler.closeAd(null, false);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
        // released is checked before taking the class-wide lock and set last inside it.
        if (!released) {
        synchronized (SplashAdController.class){
        super.release();
        Logger.debug(decode(53, 74, 8707), decode(74, 81, 2281));
        // adView is null if bindAd never accepted a view.
        if (adView != null) {
            adView.destroy();
        }
        // Runs before the Activity is cleared, because dismissDialog only dismisses while an
        // Activity is present.
        dismissDialog();
        activity = null;
        released = true;
          } } }


    @Override
    public void onClose(View view, int[] position) {

    }

    /**
     * A null request or view logs a warning and returns early, leaving adView and adInfo as they
     * were.
     */
    public void bindAd(SplashDataHelper.SplashRequest adInfo, AdView view,
                ClickListener2 listener2, ClickListener creator) {
        String TAG = decode(81, 102, 2006);
        Logger.debug(TAG, decode(102, 114, 2920));
        if (null == adInfo) {
            Logger.warn(TAG, decode(114, 157, 7139));
            return;
        }
        if (null == view) {
            Logger.warn(TAG, decode(157, 198, 4832));
            return;
        }
        // The listener and fields are set before bindWithDelay and render, so events from the view
        // reach this controller with adInfo already assigned.
        adView = view;
        this.adView.setListener(this);
        this.adInfo = adInfo;
        // Starts the delayed bind with the item, material and expireTime from the request before
        // the material is delivered to the view.
        bindWithDelay(adInfo.adResponse.adItem, adInfo.adResponse.material, adInfo.expireTime);
        // Combines the request with the click listener and optional view creator into the response
        // that onMaterialLoaded passes to the view.
        AdResponse response = SplashDataHelper.buildSplashInfo(appContext, adInfo, listener2, creator);
        this.adView.onMaterialLoaded(response);
    }

    @Override
    protected boolean performClick(View view, int[] position, ClickType type) {
        // A handled click schedules clickHandler.closeAd(null, false) through ServiceExecutor
        // after a delay of 100; an unhandled click leaves the ad open.
        boolean handled = super.performClick(view, position, type);
        if (handled) {
            ServiceExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickHandler.closeAd(null, false);
                }
            }, 100);
        }
        return handled;
    }

    public View getAdView() {
        // The debug text includes adView's string form, or null.
        String TAG = decode(198, 211, 7137) + adView;
        Logger.debug(decode(211, 232, 4049), TAG);
        if (adView == null) {
            return null;
        }
        return adView.getView();
    }

    @Override
    public void onVideoProgress(long ms, long progress) {
        // Progress passed to the base is clamped: with expireTime 5000, 3000 stays 3000, 7000
        // becomes 5000, and 0 or less becomes 5000.
        long total = adInfo.expireTime;
        super.onVideoProgress(ms, progress > 0 ? Math.min(progress, adInfo.expireTime) : total);
        // clickHandled works here as a once-only flag: with expireTime 5000, progress 5600 reports
        // overtime and later ticks do not.
        if (progress > adInfo.expireTime + delayMs && !adInfo.clickHandled) {
            String TAG = decode(232, 264, 6425) + (adInfo.expireTime + delayMs);
            Logger.debug(decode(264, 285, 3999), TAG);
            adInfo.clickHandled = true;
            StatisticReporter.getInstance().getMonitor().onPlayOvertime(adInfo.adResponse.material.getMaterialId());
        }
    }


    @Override
    public void onPermissionClick(View view, int[] position) {
        // Without a live Activity no dialog can be shown, so the tap is only logged.
        if (activity == null || activity.isFinishing()) {
            Logger.info(decode(285, 306, 7881), decode(321, 337, 6760));
            return;
        }
        AppPrivacyData privacyData = adInfo.adResponse.adItem.getPrivacyData();
        if (privacyData != null && !TextUtils.isEmpty(privacyData.permissionUrl)) {
            // Pauses the view and dismisses any earlier dialog before opening the new one.
            // onConfirm resumes the view unless release has run, since release destroys it.
            adView.pause();
            dismissDialog();
            dialog = DialogHelper.show(activity, decode(306, 310, 9494), privacyData.permissionUrl, new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    if (released){return;}
                    adView.resume();
                }
            });
        } else {
            // No privacy data or an empty permission URL: the tap is logged and the view keeps
            // playing.
            Logger.info(decode(285, 306, 7881), decode(310, 321, 1110));
        }
    }


    @Override
    public void onPrivacyClick(View view, int[] position) {
        // Same flow as onPermissionClick, but it opens privacyUrl.
        if (activity == null || activity.isFinishing()) {
            Logger.info(decode(337, 358, 6336), decode(373, 389, 3138));
            return;
        }
        AppPrivacyData privacyData = adInfo.adResponse.adItem.getPrivacyData();
        if (privacyData != null && !TextUtils.isEmpty(privacyData.privacyUrl)) {
            // Pauses and clears the old dialog first; onConfirm skips resume after release.
            adView.pause();
            dismissDialog();
            dialog = DialogHelper.show(activity, decode(358, 362, 1430), privacyData.privacyUrl,new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    if (released){return;}
                    adView.resume();
                }
            });
        } else {
            Logger.info(decode(337, 358, 6336), decode(362, 373, 5630));
        }
    }

    @Override
    public void onSkipClick(View view, int[] position) {
        // Skip closes with true as the second argument, unlike completion and handled clicks.
        clickHandler.closeAd(null, true);
    }

    private void dismissDialog() {
        // Dismisses only a showing dialog whose Activity is neither finishing nor destroyed; every
        // other case, including no dialog at all, falls through to the debug log.
        if (dialog != null && dialog.isShowing()) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                dialog.dismiss();
                return;
            }
        }
        Logger.debug(decode(0, 21, 784), decode(21, 53, 8174));
    }
    /**
     * Table shared by every decode call in this class.
     */
    private static short[] encodedChars = {857, 894, 868, 885, 866, 835, 864, 892, 881, 867, 888, 820, 832, 866,
            885, 867, 885, 894, 868, 885, 866, 8074, 8071, 8079, 8066, 8065, 8073, 8142, 8064, 8065, 8090, 8142,
            8074, 8071, 8093, 8067, 8071, 8093, 8093, 8142, 8072, 8065, 8092, 8142, 8072, 8071, 8064, 8071, 8093,
            8070, 8071, 8064, 8073, 8778, 8813, 8823, 8806, 8817, 8784, 8819, 8815, 8802, 8816, 8811, 8743, 8787,
            8817, 8806, 8816, 8806, 8813, 8823, 8806, 8817, 2189, 2188, 2202, 2205, 2203, 2182, 2192, 1951, 1976,
            1954, 1971, 1956, 1925, 1958, 1978, 1975, 1957, 1982, 2034, 1926, 1956, 1971, 1957, 1971, 1976, 1954,
            1971, 1956, 2827, 2842, 2829, 2825, 2844, 2829, 2875, 2840, 2820, 2825, 2843, 2816, 7040, 7057, 7046,
            7042, 7063, 7046, 7107, 7056, 7059, 7055, 7042, 7056, 7051, 7107, 7045, 7042, 7050, 7055, 7046, 7047,
            7119, 7056, 7059, 7055, 7042, 7056, 7051, 7093, 7052, 7107, 7079, 7042, 7063, 7042, 7107, 7050, 7056,
            7107, 7053, 7062, 7055, 7055, 7106, 4739, 4754, 4741, 4737, 4756, 4741, 4800, 4755, 4752, 4748, 4737,
            4755, 4744, 4800, 4742, 4737, 4745, 4748, 4741, 4740, 4812, 4737, 4740, 4800, 4756, 4741, 4749, 4752,
            4748, 4737, 4756, 4741, 4800, 4745, 4755, 4800, 4750, 4757, 4748, 4748, 4801, 7046, 7044, 7061, 7090,
            7057, 7053, 7040, 7058, 7049, 7095, 7048, 7044, 7062, 3992, 4031, 4005, 4020, 4003, 3970, 4001, 4029,
            4016, 4002, 4025, 4085, 3969, 4003, 4020, 4002, 4020, 4031, 4005, 4020, 4003, 6507, 6524, 6505, 6518,
            6507, 6509, 6457, 6516, 6520, 6509, 6524, 6507, 6512, 6520, 6517, 6457, 6511, 6512, 6525, 6524, 6518,
            6457, 6518, 6511, 6524, 6507, 6457, 6509, 6512, 6516, 6524, 6457, 4054, 4081, 4075, 4090, 4077, 4044,
            4079, 4083, 4094, 4076, 4087, 4027, 4047, 4077, 4090, 4076, 4090, 4081, 4075, 4090, 4077, 7808, 7847,
            7869, 7852, 7867, 7834, 7865, 7845, 7848, 7866, 7841, 7917, 7833, 7867, 7852, 7866, 7852, 7847, 7869,
            7852, 7867, -19578, 23767, 16425, 24128, 1087, 1082, 1082, 1075, 1073, 1079, 1082, 1142, 1059, 1060,
            1082, 6657, 6660, 6660, 6669, 6671, 6665, 6660, 6728, 6665, 6667, 6684, 6657, 6686, 6657, 6684, 6673,
            6281, 6318, 6324, 6309, 6322, 6291, 6320, 6316, 6305, 6323, 6312, 6372, 6288, 6322, 6309, 6323, 6309,
            6318, 6324, 6309, 6322, 23298, 28862, 25301, -27706, 5527, 5522, 5522, 5531, 5529, 5535, 5522, 5598,
            5515, 5516, 5522, 3115, 3118, 3118, 3111, 3109, 3107, 3118, 3170, 3107, 3105, 3126, 3115, 3124, 3115,
            3126, 3131};
  /**
   * Each of the end - start characters is encodedChars[start + index] XOR-ed with key; decode(0,
   * 21, 784) gives 21 characters.
   */
  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) (encodedChars[start + index] ^ key);
    }
    return new String(chars);
  }
}
