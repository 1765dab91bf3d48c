package com.ixtavio.mobad.service.monitor;

import android.content.Context;

import com.ixtavio.cmn.biz.monitor.MonitorEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a click did (the action, where it was clicked, what came of it) and reports it to
 * the third-party tracking URLs, whose macros are filled from the built event.
 */
public class AdReportTracker {
    /**
     * The part of the ad the click came from.
     */
    public enum ActionType {
        TYPED(1), WEB(2), START(3), MORE(4), VIDEO(5), FORM(6);

        public final int code;

        ActionType(int code) {
            this.code = code;
        }
    }

    /**
     * What the click led to.
     */
    public enum ResultType {
        DEEPLINK(1), OPEN_APP(2), LAUNCH(3), DOWNLOAD(4), MARKET_DOWNLOAD(5), BROWSER(6), LANDING_PAGE(7);

        public final int code;

        ResultType(int code) {
            this.code = code;
        }
    }

    private ActionType actionType;
    private ResultType resultType;
    private int[] ratios;
    private String result;
    private Integer resultCode;
    private final List<String> urls = new ArrayList<>();

    public AdReportTracker() {
    }

    public AdReportTracker setActionType(ActionType actionType) {
        this.actionType = actionType;
        return this;
    }

    /**
     * The click's view width and height and its x and y inside the view.
     */
    public AdReportTracker setRatios(int[] ratios) {
        this.ratios = ratios;
        return this;
    }

    public AdReportTracker setResultType(ResultType resultType) {
        this.resultType = resultType;
        return this;
    }

    public AdReportTracker setResult(String result) {
        this.result = result;
        return this;
    }

    public AdReportTracker setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public AdReportTracker setUrls(List<String> urls) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        return this;
    }

    public MonitorEvent build() {
        MonitorEvent.Builder builder = new MonitorEvent.Builder();
        if (actionType != null) {
            builder.setPosition(actionType.code);
        }
        if (resultType != null) {
            builder.setIndex(resultType.code);
        }
        if (ratios != null && ratios.length >= 4) {
            builder.setClickInfo(ratios[0], ratios[1], ratios[2], ratios[3]);
        }
        StringBuilder extra = new StringBuilder();
        if (result != null) {
            extra.append(result);
        }
        if (resultCode != null) {
            extra.append(extra.length() > 0 ? "," : "").append(resultCode);
        }
        if (extra.length() > 0) {
            builder.setExtra(extra.toString());
        }
        return builder.build();
    }

    /**
     * Requests every tracking URL set here with the built event.
     */
    public void report(Context context) {
        MonitorReporter.reportWithEvent(context, new ArrayList<>(urls), build());
    }
}
