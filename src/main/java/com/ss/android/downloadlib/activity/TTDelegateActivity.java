/*
 * Runs a transparent, short-lived screen that download code without an activity of its own
 * launches to show dialogs, ask for permissions, open links or hand an apk to the installer. Each
 * static start method builds an explicit intent to this class with FLAG_ACTIVITY_NEW_TASK and
 * stores an int action code and its arguments as extras, under keys rebuilt by decrypt. It then
 * starts the intent from AdConfig2's context when that context is non-null. onCreate and
 * onNewIntent store the intent in launchIntent, register the activity with AdConfig2 and call
 * dispatchIntentAction, whose switch on the action code picks the handler. Many handlers close the
 * activity through ActivityFinisher when their work ends, and onStop also closes it once a tracked
 * download has reached its total size.
 */
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.download.api.config.DownloadController;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.ui.dialog.AlertDialogBuilder;
import com.ss.android.download.api.ui.dialog.DialogListener;
import com.ss.android.downloadad.api.model.AdEvent;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.InstallManager;
import com.ss.android.downloadlib.addownload.compliance.AppInfoDialog;
import com.ss.android.downloadlib.addownload.dialog.DownloadDialog;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.addownload.intercept.LargeDownloadConfirm;
import com.ss.android.downloadlib.addownload.intercept.PercentDownloadConfirm;
import com.ss.android.downloadlib.openapp.DownloadEventHelper;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.downloadlib.monitor.ExceptionReporter;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.downloadlib.helper.AppJumpUtils;
import com.ss.android.downloadlib.helper.MessageUtils;
import com.ss.android.downloadlib.DownloadInfoProvider;
import com.ss.android.downloadlib.guide.install.InstallCallback;
import com.ss.android.socialbase.appdownloader.ActivityFinisher;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中转Activity（透明）
 */

