/*
 * Starts ad downloads, app jumps and download confirmation dialogs through one process-wide
 * instance of AdDownloadManager. Requests, event configs and options are kept in
 * DownloadModelManager under the download id. tryDownloadUri stores them there, and the retry,
 * bind and hasDownloadTask methods read them back. showAdDialog restarts a known task, starts a
 * new one at once, or shows a dialog whose positive button starts it. Missing configs and options
 * fall back to createDefaultEventConfig and createDefaultOptions. Labels, settings keys and event
 * names are built at run time from the masked table at the end of the class.
 */
package com.ss.android.downloadlib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.download.api.model.DownloadStatusListener;
import com.ss.android.download.api.model.EmptyDownloadEventConfig;
import com.ss.android.download.api.model.EmptyDownloadOptions;
import com.ss.android.download.api.ui.dialog.AlertDialogBuilder;
import com.ss.android.download.api.ui.dialog.DialogListener;
import com.ss.android.download.api.util.UriUtils;
import com.ss.android.downloadad.api.AdDownloadManager;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadOptions;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.compliance.ComplianceHelper;
import com.ss.android.downloadlib.addownload.model.DownloadModelBox;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.addownload.model.JumpResult;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.downloadlib.exception.SafeExecutor;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.downloadlib.helper.LogUtils;
import com.ss.android.downloadlib.helper.JumpResolver;
import com.ss.android.downloadlib.openapp.DownloadEventHelper;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONObject;

public class AdDownloadHelper implements AdDownloadManager {
    // Decodes an XOR-masked string from the encoded table.
    private static String decodeString(int offset, int endIdx, int baseCode) {
        // offset is inclusive and endIdx exclusive, so the result holds endIdx - offset chars:
        // decodeString(14, 20, k) reads the six entries at indexes 14 to 19. The range must lie
        // inside encodedChars with offset no greater than endIdx, or the array access or
        // allocation throws.
        char[] charArr = new char[endIdx - offset];
        for (int i = 0; i < (endIdx - offset); i++) {
            // The short entry is widened to int (sign-extended) and XORed with the key; the cast
            // to char keeps only the low 16 bits, so negative entries still produce a char.
            charArr[i] = (char)(encodedChars[(offset + i)] ^ baseCode);
        }
        return new String(charArr);
    }

    /**
     * Set once in the static block to the simple class name and used as the log tag in
     * showAdDialog.
     */
    private static String TAG;
    /**
     * Every start and bind in this class goes through this one provider, which is taken from
     * AdConfig2's context when the singleton is built.
     */
    private DownloadInfoProvider mDownloadInfoProvider;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile AdDownloadHelper sInstance;
    
    static {
        TAG = AdDownloadHelper.class.getSimpleName();
    }
    
    private AdDownloadHelper() {
        mDownloadInfoProvider = DownloadInfoProvider.getInstance(AdConfig2.getContext());
    }

