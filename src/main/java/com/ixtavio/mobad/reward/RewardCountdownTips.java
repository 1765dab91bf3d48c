/*
 * Tracks reward progress for one bound ad, builds countdown text for it, and fires the reward
 * event at most once per bind. bind resets the state and records whether the ad's package is
 * installed. onProgress, onElapsed, onPageFinished, onOpenClick, onInstallComplete and tryFinish
 * each test their reward type's condition and may call notifyCallback. notifyCallback sets
 * finished and posts callback.onEvent to ServiceExecutor. getRewardSpan and getTipsText read the
 * same flags and elapsed time to choose the wording. After release the object stays inert, because
 * bind never clears destroyed.
 */
package com.ixtavio.mobad.reward;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.listener.AdEventListener;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.service.ServiceExecutor;

public class RewardCountdownTips {

    /**
     * Set only by release, and never reset by bind, so every event method and the posted callback
     * return early from then on.
     */
    private boolean destroyed = false;
    /**
     * Volatile because the runnable posted by notifyCallback reads it on an executor thread.
     */
    private volatile boolean finished = false;
    /**
     * 视频当前播放位置，单位ms
     */
    private long elapsed = -1;

    private Context context;

    public AdEventListener callback;

    private AdItemData adData;

    private MaterialData materialData;

    private boolean pageFinished = false;

    /**
     * 标记应用是否已安装
     */
    private boolean opened = false;