public class TTDelegateActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The intent being handled. onCreate and onNewIntent set it, dispatchIntentAction and
     * showOptionalDialog read it, and dispatch resets it to null afterwards, so a later dispatch
     * without a new intent returns at once.
     */
    protected Intent launchIntent = null;
    /**
     * Static so it can pass from the caller of startWithCallback to the activity instance that
     * starts later. It is not cleared after case 9 invokes it, so it changes only when
     * startWithCallback is called again.
     */
    private static InstallCallback pendingCallback;
    /**
     * Ad model of the dialog shown last. onStop looks up download progress by its id. It can be
     * null when no model matched the id.
     */
    private AdModel pendingModel;
    /**
     * Set once a download-finish or optional dialog is shown. Together with a non-null
     * pendingModel it turns on the progress check in onStop.
     */
    private boolean hasPendingDialog;
    /**
     * Holds every extra key and event name used here. decrypt reads each one as a contiguous slice
     * [start, end) XORed with a per-call key, so inserting or removing values shifts every later
     * slice and breaks each call that points past the change.
     */
    private static short[] scrambledTable = {5807, 5794,
            5803, 5822, 1222, 1239, 1239, 1272, 1230, 1225, 1217, 1224, 1272, 1230, 1219, 4804, 4809, 4800, 4821, 3958,
            3956, 3967, 3966, 3959, 3908, 3954, 3967, 428, 417, 424, 445, 9792, 9823, 9795, 9817, 9796, 9817, 9798,
            9813, 9839, 9810, 9797, 9796, 9796, 9823, 9822, 9839, 9796, 9813, 9800, 9796, 7874, 7881, 7883, 7885, 7896,
            7877, 7898, 7881, 7923, 7886, 7897, 7896, 7896, 7875, 7874, 7923, 7896, 7881, 7892, 7896, 12, 4, 18, 18, 0,
            6, 4, 62, 21, 4, 25, 21, 2801, 2803, 2808, 2809, 2800, 2755, 2805, 2808, 237, 224, 233, 252, 5154, 5165,
            5159, 5169, 5164, 5162, 5159, 5229, 5162, 5165, 5175, 5158, 5165, 5175, 5229, 5154, 5152, 5175, 5162, 5164,
            5165, 5229, 5141, 5130, 5126, 5140, 1927, 1944, 1933, 1926, 1975, 1949, 1946, 1924, 337, 350, 335, 360, 342,
            327, 327, 360, 347, 350, 345, 348, 360, 337, 347, 342, 336, 3882, 3885, 3896, 3883, 3885, 3846, 3894, 3895,
            3893, 3872, 3846, 3903, 3894, 3883, 3846, 3896, 3895, 3901, 3883, 3894, 3888, 3901, 7943, 7946, 7939, 7958,
            8912, 8897, 8899, 8907, 8897, 8903, 8901, 8959, 8910, 8897, 8909, 8901, 2658, 2656, 2667, 2666, 2659, 2640,
            2662, 2667, 2943, 2926, 2941, 2926, 2914, 7652, 7673, 7669, 7646, 7659, 7666, 7662, 7663, 1461, 1464, 1457,
            1444, 4038, 4057, 4044, 4039, 4086, 4060, 4059, 4037, 625, 636, 629, 608, 9119, 9098, 9117, 9090, 9094,
            9116, 9116, 9094, 9088, 9089, 9136, 9094, 9099, 9136, 9092, 9098, 9110, 909, 920, 911, 912, 916, 910, 910,
            916, 914, 915, 930, 926, 914, 915, 905, 920, 915, 905, 930, 918, 920, 900, 3316, 3305, 3309, 3301, 3295,
            3297, 3302, 3316, 3301, 3314, 3295, 3299, 3308, 3305, 3299, 3307, 912, 927, 922, 912, 920, 940, 919, 924,
            900, 925, 927, 924, 914, 919, 940, 896, 922, 905, 918, 8300, 8295, 8319, 8294, 8292, 8295, 8297, 8300,
            8279, 8292, 8301, 8294, 8303, 8316, 8288, 5394, 5401, 5377, 5400, 5402, 5401, 5399, 5394, 5417, 5382, 5395,
            5380, 5397, 5395, 5400, 5378, 248, 243, 235, 242, 240, 243, 253, 248, 195, 253, 236, 247, 195, 239, 245,
            230, 249, 7413, 7396, 7408, 7414, 7392, 7386, 7415, 7392, 7414, 7392, 7415, 7411, 7392, 7386, 7410, 7404,
            7395, 7404, 7386, 7393, 7404, 7396, 7401, 7402, 7394, 7386, 7414, 7405, 7402, 7410, 5210, 5213, 5192, 5211,
            5213, 5238, 5190, 5191, 5189, 5200, 5238, 5199, 5190, 5211, 5238, 5192, 5191, 5197, 5211, 5190, 5184, 5197,
            8986, 8983, 8990, 8971, 2825, 2840, 2842, 2834, 2840, 2846, 2844, 2854, 2839, 2840, 2836, 2844, 9207, 9184,
            9204, 9200, 9184, 9206, 9201, 9173, 9184, 9207, 9192, 9196, 9206, 9206, 9196, 9194, 9195, 2067, 2065, 2074,
            2075, 2066, 2081, 2071, 2074, 7466, 7458, 7476, 7476, 7462, 7456, 7458, 7448, 7475, 7458, 7487, 7475, 5624,
            5607, 5627, 5601, 5628, 5601, 5630, 5613, 5591, 5610, 5629, 5628, 5628, 5607, 5606, 5591, 5628, 5613, 5616,
            5628, 356, 367, 365, 363, 382, 355, 380, 367, 341, 360, 383, 382, 382, 357, 356, 341, 382, 367, 370, 382,
            3075, 3086, 3079, 3090, 2072, 2067, 2059, 2066, 2064, 2067, 2077, 2072, 2083, 2060, 2073, 2062, 2079, 2073,
            2066, 2056, 2180, 2197, 2190, 2234, 2198, 2188, 2207, 2176, 2024, 2041, 2029, 2027, 2045, 1991, 2039, 2024,
            2028, 2033, 2037, 2033, 2027, 2045, 1991, 2028, 2017, 2024, 2045, 6556, 6541, 6553, 6559, 6537, 6579, 6531,
            6556, 6552, 6533, 6529, 6533, 6559, 6537, 6579, 6541, 6543, 6552, 6533, 6531, 6530, 8941, 8950, 8945, 8937,
            8897, 8954, 8951, 8959, 8946, 8945, 8953, 4967, 4982, 4962, 4964, 4978, 4936, 4984, 4967, 4963, 4990, 4986,
            4990, 4964, 4978, 1847, 1836, 1835, 1843, 1803, 1844, 1825, 1834, 1797, 1844, 1844, 1792, 1837, 1829, 1832,
            1835, 1827, 1805, 1834, 1834, 1825, 1846, 1892, 1834, 1829, 1840, 1837, 1842, 1825, 1801, 1835, 1824, 1825,
            1832, 1892, 1834, 1841, 1832, 1832, 16965, 17470,-26766,
            17467,32167,18157,18157,23292,-25718,25203,19043,25055,980,960,
            981,898,24067,22648,-29900,22653,25057,-771,26078,22487,31034,20610,24994,23793,-786,25840,22947,23057,
            25679,6805,6809,6794,6803,6813,6796,6823,6807,6792,6813,6806,6809,6792,6792,6823,6799,6801,6806,6812,6807,
            6799,6823,6795,6800,6807,6799,1688,1685,1692,1673,3233,3248,3250,3258,3248,3254,3252,3214,3263,3248,3260,
            3252,4099,4097,4106,4107,4098,4145,4103,4106,7670,7655,7668,7655,7659,5247,5218,5230,5189,5232,5225,5237,
            5236,8083,8066,8066,8109,8091,8092,8084,8093,8109,8091,8086,9383,9400,9389,9382,9367,9405,9402,9380,8347,
            8334,8345,8326,8322,8344,8344,8322,8324,8325,8372,8322,8335,8372,8320,8334,8338,4884,4865,4886,4873,4877,
            4887,4887,4877,4875,4874,4923,4871,4875,4874,4880,4865,4874,4880,4923,4879,4865,4893};

    /**
     * Stores action code 10, the number dispatchIntentAction routes to showComplianceDialog, and
     * the download id, which case 10 reads back as a long that defaults to 0.
     */
    public static void startCompliance(long downloadId) {
        Intent intent = new Intent(AdConfig2.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decrypt(0, 4, 5851), 10);
        intent.putExtra(decrypt(4, 15, 1191), downloadId);
        if (AdConfig2.getContext() != null) {
            AdConfig2.getContext().startActivity(intent);
        }
    }

    /**
     * Action code 4 leads to showInstallConfirmDialog. That handler uses the ad id stored here to
     * look up the AdModel and closes the activity if none is found.
     */
    public static void startDownloadDialog(AdEvent adEvent) {
        Intent intent = createIntent(adEvent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decrypt(15, 19, 4784), 4);
        long adId = adEvent.getAdId();
        intent.putExtra(decrypt(19, 27, 3867), adId);
        if (AdConfig2.getContext() != null) {
            AdConfig2.getContext().startActivity(intent);
        }
    }

    /**
     * Action code 1 leads to requestPermissions. That handler closes the activity at once when the
     * message is empty or the permission array is null or empty.
     */
    public static void startPermissionRequest(String message, String[] permissions) {
        Intent intent = new Intent(AdConfig2.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decrypt(217, 221, 517), 1);
        intent.putExtra(decrypt(221, 238, 9199), message);
        intent.putExtra(decrypt(238, 260, 1021), permissions);
        if (AdConfig2.getContext() != null) {
            AdConfig2.getContext().startActivity(intent);
        }
    }

    /**
     * Action code 11 leads to openInstallIntent. The path stored here is read back as a string in
     * case 11 and turned into a File there.
     */
    public static void startInstallPrompt(String fileUri, AdEvent adEvent) {
        Intent intent = createIntent(adEvent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decrypt(395, 399, 9070), 11);
        intent.putExtra(decrypt(399, 411, 2937), fileUri);
        if (AdConfig2.getContext() != null) {
            AdConfig2.getContext().startActivity(intent);
        }
    }

    /**
     * Passes empty texts, which startWithExtras skips, so this intent carries only action code 5
     * and the ad id.
     */
    public static void startCompleteDialog(@NonNull AdEvent adEvent) {
        startWithExtras(adEvent, 5, "", "", "");
    }

    /**
     * Action code 8 later makes showOptionalDialog use LargeDownloadConfirm's callback.
     */
    public static void startWithMessage(@NonNull AdEvent adEvent, String message, String title, String ok) {
        startWithExtras(adEvent, 8, message, title, ok);
    }

    /**
     * Action code 7 later makes showOptionalDialog use PercentDownloadConfirm's callback.
     */
    public static void startWithMessageSecondary(@NonNull AdEvent adEvent, String message, String title, String ok) {
        startWithExtras(adEvent, 7, message, title, ok);
    }

    /**
     * Writes each text extra only when it is non-empty. For example, title "" adds no title extra,
     * and showOptionalDialog then gets null for it from getStringExtra.
     */
    private static void startWithExtras(
            @NonNull AdEvent adEvent, int dialogType, String message, String title, String ok) {
        Intent intent = createIntent(adEvent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decrypt(27, 31, 472), dialogType);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(decrypt(31, 51, 9776), title);
        }
        if (!TextUtils.isEmpty(ok)) {
            intent.putExtra(decrypt(51, 71, 7852), ok);
        }
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(decrypt(71, 83, 97), message);
        }
        long adId = adEvent.getAdId();
        intent.putExtra(decrypt(83, 91, 2716), adId);
        if (AdConfig2.getContext() != null) {
            AdConfig2.getContext().startActivity(intent);
        }
    }

    public static void startWithCallback(AdEvent event, InstallCallback callback) {
        Intent intent = createIntent(event);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decrypt(91, 95, 153), 9);
        // Set before startActivity, because case 9 reads the field as soon as the new activity
        // dispatches. A second call before that happens replaces the first callback.
        pendingCallback = callback;
        if (AdConfig2.getContext() != null) {
            AdConfig2.getContext().startActivity(intent);
        }
    }

    public static void startJsonAction(String json, long adId, String initiatedKey, @NonNull JSONObject extra) {
        Intent intent = new Intent(AdConfig2.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decrypt(168, 172, 8051), 12);
        intent.putExtra(decrypt(172, 184, 8864), json);
        intent.putExtra(decrypt(184, 192, 2575), adId);
        intent.putExtra(decrypt(192, 197, 2831), initiatedKey);
        // JSONObject cannot be put into an intent directly, so it travels as text. Case 12 passes
        // that string unchanged to AppJumpUtils.openDeepLink.
        String extraStr = extra.toString();
        intent.putExtra(decrypt(197, 205, 7553), extraStr);
        if (AdConfig2.getContext() != null) {
            AdConfig2.getContext().startActivity(intent);
        }
    }

    public static void startLinkAction(String url, AdEvent event) {
        Intent intent = createIntent(event);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Action code 2 leads to openUrl, which closes the activity whether or not the link opens.
        intent.putExtra(decrypt(205, 209, 1473), 2);
        intent.putExtra(decrypt(209, 217, 4009), url);
        if (AdConfig2.getContext() != null) {
            AdConfig2.getContext().startActivity(intent);
        }
    }

    /**
     * Builds the bare explicit intent. adEvent is not read here, so each caller adds every extra
     * itself.
     */
    private static Intent createIntent(@NonNull AdEvent adEvent) {
        return new Intent(AdConfig2.getContext(), TTDelegateActivity.class);
    }

    protected void dispatchIntentAction() {
        Intent intent = launchIntent;
        if (intent == null) {
            return;
        }

        // A missing action extra gives 0, which has no case, so the default branch just closes the
        // activity.
        int type = intent.getIntExtra(decrypt(679, 683, 1772), 0);
        // Decoded once before the switch because cases 4, 5, 11 and 12 share these two keys.
        String dataKey = decrypt(683, 695, 3281);
        String adIdKey = decrypt(695, 703, 4206);
        switch (type) {
            case 1:
                requestPermissions(intent.getStringExtra(decrypt(735, 752, 8427)),
                        intent.getStringArrayExtra(decrypt(752, 774, 4964)));
                break;
            case 2:
                openUrl(intent.getStringExtra(decrypt(727, 735, 9416)));
                break;
            case 4:
                // A missing ad id reads as 0, which then goes to the model lookup like any other
                // id.
                showInstallConfirmDialog(intent.getLongExtra(adIdKey, 0));
                break;
            case 5:
                showDownloadFinishDialog(intent.getLongExtra(adIdKey, 0));
                break;
            case 7:
            case 8:
                showOptionalDialog();
                break;
            case 9:
                // Case 9 shows nothing. It runs the stored callback, if any, and closes.
                if (pendingCallback != null) {
                    pendingCallback.invoke();
                }
                ActivityFinisher.finish(this);
                break;
            case 10:
                // Case 10 does not close the activity here, so it stays open while the dialog is
                // up.
                showComplianceDialog(intent.getLongExtra(decrypt(716, 727, 8178), 0));
                break;
            case 11:
                String fileUri = intent.getStringExtra(dataKey);
                openInstallIntent(fileUri);
                break;
            case 12:
                String link = intent.getStringExtra(dataKey);
                long adId = intent.getLongExtra(adIdKey, 0);
                String initiatedKey = intent.getStringExtra(decrypt(703, 708, 7558));
                String extra = intent.getStringExtra(decrypt(708, 716, 5146));
                AppJumpUtils.openDeepLink(this, link, adId, initiatedKey, extra);
                ActivityFinisher.finish(this);
                break;
            default:
                ActivityFinisher.finish(this);
                break;
        }

        // Cleared last, so showOptionalDialog can still read launchIntent while the switch runs.
        launchIntent = null;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the same AdConfig2 permission checker that requestPermissions asked
        // to make the request.
        AdConfig2.getPermissionChecker().handlePermissionResult(this, requestCode, permissions, grantResults);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made transparent before any handler runs, so only the dialogs and screens it opens are
        // visible.
        hideWindow();

        launchIntent = getIntent();
        // Registered with AdConfig2 before dispatch, so the handlers run with this instance
        // already recorded there.
        AdConfig2.setActivity(this);
        dispatchIntentAction();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        launchIntent = intent;
        AdConfig2.setActivity(this);
        dispatchIntentAction();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only runs after a tracked dialog was shown. For example, 100 of 100 bytes closes the
        // activity, while 50 of 100 keeps it open. With no download info it returns without
        // closing.
        if (hasPendingDialog && pendingModel != null) {
            DownloadInfoProvider downloadInfoProvider = DownloadInfoProvider.getInstance((Context) null);
            DownloadInfo info = downloadInfoProvider.getDownloadInfo(pendingModel.getId());
            if (info == null) {
                return;
            }
            if (info.getCurBytes() >= info.getTotalBytes() && !isFinishing()) {
                finish();
            }
        }
    }

    private void hideWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Alpha 0 makes the window itself fully see-through, so the user sees only what is shown
        // on top of it.
        attr.alpha = 0f;
        window.setAttributes(attr);
    }


    private void openUrl(String url) {
        // There is nothing to open, so the activity closes without starting anything.
        if (TextUtils.isEmpty(url)) {
            ActivityFinisher.finish(this);
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent browserIntent = new Intent(decrypt(95, 121, 5187));
            browserIntent.setData(uri);
            browserIntent.putExtra(decrypt(121, 129, 2024), url);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TOP is added only when this global download setting is true.
            boolean supportFlag = DownloadSettings.getGlobalSettings().optBoolean(decrypt(129, 146, 311));
            if (supportFlag) {
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            browserIntent.putExtra(decrypt(146, 168, 3929), true);
            startActivity(browserIntent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            // Runs on success and after a caught exception, so the activity never outlives the
            // attempt to open the link.
            ActivityFinisher.finish(this);
        }
    }

    private void showComplianceDialog(long downloadId) {
        // No pending state is set here, so onStop will not close the activity for this dialog.
        new AppInfoDialog(this, downloadId).show();
    }

    private void showDownloadFinishDialog(long downloadId) {
        // Without a registered dialog callback it returns with no dialog, no event and no finish
        // call.
        if (AdConfig2.getDialogCallback() == null) {
            return;
        }
        // adModel may be null here. The dialog is still shown, but pendingModel becomes null, so
        // onStop skips its check.
        AdModel adModel = DownloadModelManager.getInstance().getAdModel(downloadId);
        if (adModel != null) {
            DownloadInfo downloadInfo = Downloader.getInstance(AdConfig2.getContext())
                    .getDownloadInfo(adModel.getDownloadId());
            JSONObject extraJson = new JSONObject();
            // Records time since the model's timestamp (timestamp 1000 ms and now 4000 ms gives
            // 3000), its status and byte counts. An exception here is caught, which drops the
            // later fields, but the event is still sent.
            try {
                extraJson.putOpt(decrypt(260, 276, 3200), System.currentTimeMillis() - adModel.getTimestamp());
                extraJson.putOpt(decrypt(276, 295, 1011), adModel.getDownloadStatus());
                if (downloadInfo != null) {
                    extraJson.putOpt(decrypt(295, 310, 8200), downloadInfo.getCurBytes());
                    // The share done as a fraction: 50 of 100 bytes gives 0.5.
                    extraJson.putOpt(decrypt(310, 326, 5494), (double) downloadInfo.getCurBytes() / downloadInfo.getTotalBytes());
                    extraJson.putOpt(decrypt(326, 343, 156), downloadInfo.getTotalBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DownloadEventSender.getInstance().sendTaggedEvent(
                    decrypt(343, 373, 7301), extraJson, adModel);
        }

        // Not cancelable, so it closes only through the buttons wired to the registered callback.
        DownloadDialog.Builder builder = new DownloadDialog.Builder(this)
                .setCancelable(false)
                .setCallback(AdConfig2.getDialogCallback());
        builder.build().show();
        // Set after showing, so onStop can close the activity once this download is complete.
        hasPendingDialog = true;
        pendingModel = adModel;
    }

    private void openInstallIntent(String path) {
        // No apk path means nothing to open, so the activity closes at once.
        if (TextUtils.isEmpty(path)) {
            ActivityFinisher.finish(this);
            return;
        }
        // InstallManager builds the install intent from the apk file. The extra below marks it
        // with a true flag.
        Intent intent = InstallManager.getInstallIntent(new File(path));
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(decrypt(373, 395, 5161), true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the installer started or the start threw, so the activity closes either
            // way.
            ActivityFinisher.finish(this);
        }
    }

    private void requestPermissions(final String message, String[] permissions) {
        if (TextUtils.isEmpty(message) || permissions == null || permissions.length <= 0) {
            ActivityFinisher.finish(this);
            return;
        }
        // The callback holds the activity only weakly, so a permission result that arrives late
        // does not keep a destroyed activity in memory. get() may then return null.
        PermissionCallback callback = new PermissionCallback() {
            private WeakReference<Activity> activityRef = new WeakReference<>(TTDelegateActivity.this);

            @Override
            public void onGranted() {
                MessageUtils.onPermissionGranted(message);
                ActivityFinisher.finish(activityRef.get());
            }

            @Override
            public void onDenied(String denyMessage) {
                MessageUtils.onPermissionDenied(message, denyMessage);
                ActivityFinisher.finish(activityRef.get());
            }
        };
        // Before Android 6.0 permissions are granted at install time, so the request is treated as
        // granted. If the checker throws, the exception is reported and the request is also
        // treated as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                AdConfig2.getPermissionChecker().requestPermission(this, permissions, callback);
            } catch (Exception e) {
                AdConfig2.getMonitor().monitorException(e, decrypt(411, 428, 9093));
                callback.onGranted();
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * Asks the user to confirm the install for a known ad model. With no model it reports the
     * error and closes. Each of the three listener outcomes closes the activity: positive marks
     * the download complete, negative sends an event first, and cancel just closes.
     */
    private void showInstallConfirmDialog(long downloadId) {
        AdModel adModel = DownloadModelManager.getInstance().getAdModel(downloadId);
        if (adModel == null) {
            ExceptionReporter.getInstance().reportError(decrypt(581, 620, 1860));
            ActivityFinisher.finish(this);
            return;
        }

        DownloadController downloadController = AdConfig2.getDownloadController();

        //二次确认弹窗
        AlertDialogBuilder builder = new AlertDialogBuilder(this)
                .setTitle(decrypt(620, 625, 8119));
        // Fills the format string with the app name, or with a fixed fallback string when the name
        // is empty.
        final String installConfLabel = String.format(decrypt(632, 649, 1009),
                TextUtils.isEmpty(adModel.getAppName()) ? decrypt(625, 632, 5367) : adModel.getAppName());

        downloadController.showAlertDialog(builder
                .setMessage(installConfLabel).setPositiveText(decrypt(649, 651, 1699))
                .setNegativeText(decrypt(651, 653, 2503)).setCancelable(false)
                .setIcon(DisplayUtils.getAppIcon(this, adModel.getPackageName()))
                .setListener(new DialogListener() {
                    // The listener keeps its own table. decryptLocal reads slices of it the same
                    // way decrypt reads scrambledTable.
                    private final short[] localTable = {3650, 3662, 3677, 3652, 3658, 3675, 3696, 3648, 3679,
                            3658, 3649, 3662, 3679, 3679, 3696, 3660, 3662, 3649, 3660, 3658, 3651};

                    // XOR-decodes a slice of this listener's own table
                    private String decryptLocal(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (localTable[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        DownloadEventHelper.handleDownloadComplete(adModel);
                        dialog.dismiss();
                        ActivityFinisher.finish(TTDelegateActivity.this);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        DownloadEventSender.getInstance().sendEventByTag(decryptLocal(0, 21, 3631), adModel);
                        dialog.dismiss();
                        ActivityFinisher.finish(TTDelegateActivity.this);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityFinisher.finish(TTDelegateActivity.this);
                    }
                }).setType(2).build());
        // Sent right after the dialog is passed to the controller, before the user answers.
        DownloadEventSender.getInstance().sendEventByTag(decrypt(653, 679, 6904), adModel);
    }

    private void showOptionalDialog() {
        // Not null here, because this is called only from inside dispatchIntentAction before
        // launchIntent is cleared.
        Intent intent = launchIntent;

        long downloadId = intent.getLongExtra(decrypt(428, 436, 2174), 0);
        String title = intent.getStringExtra(decrypt(436, 448, 7495));
        String message = intent.getStringExtra(decrypt(448, 468, 5512));
        String ok = intent.getStringExtra(decrypt(468, 488, 266));
        int type = intent.getIntExtra(decrypt(488, 492, 3191), 0);

        AdModel adModel = DownloadModelManager.getInstance().getAdModel(downloadId);

        DownloadDialog.Builder builder = new DownloadDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setConfirmText(ok);

        String label = "";
        // Only types 7 and 8 show a dialog. Any other value leaves label empty, so no state is
        // recorded and no event is sent.
        if (type == 7) {
            if (PercentDownloadConfirm.getCallback() == null) {
                // With no callback it returns without a dialog and without closing the activity.
                return;
            }
            builder.setCallback(PercentDownloadConfirm.getCallback());
            builder.build().show();
            label = decrypt(492, 508, 2172);
        } else if (type == 8) {
            if (LargeDownloadConfirm.getCallback() == null) {
                return;
            }
            builder.setCallback(LargeDownloadConfirm.getCallback());
            builder.build().show();
            label = decrypt(508, 516, 2277);
        }

        // label is non-empty only when a dialog was actually shown. For example, type 8 with a
        // callback set shows the dialog, records the model for onStop and sends one event.
        if (!TextUtils.isEmpty(label)) {
            hasPendingDialog = true;
            pendingModel = adModel;
            JSONObject extra = new JSONObject();
            try {
                extra.putOpt(decrypt(516, 535, 1944), label);
                extra.putOpt(decrypt(535, 556, 6636), decrypt(556, 567, 8862));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadEventSender.getInstance().sendExtraEvent(decrypt(567, 581, 4887), extra, adModel);
        }
    }

    /**
     * Builds a string of length end minus start by XORing each short in that slice of
     * scrambledTable with the key. The cast to char keeps the low 16 bits. A start above end or an
     * end past the table throws.
     */
    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (scrambledTable[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
