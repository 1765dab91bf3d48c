/*
 * Routes one reward ad's interaction and video events to three collaborators, all built in the
 * constructor around one shared callback. The RewardInteractionHandler takes clicks, close, ready,
 * shown and state changes. The VideoProgressTracker reports errors, completion, quartiles and
 * close timing. RewardCountdownTips decides when the reward is granted. bind or bindWithDelay
 * hands the ad and material data to all three and stores the copies that performClickWith reads.
 * The position field carries the latest playback time from progress events into click and close
 * reports, and release tears the three collaborators down.
 */
package com.ixtavio.mobad.reward;

import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.listener.AdEventListener;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;

import java.util.Map;

public abstract class AbstractRewardPresenter implements AdInteractionListener {
    protected VideoProgressTracker rewardPresenter;
    protected RewardCountdownTips tipsHelper;
    protected final RewardInteractionHandler clickHandler;
    /**
     * Last playback position in ms from onVideoProgress, reset to -1 on each bind; click handling
     * only attaches time parameters while it is above zero.
     */
    protected long position = -1;
    private MaterialData materialData;
    private AdItemData adData;

    /**
     * Merges the three collaborators' listener types so the constructor can hand the same object
     * to each of them.
     */
    public interface RewardCallback extends AdEventListener, RewardInteractionHandler.Callback, VideoProgressTracker.Callback2 {
    }

    public AbstractRewardPresenter(Context context, String posId, AdClickHandler clickHandler, PkgInstallManager.InstallCallback pkgInstalledCallback, RewardCallback callback) {
        this.clickHandler = new RewardInteractionHandler(context, posId, clickHandler, pkgInstalledCallback, callback);
        this.rewardPresenter = new VideoProgressTracker(context, posId, callback);
        this.tipsHelper = new RewardCountdownTips(context, callback);
    }

    /**
     * 将播放错误类型转换为错误码
     */
    private int toErrorCode(int errType) {
        // Maps a player error type to a report code, defaulting to -1 for any type not listed; for
        // example errType 100 gives 10402 and errType 3 gives -1.
        int errorCode = -1;
        switch (errType) {
            case 0:
                errorCode = 10410;
                break;
            case 1:
                errorCode = 10411;
                break;
            case 2:
                errorCode = 10412;
                break;
            case 100:
                errorCode = 10402;
                break;
            case 101:
                errorCode = 10409;
                break;
        }
        return errorCode;
    }

    /**
     * Releases the click handler, stops the tracker and marks the tips helper destroyed, so any
     * reward event it has already queued is dropped.
     */
    public void release() {
        clickHandler.release();
        rewardPresenter.stop();
        tipsHelper.release();
    }

    @Override
    public void onVideoError(int errType, String errMsg) {
        Logger.debug(decode(7, 25, 5644), decode(0, 7, 166) + errType);
        // The converted code, not the raw errType, is what the tracker reports.
        rewardPresenter.reportError(toErrorCode(errType), errMsg);
    }

    @Override
    public void onVideoComplete(long elapsed, long totalLength) {
        Logger.debug(decode(35, 53, 3446), decode(25, 35, 4219) + elapsed);
        // Completion is reported before the tips helper sees the final elapsed time; for
        // play-reward ads onElapsed grants the reward even when no reward time was reached during
        // progress.
        rewardPresenter.reportComplete();
        tipsHelper.onElapsed(elapsed);
    }

    @Override
    public void onViewAction(View container, int[] clickPos, boolean inviteCb) {

    }

    @Override
    public void onStateChanged(int errType) {
        this.clickHandler.onStateChanged(errType);
    }

    @Override
    public void onVideoProgress(long elapsed, long totalLength) {
        Logger.debug(decode(100, 118, 2894), decode(78, 89, 2629) +
                elapsed + decode(89, 100, 6159) + totalLength);
        // Stored before reporting so a click or close that follows uses this position.
        this.position = elapsed;
        // The tracker gets both elapsed and total length, which it needs to judge which quartile
        // has been passed.
        rewardPresenter.reportQuartile(elapsed, totalLength);
        tipsHelper.onProgress(elapsed);
    }

    @Override
    public void onProgressChanged(int progress) {
        this.clickHandler.onProgressChanged(progress);
    }

    @Override
    public void onReady() {
        this.clickHandler.onReady();
    }

    @Override
    public void onClose(View container, int[] clickPos) {
        Logger.debug(decode(118, 136, 6327), decode(136, 148, 3303));
        // Close is passed to the handler with a null argument, then the close is reported with the
        // current playback position.
        this.clickHandler.onCloseClick(null);
        rewardPresenter.reportClickTime(container, clickPos, position);
    }

    public void closeAd() {
        Logger.debug(decode(148, 166, 8666), decode(166, 177, 9597));
        // Programmatic close: there is no view or touch point, so both are reported as null
        // alongside the position.
        this.clickHandler.closeAd(null, true);
        rewardPresenter.reportClickTime(null, null, position);
    }

    @Override
    public void onIconClick(View container, int[] clickPos) {
        performClick(container, clickPos, ClickType.ICON);
    }