    public RewardCountdownTips(Context context, AdEventListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 剩余奖励时长的提示文案，秒数标红
     */
    public CharSequence getRewardSpan(long duration) {
        Logger.debug("", decode(262, 282, 701) + finished);
        // Once the reward is granted, or when the ad hides tips, the span is an empty string.
        if (finished || adData.isRewardTipsHidden()) {
            return "";
        }
        // 奖励时长与视频时长均无效时，无法计算奖励时间
        if (adData.isPlayReward() && adData.getRewardTime() <= 0 && materialData.getVideoDuration() <= 0) {
            return "";
        }

        // 计算奖励剩余
        long remaining = computeRemaining(duration);
        double seconds = remaining / 1000.0;
        // Rounds to whole seconds: 4499 ms gives "4" and 4500 ms gives "5".
        String secStr = String.valueOf(Math.round(seconds));

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString secondsSpan = new SpannableString(secStr);
        // Only the seconds text is coloured; the surrounding wording added by appendRewardText
        // keeps the default colour.
        secondsSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_red_dark)),
                0, secStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return appendRewardText(ssb, secondsSpan, remaining);
    }

    public void release() {
        // Clearing finished while setting destroyed still blocks a queued runnable, because it
        // checks destroyed first.
        finished = false;
        destroyed = true;
    }

    private CharSequence appendRewardText(SpannableStringBuilder ssb, SpannableString secondsSpan, long remaining) {
        // Combined reward types are tested before single ones, so an ad with install, open and
        // play flags only ever reaches this first branch.
        if (adData.isInstallReward() && adData.isOpenReward() && adData.isPlayReward()) {
            // 下载 + 跳转 + 进度 -------------------------------- 混合场景
            ssb.append(decode(21, 25, 5871));
            ssb.append(secondsSpan);
            ssb.append(decode(25, 27, 6925));
            if (!opened) {
                ssb.append(decode(17, 21, 5980));
            } else {
                ssb.append(decode(15, 17, 678));
            }
            ssb.append(decode(0, 15, 9818));
        } else if (adData.isInstallReward() && adData.isOpenReward()) {
            // 下载 + 跳转 -------------------------------- 混合场景
            if (!opened) {
                ssb.append(decode(17, 21, 5980));
            } else {
                ssb.append(decode(15, 17, 678));
            }
            ssb.append(decode(0, 15, 9818));
        } else if (adData.isPlayReward() && adData.isOpenReward()) {
            // 跳转 + 进度 -------------------------------- 混合场景
            ssb.append(decode(21, 25, 5871));
            ssb.append(secondsSpan);
            if (opened) {
                ssb.append(decode(27, 46, 9833));
            } else {
                ssb.append(decode(46, 67, 3039));
            }
        } else if (adData.isPlayReward() && adData.isInstallReward()) {
            // 下载 + 进度 -------------------------------- 混合场景
            ssb.append(decode(21, 25, 5871));
            ssb.append(secondsSpan);
            if (opened) {
                ssb.append(decode(67, 83, 8061));
            } else {
                ssb.append(decode(83, 104, 2263));
            }
        } else if (adData.isPlayReward()) {
            ssb.append(decode(21, 25, 5871));
            ssb.append(secondsSpan);
            ssb.append(decode(67, 83, 8061));
        } else if (adData.isInstallReward()) {
            ssb.append(decode(104, 123, 4599));
        } else if (adData.isOpenReward()) {
            if (!opened) {
                ssb.append(decode(123, 125, 58));
            }
            ssb.append(decode(125, 142, 291));
        } else if (adData.isBrowseReward()) {
            // For browse rewards the seconds appear only while time remains; at zero a fixed text
            // replaces the countdown.
            if (remaining > 0) {
                ssb.append(decode(21, 25, 5871));
                ssb.append(secondsSpan);
                if (pageFinished) {
                    ssb.append(decode(142, 156, 58));
                } else {
                    ssb.append(decode(156, 173, 6334));
                }
            } else {
                ssb.append(decode(173, 192, 399));
            }
        } else if (adData.isClickReward()) {
            ssb.append(decode(192, 209, 2080));
        } else {
            ssb.append(decode(209, 229, 5992));
        }
        return ssb;
    }

    /**
     * The ad's reward time beats the passed duration, and the video duration is used only when the
     * passed value is not positive; for example, reward time 15000 with elapsed 6000 leaves 9000.
     */
    private long computeRemaining(long duration) {
        long totalDuration = adData.getRewardTime();
        if (duration <= 0) {
            duration = materialData.getVideoDuration();
        }
        // 奖励时长有效时优先使用奖励时长
        if (totalDuration > 0) {
            duration = totalDuration;
        }
        // Past the end, for example 31000 ms into a 30000 ms duration, the remainder is 0.
        if (elapsed >= duration) {
            return 0;
        }
        return Math.max(0, duration - elapsed);
    }

    public void tryFinish() {
        // Only click-reward ads are granted here, and only once per bind.
        if (finished || destroyed) return;
        if (adData.isClickReward()) {
            notifyCallback();
        }
    }

    /**
     * 视频播放进度回调
     */
    public void onProgress(long duration) {
        // Recorded before the finished check so the countdown text keeps moving after the reward
        // is granted.
        elapsed = duration;
        if (finished || destroyed) return;
        if (adData.isPlayReward()) {
            // Needs a positive reward time; for example, a 15000 ms reward is granted at a 15200
            // ms report. With no reward time, play rewards wait for onElapsed.
            if (adData.getRewardTime() > 0 && (duration >= adData.getRewardTime())) {
                notifyCallback();
            }
        }
        if (adData.isBrowseReward()) {
            // Browse rewards need both the page loaded and the reward time reached; onPageFinished
            // covers the case where the page loads last.
            if (pageFinished && (elapsed >= adData.getRewardTime())) {
                notifyCallback();
            }
        }
    }

    /**
     * Unlike computeRemaining, elapsed is subtracted only when positive; for example, reward time
     * 0, duration 0, video 30000 and elapsed 12000 give 18000, which becomes "18".
     */
    public String getTipsText(long duration) {
        long totalDuration = adData.getRewardTime();
        if (totalDuration > 0) {
            duration = totalDuration;
        } else {
            if (duration <= 0) {
                duration = materialData.getVideoDuration();
            }
        }
        if (elapsed > 0) {
            duration = Math.max(0, duration - elapsed);
        }
        String secStr = "";
        // A non-positive remaining time leaves secStr empty, and the formatters then add no unit
        // suffix.
        if (duration > 0) {
            double seconds = duration / 1000.0;
            secStr = String.valueOf(Math.round(seconds));
        }
        // After the reward, the granted-tips string replaces the countdown, with the seconds given
        // a unit suffix when present.
        if (finished) {
            return context.getString(R.string.opos_mob_reward_tips, !TextUtils.isEmpty(secStr) ? (secStr + decode(282, 283, 2669)) : secStr);
        }
        // 广告多种奖励场景判断
        return buildCountdownText(secStr, duration);
    }

    /**
     * Tests the reward types in the same order as appendRewardText, so a combined ad picks its
     * wording the same way in both texts.
     */
    private String buildCountdownText(String secStr, long remaining) {

        if (adData.isInstallReward() && adData.isOpenReward() && adData.isPlayReward()) {
            // 下载 + 跳转 + 进度 -------------------------------- 混合场景
            if (opened) {
                return formatOpenCount(secStr);
            }
            return formatInstallCount(secStr);
        }

        if (adData.isInstallReward() && adData.isOpenReward()) {
            // 下载 + 跳转 -------------------------------- 混合场景
            if (opened) {
                return formatOpenCount(secStr);
            }
            return formatInstallCount(secStr);
        }

        // formatOpenCount itself picks between the opened and not-installed templates.
        if (adData.isPlayReward() && adData.isOpenReward()) {
            // 跳转 + 进度 -------------------------------- 混合场景
            return formatOpenCount(secStr);
        }
        // Once opened, a play-plus-install ad falls back to the plain countdown wording.
        if (adData.isPlayReward() && adData.isInstallReward()) {
            // 下载 + 进度 -------------------------------- 混合场景
            if (opened) {
                return formatCountText(secStr);
            }
            return formatInstallCount(secStr);
        }

        if (adData.isPlayReward()) {
            // 视频广告
            return formatCountText(secStr);
        }

        if (adData.isInstallReward()) {
            // 应用下载
            return formatInstallCount(secStr);
        }

        if (adData.isOpenReward()) {
            // 应用跳转
            return formatOpenCount(secStr);
        }

        if (adData.isBrowseReward()) {
            // With a reward time set, the wording depends on whether the page has loaded; without
            // one, only the remaining time matters.
            int expiredTime = adData.getRewardTime();
            if (expiredTime > 0) {
                if (remaining <= 0) {
                    return decode(230, 236, 1860);
                } else {
                    if (pageFinished) {
                        return decode(236, 238, 516) + secStr + decode(238, 243, 1161);
                    } else {
                        return decode(236, 238, 516) + secStr + decode(243, 251, 2218);
                    }
                }
            } else {
                if (remaining <= 0) {
                    return decode(230, 236, 1860);
                } else {
                    return secStr + decode(230, 236, 1860);
                }
            }
        }

        if (adData.isClickReward()) {
            return decode(251, 259, 3191);
        }

        // The fallback is the seconds with a unit suffix, or an empty string when no time remains.
        return TextUtils.isEmpty(secStr) ? secStr : secStr + decode(259, 260, 1787);
    }

    /**
     * 应用下载的激励文案
     */
    private String formatInstallCount(String secStr) {
        String txt = secStr;
        if (!TextUtils.isEmpty(secStr)) {
            txt = secStr + decode(260, 261, 3557);
        }
        return context.getString(R.string.opos_mob_reward_count_install, txt);
    }

    /**
     * 应用打开的激励文案
     */
    private String formatOpenCount(String secStr) {
        String txt = secStr;
        if (!TextUtils.isEmpty(secStr)) {
            txt = secStr + decode(261, 262, 9240);
        }
        if (opened) {
            return context.getString(R.string.opos_mob_reward_count_open, txt);
        }
        return context.getString(R.string.opos_mob_reward_count_open_without_install, txt);
    }

    /**
     * 格式化计数文案
     */
    private String formatCountText(String secStr) {
        String txt = secStr;
        if (!TextUtils.isEmpty(secStr)) {
            txt = secStr + decode(229, 230, 4064);
        }
        return context.getString(R.string.opos_mob_reward_count, txt);
    }

    public void bind(AdItemData adData, MaterialData materialData) {
        this.adData = adData;
        this.materialData = materialData;
        // Reset per ad so a reward granted on the previous ad does not block this one.
        finished = false;
        pageFinished = false;
        elapsed = -1;

        // 根据包名查询是否安装
        opened = PackageUtils.isPackageInstalled(context, this.materialData.getPkgName());
    }

    public void onInstallComplete(AdItemData adData, String pkgName) {
        if (finished || destroyed) return;
        // Runs only while the passed ad is not yet rewarded, so repeated callbacks for it notify
        // at most once.
        if (this.adData.isOpenReward() && !adData.isRewarded()) {
            adData.setRewarded(true);

            // 回调的广告与当前广告相同时，当前广告也标记为已奖励
            if (this.adData != null) {
                // && binds tighter than ||, so either a matching non-empty ad id or a matching
                // non-empty trace id is enough to mark the current ad rewarded too.
                if (!TextUtils.isEmpty(this.adData.getAdId()) && !TextUtils.isEmpty(adData.getAdId()) && this.adData.getAdId().equals(adData.getAdId())
                        || !TextUtils.isEmpty(this.adData.getTraceId()) && !TextUtils.isEmpty(adData.getTraceId()) && this.adData.getTraceId().equals(adData.getTraceId())) {
                    this.adData.setRewarded(true);
                }
            }

            notifyCallback();
        }
    }

    public void onPageFinished() {
        if (finished || destroyed) return;
        pageFinished = true;
        if (adData.isBrowseReward()) {
            // A browse ad without a reward time is granted as soon as the page finishes; otherwise
            // elapsed must already have reached that time.
            if (adData.getRewardTime() <= 0 || (elapsed >= adData.getRewardTime())) {
                notifyCallback();
            }
        }
    }

    public void onElapsed(long elapsed) {
        this.elapsed = elapsed;
        if (finished || destroyed) return;
        // Play-reward ads are granted here with no time check, because it is called when the video
        // completes.
        if (adData.isPlayReward()) {
            notifyCallback();
        }
    }

    public void onOpenClick(AdItemData adData, String pkgName) {
        if (finished || destroyed) return;
        // Set before the reward check, so the text switches to opened wording even when no reward
        // is granted.
        opened = true;
        if (this.adData.isInstallReward() && !adData.isRewarded()) {
            // 回调的广告与当前广告相同时，当前广告也标记为已奖励
            adData.setRewarded(true);
            if (this.adData != null) {
                if (!TextUtils.isEmpty(this.adData.getAdId()) && !TextUtils.isEmpty(adData.getAdId()) && this.adData.getAdId().equals(adData.getAdId())
                        || !TextUtils.isEmpty(this.adData.getTraceId()) && !TextUtils.isEmpty(adData.getTraceId()) && this.adData.getTraceId().equals(adData.getTraceId())) {
                    this.adData.setRewarded(true);
                }
            }

            notifyCallback();
        }
    }

    private void notifyCallback(Object... args) {
        // Set on the calling thread before posting, so any later event returns early and the
        // reward fires once per bind.
        finished = true;
        ServiceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the executor thread, so a release between posting and running
                // drops the event.
                if (destroyed || !finished || callback == null) return;
                // Every caller passes no arguments, so onEvent receives an empty array.
                callback.onEvent(args);
            }
        });
    }

    /**
     * Builds end - start chars by XOR-ing each short in this file's encodedChars slice with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Table sliced by every decode call in this class.
     */
    private static short[] encodedChars = {31339, 30133, 26815, -16676, 30092, 32524, 29931, 9851, 24116, 32192, -20517,
            24545, 31066, 29261, 9829, 24821, 23974, 19669, -24679, 19664, 30028, 26632, 26626, -24787, 25060, 25311, 31003,
            24507, 17535, 17466, 31081, 31320, 30086, 26764, -16657, 30143, 32575, 29912, 9800, 24071, 32243, -20504, 24530,
            31081, 29310, 9814, 29197, 27081, 17876, -31582, 27020, 21727, 22510, 22576, 17722, -27815, 22537, 21129, 22894,
            3070, 29617, 20549, -32162, 29284, 21727, 24520, 3040, 26287, 17228, 19602, 20888, -30725, 19627, 17963, 19916,
            8028, 26387, 17639, -26884, 26310, 16509, 19306, 8002, 28933, 27329, 21342, -32750, 21339, 27335, 21734, 23352,
            17970, -28591, 23297, 20865, 23142, 2294, 28857, 21325, -32426, 29036, 22487, 23744, 2280, 19070, -26318, 19067,
            29671, 19910, 16920, 24338, -30351, 16929, 18593, 17222, 4566, 27033, 19053, -26506, 26700, 20215, 17888, 4552,
            20017, -28857, 25456, 24099, 23826, 21196, 20422, -26203, 21237, 22645, 21394, 258, 31053, 23225, -30558, 30872,
            24099, 21812, 284, 31208, 21321, 21461, -26436, 21484, 22892, 21131, 27, 30804, 23456, -30277, 31105, 24378, 21549,
            24940, 18120, 22060, 18966, 19405, 19281, -32712, 19304, 16872, 18959, 6303, 24784, 17188, -28353, 24837, 18366,
            19625, 28982, 20596, -29100, -30269, 20253, 21287, 21244, 21088, -26359, 21081, 22745, 21310, 430, 31201, 23061,
            -30706, 30772, 24207, 21912, 17963, -30883, 22196, 32008, 23379, 23503, -28506, 23542, 20854, 23185, 2049, 28750,
            21434, -32351, 29083, 22304, 23607, 25816, 16448, 17947, -32123, -24914, -28679, 19310, 29320, 31677, -27425, 18687,
            20030, 17881, -6044, 5986, 28422, 19698, 17947, -32123, -6025, 3987, 18902, 21996, -24638, 21650, 24082, 22005,
            -29754, 29967, 1274, -25585, 22367, 24031, 22072, 2265, 22236, 17976, 23042, -28628, 23420, 20988, 23067, 17020,
            -31990, 21219, 31071, -27407, 24481, 21793, 24262, 32553, 3478, 9323, 730, 728, 713, 751, 728, 714, 732, 719, 729,
            753, 732, 718, 713, 745, 724, 717, 718, 669, 640, 669, 2590};

}