    /**
     * Every option set here is fixed: link mode 0, back dialog on, not added to download
     * management, multiple download off. Only the download mode depends on the flag: true gives 2
     * and false gives 0.
     */
    public static DownloadOptions createOptions(boolean supportMultiThread) {
        AdDownloadOptions.Builder optionsBuilder = new AdDownloadOptions.Builder()
                .setLinkMode(0)
                .setIsEnableBackDialog(true)
                .setIsAddToDownloadManage(false)
                .setEnableMultipleDownload(false);

        if (supportMultiThread) {
            optionsBuilder.setDownloadMode(2);
        } else {
            optionsBuilder.setDownloadMode(0);
        }

        return optionsBuilder.build();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, under the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static AdDownloadHelper getInstance() {
        if (sInstance == null) {
            synchronized (AdDownloadHelper.class) {
                if (sInstance == null) {
                    sInstance = new AdDownloadHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Same as createOptions(false), so download mode 0.
     */
    public static DownloadOptions createDefaultOptions() {
        return createOptions(false);
    }

    /**
     * Returns false at once for an unsupported URI or when the decoded AdConfig2 setting equals 1.
     * Otherwise it registers the request and returns true, except when the fallback jump reports
     * type 6. With no request it only reports whether opening the installed app gave type 5.
     */
    private boolean tryDownloadUri(Context context, final Uri uri, DownloadRequest2 baseRequest, DownloadEventConfig eventConfig, DownloadOptions downloadOptions) {
        if (!UriUtils.isSupportedUri(uri)) {
            return false;
        }
        if (AdConfig2.getSettings().optInt(decodeString(0, 14, 5314)) == 1) {
            return false;
        }
        // A null caller context falls back to the application context held by AdConfig2, so the
        // jump calls below always receive one.
        if (context == null) {
            context = AdConfig2.getContext();
        }

        final Context topContext = context;
        String packageName = UriUtils.getPackageName(uri);

        // Nothing is registered on this path, so no later retry or bind can find this request.
        if (baseRequest == null) {
            return JumpResolver.tryOpenInstalledApp(topContext, null, packageName).getType() == 5;
        }

        // A package name taken from the URI overrides the model's own name, but only for
        // AdDownloadModel requests and only when it is non-empty.
        if (!TextUtils.isEmpty(packageName) && baseRequest instanceof AdDownloadModel) {
            ((AdDownloadModel) baseRequest).setPackageName(packageName);
        }

        // Options are chosen in order. Caller options are kept but their mode is forced to 2,
        // which changes the caller's object. An AdDownloadModel with an empty URL takes the URI as
        // its URL and gets createOptions(true). Any other request is decided by its URL prefix.
        if (downloadOptions != null) {
            downloadOptions.setDownloadMode(2);
        } else if (baseRequest instanceof AdDownloadModel && TextUtils.isEmpty(baseRequest.getDownloadUrl())) {
            ((AdDownloadModel) baseRequest).setDownloadUrl(uri.toString());
            downloadOptions = createOptions(true);
        } else {
            // A URL that starts with the decoded prefix gets mode 2 options; any other URL gets
            // the mode 0 defaults.
            if (!baseRequest.getDownloadUrl().startsWith(decodeString(14, 20, 7548))) {
                downloadOptions = createDefaultOptions();
            } else {
                downloadOptions = createOptions(true);
            }
        }

        // firstNonNull picks the caller's config when present, else the default. The default is
        // built on every call even when it goes unused.
        DownloadEventConfig[] eventConfigArr = new DownloadEventConfig[] { eventConfig, createDefaultEventConfig() };
        DownloadModelBox modelBox = new DownloadModelBox(baseRequest.getId(),
                baseRequest, DisplayUtils.firstNonNull(eventConfigArr), downloadOptions);

        // All three entries go under the request id, so retryDownload, tryBindDownload and
        // hasDownloadTask can find this download later. modelBox.controller holds the options
        // chosen above.
        DownloadModelManager.getInstance().addDownloadModel(modelBox.model);
        DownloadModelManager.getInstance().addEventConfig(modelBox.id, modelBox.eventConfig);
        DownloadModelManager.getInstance().addDownloadOptions(modelBox.id, modelBox.controller);
        
        // Stays true unless the jump reports type 6. So true is returned when DownloadEventHelper
        // handles the download, and also for any jump type other than 6.
        boolean divertFlag = true;

        // The condition short-circuits. tryHandleDownload runs only when the model is valid and
        // the global setting equals 1. The fallback block runs if any of the three checks fails.
        if (!DisplayUtils.isValidModel(baseRequest) || DownloadSettings.obtainGlobal().optInt(decodeString(20, 32, 7220)) != 1
                || !DownloadEventHelper.tryHandleDownload(modelBox)) {
            // One JSON object is reused, so the type 6 event below carries the URI and flag fields
            // plus the link type.
            JSONObject jsonObj = new JSONObject();
            final String extraValue = uri.toString();
            DisplayUtils.putSafely(jsonObj, decodeString(32, 42, 2493), extraValue);
            DisplayUtils.putSafely(jsonObj, decodeString(42, 56, 3144), 1);
            DownloadEventSender.getInstance().sendEvent(decodeString(56, 73, 8088), jsonObj, modelBox);
            
            JumpResult divertResult = JumpResolver.tryOpenInstalledApp(topContext, modelBox, packageName);
            // The jump's message is used if it is non-null, else a decoded fallback name. The name
            // is used only by onJumpSuccess.
            String[] eventArr = new String[] { divertResult.getMessage(), decodeString(73, 84, 1808)};
            String eventName = DisplayUtils.firstNonNull(eventArr);
            
            // Type 5 reports a jump success and keeps true. Type 6 sends a second event and
            // returns false. Other types send nothing more and return true.
            if (divertResult.getType() != 5) {
                if (divertResult.getType() == 6) {
                    Integer divertErrCode = divertResult.getLinkType();
                    DisplayUtils.putSafely(jsonObj, decodeString(84, 94, 8397), divertErrCode);
                    DownloadEventSender.getInstance().sendEvent(decodeString(94, 112, 8093), jsonObj, modelBox);
                    divertFlag = false;
                }
            } else {
                DownloadEventHelper.onJumpSuccess(eventName, jsonObj, modelBox, true);
            }
        }
        
        return divertFlag;
    }

    /**
     * A fresh config is built on every call. The button and item tags share one decoded string.
     * Scene is 1, the click event is off, the download event is on, and V3 is off.
     */
    public static DownloadEventConfig createDefaultEventConfig() {
        return new AdDownloadEventConfig.Builder()
                .setClickButtonTag(decodeString(112, 141, 2453))
                .setClickItemTag(decodeString(112, 141, 2453))
                .setClickLabel(decodeString(141, 159, 519))
                .setClickStartLabel(decodeString(159, 177, 9863))
                .setClickPauseLabel(decodeString(177, 198, 652))
                .setClickContinueLabel(decodeString(198, 218, 6560))
                .setClickInstallLabel(decodeString(218, 235, 8827))
                .setStorageDenyLabel(decodeString(235, 254, 4757))
                .setDownloadScene(1)
                .setIsEnableClickEvent(false)
                .setIsEnableDownloadEvent(true)
                .setIsEnableV3Event(false)
                .build();
    }

    /**
     * Passes useDefaultEventConfig as false. For an id that already has a task, retryDownload then
     * runs with the stored or default settings, and the caller's config and options are not used.
     */
    @Override
    public Dialog openDownloadDialog(Context context, String dialogMessage, boolean complianceForce, @NonNull DownloadRequest2 request, DownloadEventConfig eventConfig, DownloadOptions downloadOptions, DownloadStatusListener statusListener, int downloadType) {
        return showDialog(context, dialogMessage, complianceForce, request, eventConfig, downloadOptions, statusListener, downloadType, false);
    }
    
    /**
     * The dialog work runs inside SafeExecutor.execute, and its result is returned as is. Null
     * means no dialog was shown.
     */
    public Dialog showDialog(final Context context, final String dialogMessage, final boolean complianceForce, @NonNull final DownloadRequest2 request, final DownloadEventConfig eventConfig, final DownloadOptions downloadOptions, final DownloadStatusListener statusListener, final int downloadType, final boolean useDefaultEventConfig) {
        return SafeExecutor.execute((new SafeExecutor.Task<Dialog>() {
            @Override
            public Dialog run() {
                return showAdDialog(context, dialogMessage, complianceForce, request, eventConfig, downloadOptions, statusListener, downloadType, useDefaultEventConfig);
            }
        }));
    }
    
    /**
     * The request comes from the stored request, or else from the AdModel's model. If neither
     * exists the call returns silently and nothing starts.
     */
    public void retryDownload(long downloadId) {
        DownloadRequest2 currRequest = DownloadModelManager.getInstance().getDownloadModel(downloadId);
        AdModel localModel = DownloadModelManager.getInstance().getAdModel(downloadId);
        if (currRequest == null && localModel != null) {
            currRequest = localModel.getModel();
        }
        if (currRequest == null) {
            return;
        }
        DownloadEventConfig curEventConfig = DownloadModelManager.getInstance().getEventConfig(downloadId);
        DownloadOptions curOptions = DownloadModelManager.getInstance().getDownloadOptions(downloadId);
        // Empty placeholder objects count as missing, so the defaults below replace them.
        if (curEventConfig instanceof EmptyDownloadEventConfig) {
            curEventConfig = null;
        }
        if (curOptions instanceof EmptyDownloadOptions) {
            curOptions = null;
        }
        // Without an ad model, generic defaults are used. With one, the event config takes its tag,
        // refer and V3 flag, and the options come from the model.
        if (localModel == null) {
            if (curEventConfig == null) {
                curEventConfig = createDefaultEventConfig();
            }
            if (curOptions == null) {
                curOptions = createDefaultOptions();
            }
        } else {
            if (curEventConfig == null) {
                curEventConfig = new AdDownloadEventConfig.Builder().setClickButtonTag(localModel.getEventTag()).setRefer(localModel.getRefer()).setIsEnableV3Event(localModel.isV3()).setIsEnableClickEvent(false).setClickLabel(decodeString(254, 272, 2029)).setClickStartLabel(decodeString(272, 290, 2242)).setClickPauseLabel(decodeString(290, 311, 4346)).setClickContinueLabel(decodeString(311, 331, 3027)).setStorageDenyLabel(decodeString(331, 350, 3149)).build();
            }
            if (curOptions == null) {
                curOptions = localModel.getController();
            }
        }

        // This changes the stored event config object itself, because it came from
        // DownloadModelManager rather than a copy.
        curEventConfig.setDownloadScene(1);
        // Always restarts with ACTION_START, using the URL of whichever request was found above.
        mDownloadInfoProvider.startAction(currRequest.getDownloadUrl(), downloadId, DownloadInfoProvider.ACTION_START, curEventConfig, curOptions);
    }

    /**
     * Uses the caller's config and options only when both are real objects. The caller's
     * eventConfig is changed to scene 1.
     */
    public void retryDownloadWithEventConfig(long downloadId, DownloadEventConfig eventConfig, DownloadOptions downloadOptions) {
        DownloadRequest2 currRequest = DownloadModelManager.getInstance().getDownloadModel(downloadId);
        AdModel localModel = DownloadModelManager.getInstance().getAdModel(downloadId);
        if (currRequest == null && localModel != null) {
            currRequest = localModel.getModel();
        }
        if (currRequest == null) {
            return;
        }
        // If either value is null or a placeholder, both caller values are dropped. retryDownload
        // then repeats the lookup and uses stored or default settings.
        if (eventConfig == null || downloadOptions == null || (eventConfig instanceof EmptyDownloadEventConfig) || (downloadOptions instanceof EmptyDownloadOptions)) {
            retryDownload(downloadId);
            return;
        }

        eventConfig.setDownloadScene(1);
        mDownloadInfoProvider.startAction(currRequest.getDownloadUrl(), downloadId, DownloadInfoProvider.ACTION_START, eventConfig, downloadOptions);
    }

    /**
     * An AdModel's request is bound in preference to a stored request. false means neither exists
     * and no listener was bound.
     */
    @Override
    public boolean tryBindDownload(Context context, long downloadId, String packageName, DownloadStatusListener statusListener, int downloadType) {
        AdModel localModel = DownloadModelManager.getInstance().getAdModel(downloadId);
        if (localModel != null) {
            mDownloadInfoProvider.bind(context, downloadType, statusListener, localModel.getModel());
        } else {
            DownloadRequest2 currRequest = DownloadModelManager.getInstance().getDownloadModel(downloadId);
            if (currRequest != null) {
                mDownloadInfoProvider.bind(context, downloadType, statusListener, currRequest);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The URI handling runs inside SafeExecutor, and the boxed result is unboxed for the caller.
     */
    @Override
    public boolean tryOpenUri(final Context context, final Uri uri, final DownloadRequest2 request, final DownloadEventConfig eventConfig, final DownloadOptions downloadOptions) {
        return SafeExecutor.execute((new SafeExecutor.Task<Boolean>() {
            @Override
            public Boolean run() {
                return tryDownloadUri(context, uri, request, eventConfig, downloadOptions);
            }
        })).booleanValue();
    }

    /**
     * Three paths: an id with a stored task is restarted, and no dialog is returned. A new request
     * with a context and a non-empty URL is bound and then started or confirmed. Anything else
     * returns null without acting.
     */
    public Dialog showAdDialog(final Context context, final String dialogMessage, final boolean complianceForce, final DownloadRequest2 request, final DownloadEventConfig eventConfig, final DownloadOptions downloadOptions, final DownloadStatusListener statusListener, final int downloadType, final boolean useDefaultEventConfig) {
        Dialog resultDialog = null;
        // hasDownloadTask checks both the request store and the AdModel store.
        if (hasDownloadTask(request.getId())) {
            if (!useDefaultEventConfig) {
                retryDownload(request.getId());
            } else {
                retryDownloadWithEventConfig(request.getId(), eventConfig, downloadOptions);
            }
        } else if (context != null && !TextUtils.isEmpty(request.getDownloadUrl())) {
            // The listener is bound before any start, so it is in place for the provider's status
            // updates.
            mDownloadInfoProvider.bind(context, downloadType, statusListener, request);
            DownloadEventConfig[] eventConfigArr = new DownloadEventConfig[]{eventConfig, createDefaultEventConfig()};
            final DownloadEventConfig curEventConfig = DisplayUtils.firstNonNull(eventConfigArr);
            DownloadOptions[] optionsArr = new DownloadOptions[]{downloadOptions, createDefaultOptions()};
            final DownloadOptions curOptions = DisplayUtils.firstNonNull(optionsArr);
            // This sets the scene on the chosen config itself, which can be the caller's object.
            curEventConfig.setDownloadScene(1);
            // The setting defaults to 0 when absent. The download starts at once, with no dialog,
            // when the setting is 1, the caller forces it, or the options ask for compliance and
            // ComplianceHelper says it is required.
            boolean forceShowComplianceDialog = AdConfig2.getSettings().optInt(decodeString(350, 367, 6881), 0) == 1;
            forceShowComplianceDialog |= complianceForce;
            boolean dialogFlag = curOptions.isShowComplianceDialog() && ComplianceHelper.getInstance().isComplianceRequired(request);
            if (forceShowComplianceDialog || dialogFlag) {
                mDownloadInfoProvider.startAction(request.getDownloadUrl(), request.getId(), DownloadInfoProvider.ACTION_START, curEventConfig, curOptions);
            } else {
                LogUtils.log(TAG, decodeString(367, 404, 513) + request.getDownloadUrl(), null);
                // The positive button starts the download, sends an event and dismisses. The
                // negative button sends its own event and dismisses. Cancel only sends an event.
                // Each event name is decoded from this listener's own table.
                final DialogListener listener = new DialogListener() {
                    // Same masking scheme as decodeString, but it reads the listener's own table
                    // instead of the class table.
                    private String subDecodeString(int offset, int endIdx, int baseCode) {
                        char[] charArr = new char[endIdx - offset];
                        for (int i = 0; i < (endIdx - offset); i++) {
                            charArr[i] = (char)(encodedChars[(offset + i)] ^ baseCode);
                        }
                        return new String(charArr);
                    }

                    // Read only by subDecodeString. The callbacks use the adjacent ranges 0 to 31,
                    // 31 to 61 and 61 to 91.
                    private final short[] encodedChars = { 288, 301, 290, 296, 293, 290, 299, 275, 296, 291, 315, 290, 288, 291, 301, 296, 275, 296, 293, 301, 288, 291, 299, 275, 303, 291, 290, 298, 293, 318, 289, 8692, 8697, 8694, 8700, 8689, 8694, 8703, 8647, 8700, 8695, 8687, 8694, 8692, 8695, 8697, 8700, 8647, 8700, 8689, 8697, 8692, 8695, 8703, 8647, 8699, 8697, 8694, 8699, 8701, 8692, 1993, 1988, 1995, 1985, 1996, 1995, 1986, 2042, 1985, 1994, 2002, 1995, 1993, 1994, 1988, 1985, 2042, 1985, 1996, 1988, 1993, 1994, 1986, 2042, 1990, 1988, 1995, 1990, 1984, 1993 };
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        mDownloadInfoProvider.startAction(request.getDownloadUrl(), request.getId(), DownloadInfoProvider.ACTION_START, curEventConfig, curOptions);
                        DownloadEventSender.getInstance().sendDownloadRequestEvent(subDecodeString(0, 31, 332), request, curEventConfig, curOptions);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        DownloadEventSender.getInstance().sendDownloadRequestEvent(subDecodeString(31, 61, 8600), request, curEventConfig, curOptions);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DownloadEventSender.getInstance().sendDownloadRequestEvent(subDecodeString(61, 91, 1957), request, curEventConfig, curOptions);
                    }
                };
                // Type 0 dialog. The title is the request name; the message and both button texts
                // are decoded from the class table.
                final AlertDialogBuilder builder = new AlertDialogBuilder(context)
                        .setTitle(request.getName())
                        .setMessage(decodeString(404, 414, 5102))
                        .setPositiveText(decodeString(414, 416, 4072))
                        .setNegativeText(decodeString(416, 418, 5346))
                        .setListener(listener)
                        .setType(0);

                // The host's download controller creates and shows the dialog, and its return
                // value goes back to the caller. The show event is sent right after, whatever was
                // returned.
                resultDialog = AdConfig2.getDownloadController().showAlertDialog(builder.build());
                DownloadEventSender.getInstance().sendDownloadRequestEvent(decodeString(418, 446, 8160), request, curEventConfig, curOptions);
            }
        }
        return resultDialog;
    }

    /**
     * Finding an entry in either store counts as an existing task. showAdDialog uses this to
     * choose a restart over a new start.
     */
    public boolean hasDownloadTask(long downloadId) {
        return DownloadModelManager.getInstance().getDownloadModel(downloadId) != null || DownloadModelManager.getInstance().getAdModel(downloadId) != null;
    }

    /**
     * Shared by every decodeString call. Each call site passes its own start, end and key, and the
     * ranges run one after another, with 112 to 141 used twice for the button and item tags. It is
     * filled in during class initialization, so the static methods can read it even though it is
     * declared last.
     */
    private static short[] encodedChars = { 5286, 5291, 5297, 5283, 5280, 5294, 5287, 5277, 5295, 5283, 5296, 5289, 5287, 5302, 7441, 7453, 7438, 7447, 7449, 7432, 7253, 7236, 7236, 7275, 7256, 7261, 7258, 7263, 7275, 7259, 7236, 7232, 2512, 2524, 2511, 2518, 2520, 2505, 2530, 2504, 2511, 2513, 3116, 3111, 3135, 3110, 3108, 3111, 3113, 3116, 3095, 3131, 3115, 3117, 3110, 3117, 8181, 8185, 8170, 8179, 8189, 8172, 8135, 8187, 8180, 8177, 8187, 8179, 8135, 8183, 8168, 8189, 8182, 1919, 1888, 1909, 1918, 1871, 1917, 1905, 1890, 1915, 1909, 1892, 8360, 8383, 8383, 8354, 8383, 8338, 8366, 8354, 8361, 8360, 8176, 8188, 8175, 8182, 8184, 8169, 8130, 8178, 8173, 8184, 8179, 8130, 8187, 8188, 8180, 8177, 8184, 8185, 2553, 2548, 2555, 2545, 2556, 2555, 2546, 2506, 2557, 2464, 2506, 2545, 2554, 2530, 2555, 2553, 2554, 2548, 2545, 2506, 2548, 2545, 2506, 2551, 2528, 2529, 2529, 2554, 2555, 612, 619, 622, 612, 620, 600, 628, 627, 614, 629, 627, 600, 611, 610, 627, 614, 622, 619, 9956, 9963, 9966, 9956, 9964, 9944, 9975, 9958, 9970, 9972, 9954, 9944, 9955, 9954, 9971, 9958, 9966, 9963, 751, 736, 741, 751, 743, 723, 751, 739, 738, 760, 741, 738, 761, 745, 723, 744, 745, 760, 749, 741, 736, 6595, 6604, 6601, 6595, 6603, 6655, 6601, 6606, 6611, 6612, 6593, 6604, 6604, 6655, 6596, 6597, 6612, 6593, 6601, 6604, 8728, 8727, 8722, 8728, 8720, 8740, 8724, 8715, 8734, 8725, 8740, 8735, 8734, 8719, 8730, 8722, 8727, 4838, 4833, 4858, 4839, 4852, 4850, 4848, 4810, 4849, 4848, 4859, 4844, 4810, 4849, 4848, 4833, 4852, 4860, 4857, 1934, 1921, 1924, 1934, 1926, 1970, 1950, 1945, 1932, 1951, 1945, 1970, 1929, 1928, 1945, 1932, 1924, 1921, 2209, 2222, 2219, 2209, 2217, 2205, 2226, 2211, 2231, 2225, 2215, 2205, 2214, 2215, 2230, 2211, 2219, 2222, 4249, 4246, 4243, 4249, 4241, 4261, 4249, 4245, 4244, 4238, 4243, 4244, 4239, 4255, 4261, 4254, 4255, 4238, 4251, 4243, 4246, 2992, 3007, 3002, 2992, 3000, 2956, 3002, 3005, 2976, 2983, 2994, 3007, 3007, 2956, 2999, 2998, 2983, 2994, 3002, 3007, 3134, 3129, 3106, 3135, 3116, 3114, 3112, 3090, 3113, 3112, 3107, 3124, 3090, 3113, 3112, 3129, 3116, 3108, 3105, 6789, 6792, 6802, 6784, 6787, 6797, 6788, 6846, 6797, 6801, 6846, 6789, 6792, 6784, 6797, 6798, 6790, 629, 627, 632, 594, 629, 608, 627, 629, 581, 622, 630, 623, 621, 622, 608, 613, 545, 626, 617, 622, 630, 545, 613, 616, 608, 621, 622, 614, 545, 608, 625, 625, 591, 608, 620, 612, 571, 27520, -26550, -26001, 24037, -25453, 30858, 19834, 26310, 18425, -4879, 30598, -31668, 18228, 31082, 8076, 8065, 8078, 8068, 8073, 8078, 8071, 8127, 8068, 8079, 8087, 8078, 8076, 8079, 8065, 8068, 8127, 8068, 8073, 8065, 8076, 8079, 8071, 8127, 8083, 8072, 8079, 8087 }; 
}