    @Override
    public void onButtonClick(View container, int[] clickPos) {
        performClick(container, clickPos, ClickType.BUTTON);
    }

    @Override
    public void onContentClick(View container, int[] clickPos) {
        performClick(container, clickPos, ClickType.CONTENT);
    }

    @Override
    public void onPageFinished(View container, int[] clickPos) {
        // Skipped when tipsHelper is null; the field is protected and not final.
        if (tipsHelper != null) {
            tipsHelper.onPageFinished();
        }
    }

    @Override
    public void onVideoClick(View container, int[] clickPos) {
        performClick(container, clickPos, ClickType.VIDEO);
    }

    @Override
    public void onTitleClick(View container, int[] clickPos) {
        performClick(container, clickPos, ClickType.TITLE);
    }

    public void onCustomClick(View container, int[] clickPos) {
        performClick(container, clickPos, ClickType.CUSTOM);
    }

    @Override
    public void onShown() {
        Logger.debug(decode(177, 195, 12232), decode(195, 201, 1643));
        this.clickHandler.onShown(null);
    }

    public void bind(AdItemData adData, MaterialData materialData) {
        // A delay of -1 is what plain bind passes on to the tracker's init.
        bindWithDelay(adData, materialData, -1);
    }

    public void bindWithDelay(AdItemData adData, MaterialData materialData, long delayBindTime) {
        this.adData = adData;
        this.materialData = materialData;
        // Cleared so clicks on the new ad do not carry the previous ad's playback position.
        position = -1;
        this.clickHandler.bind(adData, materialData);
        rewardPresenter.init(adData, materialData, delayBindTime);
        tipsHelper.bind(adData, materialData);
    }

    protected boolean performClick(View container, int[] clickPos, ClickType clickType) {
        return performClickWith(container, clickPos, clickType, null);
    }

    protected boolean performClickWith(View container, int[] clickPos, ClickType clickType, AdClickHandler.ResultCallback callback) {
        Logger.debug(decode(60, 78, 1615), decode(53, 60, 9145) + clickType);
        // When ClickChecker rejects this ad and click type, nothing is handled or reported and the
        // method returns false.
        if (ClickChecker.isClickable(adData, clickType)) {
            Map exParams = null;
            // For example, position 5000 builds time parameters from 5000 and the material's video
            // duration; at -1 or 0 exParams stays null.
            if (position > 0) {
                exParams = AdStatReporter.buildTimeParams(position, materialData.getVideoDuration());
            }
            this.clickHandler.handleClick(container, clickPos, clickType, position, exParams, callback);
            // 点击类激励在点击后发放
            if (tipsHelper != null) {
                // Only click-reward ads are granted here; tryFinish ignores every other reward
                // type.
                tipsHelper.tryFinish();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a string of end - start chars by XOR-ing each short in encodedChars from start up to
     * end with key; callers pick the slice and key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Shared table that every decode call slices by its start and end offsets.
     */
    private static short[] encodedChars = {201, 200, 227, 212, 212, 201, 212, 5721, 5730, 5733, 5754, 5737, 5758, 5759, 5741,
            5728, 5724, 5758, 5737, 5759, 5737, 5730, 5752, 5737, 5758, 4116, 4117, 4152, 4116, 4118, 4107, 4119, 4126, 4111,
            4126, 3363, 3352, 3359, 3328, 3347, 3332, 3333, 3351, 3354, 3366, 3332, 3347, 3333, 3347, 3352, 3330, 3347, 3332,
            9174, 9175, 9210, 9173, 9168, 9178, 9170, 1562, 1569, 1574, 1593, 1578, 1597, 1596, 1582, 1571, 1567, 1597, 1578,
            1596, 1578, 1569, 1595, 1578, 1597, 2602, 2603, 2581, 2615, 2602, 2598, 2592, 2614, 2614, 2661, 2680, 6179, 6251,
            6266, 6269, 6254, 6267, 6246, 6240, 6241, 6191, 6194, 2843, 2848, 2855, 2872, 2859, 2876, 2877, 2863, 2850, 2846,
            2876, 2859, 2877, 2859, 2848, 2874, 2859, 2876, 6370, 6361, 6366, 6337, 6354, 6341, 6340, 6358, 6363, 6375, 6341,
            6354, 6340, 6354, 6361, 6339, 6354, 6341, 3208, 3209, 3236, 3211, 3208, 3220, 3202, 3236, 3211, 3214, 3204, 3212,
            8591, 8628, 8627, 8620, 8639, 8616, 8617, 8635, 8630, 8586, 8616, 8639, 8617, 8639, 8628, 8622, 8639, 8616, 9490,
            9491, 9535, 9500, 9502, 9494, 9534, 9489, 9492, 9502, 9494, 12189, 12198, 12193, 12222, 12205, 12218, 12219, 12201,
            12196, 12184, 12218, 12205, 12219, 12205, 12198, 12220, 12205, 12218, 1540, 1541, 1592, 1539, 1540, 1564};
}
