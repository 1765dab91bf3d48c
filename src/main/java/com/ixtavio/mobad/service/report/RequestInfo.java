package com.ixtavio.mobad.service.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A statistics record built on StatisticReporter's base fields.
 */
public final class RequestInfo {
    private RequestInfo() {
    }

    public static final class Params {
        private final JSONObject base;

        public Params(JSONObject base) {
            this.base = base;
        }

        /**
         * Sends the base fields with the creative and what was done with it (2: opened in the web
         * page). Params built without base fields send nothing.
         */
        public void record(String creativeId, int action) {
            if (base == null) {
                return;
            }
            try {
                base.put("creativeId", creativeId);
                base.put("action", action);
            } catch (JSONException e) {
                return;
            }
            StatisticReporter.getInstance().sendAsync(base);
        }
    }
}
