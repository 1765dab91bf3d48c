/*
 * Wraps a banner ad on top of BaseAd. Construction creates a BannerAdManager wired to the inner
 * BannerAdCallback and sets an install callback; getView exposes the manager's view. When BaseAd
 * loads, onLoad hands the loaded data to the manager. Manager callbacks are logged with decoded
 * messages and then routed: a close click starts an exposure check or closes, exposure events are
 * reported through AdStatReporter and then close, clicks go to handleClick, and visibility changes
 * reach the caller's StateListener. Both close and destroy tear down the manager.
 */
package com.ixtavio.mobad.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.download.BannerAdManager;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.jump.base.BaseAd;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdItemData;

public class AdView extends BaseAd {

    private static final String TAG = AdView.class.getSimpleName();
    private static short[] encoded = {7963, 7962, 7989, 7952, 7991, 7960, 7963, 7943, 7953, 8020, 7957, 7952, 7997, 7936,
            7953, 7961, 7984, 7957, 7936, 7957, 8009, 4387, 4386, 4365, 4392, 4383, 4388, 4387, 4411, 4460, 4410,
            4389, 4393, 4411, 4465, 3560, 3571, 3562, 3562, 980, 977, 1020, 961, 976, 984, 1009, 980, 961, 980, 904,
            8168, 8169, 8134, 8163, 8132, 8171, 8174, 8164, 8172, 8103, 8177, 8174, 8162, 8176, 8122, 5955, 5976,
            5953, 5953, 4366, 4419, 4422, 4459, 4438, 4423, 4431, 4454, 4419, 4438, 4419, 4383, 9030, 8971, 8974,
            9001, 8966, 8963, 8969, 8961, 9003, 8984, 8975, 8971, 9047, 6362, 6363, 6371, 6364, 6352, 6338, 6371,
            6364, 6342, 6364, 6359, 6364, 6361, 6364, 6337, 6348, 6390, 6365, 6356, 6363, 6354, 6352, 6293, 6339,
            6364, 6342, 6364, 6359, 6364, 6361, 6364, 6337, 6348, 6280, 9349, 9348, 9388, 9359, 9359, 9358, 9384,
            9355, 9353, 9345, 9385, 9350, 9349, 9369, 9359, 9418, 9347, 9369, 9391, 9368, 9368, 9349, 9368, 9385,
            9350, 9349, 9369, 9359, 9418, 9431};

    // 将 encoded 中 [start, end) 区间的数值与 key 异或，还原出字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * onCloseClick and onExposureEvent dereference currentAd without a null check, so they rely on an ad having
     * been loaded first.
     */
    private BannerAdCallback innerListener = new BannerAdCallback() {
        @Override
        public void onCloseClick() {
            // The choice between an exposure check and an immediate close comes from the current
            // ad's material data.
            Logger.debug(AdView.TAG, decode(0, 21, 8052), AdView.this.currentAd.itemData);
            if (AdView.this.currentAd.materialData.isExposureCheckEnabled()) {
                // With checks enabled, onClose is not called here. In this class the close then
                // happens only through onExposureEvent or onExposureStateChanged(true).
                AdView.this.downloadButton.checkExposure();
            } else {
                AdView.this.onClose();
            }
        }

        @Override
        public void onExposureEvent(int code) {
            // The report is sent with this position and the current ad's item and material data,
            // and goes out before onClose tears the view down.
            AdStatReporter.reportAdEventWithCode(AdView.this.context, AdView.this.posId, AdView.this.currentAd.itemData,
                    AdView.this.currentAd.materialData, code);
            AdView.this.onClose();
        }

        @Override
        public void onAdExposed(View view, AdItemData data) {
            // Logs the view id when a view is present and a decoded placeholder otherwise,
            // followed by the ad data.
            Logger.debug(AdView.TAG, decode(21, 35, 4428),
                    view != null ? view.getId() : decode(35, 39, 3462), decode(39, 50, 949), data);
            AdView.this.onViewClicked();
        }

        @Override
        public void onAdClick(View view, int[] position, AdItemData data, ClickType clickType) {
            Logger.debug(AdView.TAG, decode(50, 65, 8071),
                    view != null ? view.getId() : decode(65, 69, 5933), AdView.formatArray(position), decode(69, 81, 4386), data,
                    decode(81, 94, 9066), clickType);
            // The view, the click position array, the data and the click type are passed on
            // unchanged to BaseAd's handleClick.
            AdView.this.handleClick(view, position, data, clickType);
        }

        @Override
        public void onVisibilityChanged(boolean state) {
            Logger.debug(AdView.TAG, decode(94, 128, 6325) + state);
            // listener can be null because the constructor stores whatever the caller passed.
            if (AdView.this.listener != null) {
                AdView.this.listener.onStateChanged(state);
            }
        }

        @Override
        public void onExposureStateChanged(boolean close) {
            Logger.debug(AdView.TAG, decode(128, 158, 9450) + close);
            // Only true closes the ad; false is only logged.
            if (close) {
                AdView.this.onClose();
            }
        }
    };
    private BannerAdManager downloadButton;
    private StateListener listener;
    public interface StateListener extends BaseAd.Listener {
        void onStateChanged(boolean state);
    }
    private String posId;
    private Context context;

    public AdView(Context context, String posId, AdClickHandler handler, StateListener listener) {
        super(context, posId, handler, listener);
        // Keeps the application context rather than the caller's, and that is what the manager
        // receives. A null context throws here.
        this.context = context.getApplicationContext();
        this.posId = posId;
        this.listener = listener;
        // innerListener is already set here because field initializers run before the constructor
        // body.
        downloadButton = new BannerAdManager(this.context, this.innerListener);
        // Sets the inherited installCallback. Only onInstalled acts: for a non-empty package name
        // it tells the manager to dismiss that package's material. Failed installs and opens are
        // ignored.
        installCallback = new PkgInstallManager.InstallCallback() {
            @Override
            public void onInstalled(AdItemData data, String pkgName) {
                if (!TextUtils.isEmpty(pkgName) && downloadButton != null) {
                    downloadButton.onMaterialDismiss(pkgName);
                }
            }

            @Override
            public void onInstallFailed(AdItemData data, String pkgName) {

            }

            @Override
            public void onOpened(AdItemData data, String pkgName) {

            }

        };
    }

    public View getView() {
        // Delegates to the banner manager, which owns the displayed view.
        return downloadButton.getView();
    }

    @Override
    protected void onLoad() {
        // Hands the loaded data to the banner manager, so this depends on getLoadResult() being
        // set when onLoad runs.
        downloadButton.bindAd(getLoadResult().data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The super call runs first and the manager is destroyed afterwards. Because onClose also
        // destroys it, a closed ad that is later destroyed reaches destroy twice.
        downloadButton.destroy();
    }

    @Override
    protected void onClose() {
        // The manager is destroyed before BaseAd's own close handling runs.
        downloadButton.destroy();
        super.onClose();
    }
}
