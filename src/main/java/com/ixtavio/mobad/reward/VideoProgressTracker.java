/*
 * Turns playback positions of one ad into reporting: a start event, milestone events at a quarter,
 * half and three quarters, and a completion event, each sent through AdStatReporter together with
 * the material's matching monitor URL lists. init must run before any report, because it binds the
 * ad and material data, resets progress and sets the duration used for ratios. Callbacks are
 * posted to ServiceExecutor rather than called in place. The stopped flag silences every report
 * path once stop is called, and completed blocks further milestone and completion reports until
 * the next init.
 */
package com.ixtavio.mobad.reward;

import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.util.StringUtils;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.service.monitor.MonitorReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoProgressTracker {

    private Context context;

    private AdItemData adData;

    private MaterialData materialData;

    private long duration;

    /**
     * -1 means no progress has been reported since init; it also makes the first ratio negative,
     * so any milestone can be crossed on the first call.
     */
    private long lastProgress = -1;

    private Callback2 callback;

    /**
     * Set only by stop and never cleared, not even by init.
     */
    private boolean stopped = false;

    private boolean completed = false;

    private String traceId;

    public interface Callback2 {
        void onReportUrl(String url);

        void onDuration(long duration);

        void onClose();

        void onComplete();
    }

    public VideoProgressTracker(Context context, String traceId, Callback2 callback) {
        this.callback = callback;
        this.context = context;
        this.traceId = traceId;
    }

    /**
     * Returns a one-entry map holding the error code as a decimal string.
     */
    private Map<String, String> buildParams(int errCode) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put(decode(0, 7, 291), errCode + "");
        } catch (Exception e) {
            Logger.error(decode(7, 25, 1318), "", e);
        }
        return params;
    }

    /**
     * Returns an empty map when eventType is empty or building fails; the ratios use the duration
     * field, not the caller's value.
     */
    private Map<String, String> buildReportParams(String eventType, long position) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            if (!StringUtils.isEmpty(eventType)) {
                result = AdStatReporter.buildTrackParams(eventType, position, duration);
            }
        } catch (Exception e) {
            Logger.error(decode(25, 43, 6312), "", e);
        }

        return result;
    }

    private void reportUrls(List<String> urlList, long position) {
        // Null or empty lists are skipped.
        if (urlList != null && urlList.size() > 0) {
            MonitorReporter.report(context, urlList);
        }
    }

    private void reportEvent(boolean hook, String eventType, int position) {
        Map<String, String> result = buildReportParams(eventType, position);
        AdStatReporter.reportAdEventWithFlag(context, traceId, adData, materialData, hook, result);
    }

    // True when the playback ratio moved from below the threshold to at or above it.
    private boolean crossedThreshold(long duration, long progress, float threshold) {
        boolean result = false;
        String tag = decode(43, 61, 8540);
        try {
            if (0 != duration) {
                if (calcRatio(duration, lastProgress) < threshold && calcRatio(duration, progress) >= threshold) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(61, 86, 6021) + threshold + decode(86, 94, 8030) + result);
        return result;
    }

    private float calcRatio(long duration, long position) {
        float result = 0;
        if (0 != duration) {
            // Float division, so a position of 5000 in a 20000 duration gives 0.25; a zero
            // duration gives 0.
            result = position / (duration * 1.0f);
        }

        Logger.debug(decode(110, 128, 2859), decode(94, 110, 8202) + result);
        return result;
    }

    private void reportStartUrls(long position) {
        if (materialData.getVideoStartUrls() != null && materialData.getVideoStartUrls().size() > 0) {
            MonitorReporter.report(context, materialData.getVideoStartUrls());
        }
    }

    /**
     * The start event is always reported at position 0.
     */
    private void reportStart() {
        try {
            if (!stopped) {
                reportEvent(true, decode(128, 129, 8039), 0);
                reportStartUrls(0);
            }
        } catch (Exception e) {
            Logger.error(decode(129, 147, 3508), "", e);
        }
    }

    private void notifyClosed() {
        ServiceExecutor.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
    }

    private void reportEndUrls() {
        if (materialData.getVideoCompleteUrls() != null && materialData.getVideoCompleteUrls().size() > 0) {
            MonitorReporter.report(context, materialData.getVideoCompleteUrls());
        }
    }

    /**
     * Reports completion at most once per init, using the stored duration cast to int, then posts
     * onComplete; completed is set after the post is queued.
     */
    public void reportComplete() {
        String tag = decode(147, 165, 8528);
        try {
            if (!stopped) {
                if (completed) {
                    Logger.debug(tag, decode(165, 183, 8087));
                    return;
                }

                reportEvent(true, decode(183, 186, 1905), (int) duration);
                reportEndUrls();
                ServiceExecutor.post(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
                completed = true;
            }
        } catch (Exception e) {
            Logger.error(tag, "", e);
        }
    }

    public void reportError(final int errCode, String msg) {
        Logger.debug(decode(191, 209, 1339), decode(186, 191, 5162) + errCode);
        try {
            if (!stopped) {
                AdStatReporter.reportAdEventWithFlag(context, traceId, adData, materialData, true,
                        buildParams(errCode));

                // The message text is looked up before posting; a null result adds nothing to the
                // reported string.
                final String errorMessage = AdUtils.getTextForCode(errCode);
                ServiceExecutor.post(new Runnable() {

                    private static short[] encodedChars = {};

                    // Decodes an XOR-obfuscated string from this runnable's own table.
                    private static String decode(int start, int end, int key) {
                        final char[] chars = new char[end - start];
                        for (int j = 0; j < end - start; j++)
                            chars[j] = (char) (encodedChars[start + j] ^ key);
                        return new String(chars);
                    }

                    @Override
                    public void run() {
                        // stopped is checked again when the task runs, so a stop between posting
                        // and running drops the callback.
                        if (!stopped && callback != null) {
                            callback.onReportUrl(decode(0, 5, -21501) + errCode + decode(5, 10, -22809)
                                    + (errorMessage == null ? "" : errorMessage));
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(decode(191, 209, 1339), "", e);
        }
    }

    /**
     * A duration of -1 makes reportQuartile fall back to the stored duration.
     */
    public void reportProgress(long progress) {
        reportQuartile(progress, -1);
    }

    /**
     * The else-if chain reports at most one milestone per call: a jump from ratio 0.1 to 0.8
     * reports only the quarter mark. The start event is sent only when the first call crosses no
     * threshold.
     */
    public void reportQuartile(long progress, long duration) {
        List<String> urls;
        try {
            if (!stopped) {
                if (completed) {
                    Logger.debug(decode(209, 227, 2631), decode(227, 254, 9408));
                    return;
                }

                if (duration <= 0) {
                    duration = this.duration;
                }

                // The first progress report after init always posts onClose.
                if (lastProgress == -1) {
                    notifyClosed();
                }

                if (crossedThreshold(duration, progress, 0.25f)) {
                    reportEvent(true, decode(254, 256, 1623), (int) progress);

                    urls = materialData.getVideoQuarterUrls();
                    reportUrls(urls, progress);
                } else if (crossedThreshold(duration, progress, 0.5f)) {
                    reportEvent(true, decode(256, 258, 2857), (int) progress);
                    urls = materialData.getVideoHalfUrls();
                    reportUrls(urls, progress);
                } else if (crossedThreshold(duration, progress, 0.75f)) {
                    reportEvent(true, decode(258, 260, 8251), (int) progress);

                    urls = materialData.getVideoThreeQuarterUrls();
                    reportUrls(urls, progress);
                } else if (lastProgress == -1) {
                    reportStart();
                }
                // lastProgress is updated even when no event fired, so the next call compares
                // against this position.
                lastProgress = progress;

            }
        } catch (Exception e) {
            Logger.error(decode(209, 227, 2631), "", e);
        }
    }

    /**
     * The view and report data are not used; only the given duration is posted to onDuration, and
     * stopped is checked both when posting and when running.
     */
    public void reportClickTime(final View v, int[] reportData, final long duration) {
        try {
            if (!stopped) {
                ServiceExecutor.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!stopped && callback != null) {
                            callback.onDuration(duration);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(decode(260, 278, 9366), "", e);
        }
    }

    /**
     * A duration of zero or less falls back to the material's video duration; progress and
     * completion are reset, but stopped is not.
     */
    public void init(AdItemData adData, MaterialData materialData, long duration) {
        this.adData = adData;
        this.materialData = materialData;

        lastProgress = -1;
        completed = false;

        if (duration <= 0) {
            this.duration = this.materialData.getVideoDuration();
        } else {
            this.duration = duration;
        }
    }

    public void stop() {
        stopped = true;
    }

	// Decodes an XOR-obfuscated string from the table.
	private static String decode(int start, int end, int key) {
		// Same range rule as the other decoder: start is inclusive, end is exclusive and each
		// entry is XOR-ed with key.
		final char[] chars = new char[end - start];
		for (int j = 0; j < end - start; j++)
			chars[j] = (char) (encodedChars[start + j] ^ key);
		return new String(chars);
	}

	private static short[] encodedChars = {};
}
