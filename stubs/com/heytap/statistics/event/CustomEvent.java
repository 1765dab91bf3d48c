/* Stand-in for the statistics SDK's custom event (not on Maven Central). */
package com.heytap.statistics.event;

import java.util.Map;

public class CustomEvent {
    public final String category;
    public final String action;
    public final Map<String, String> params;

    public CustomEvent(String category, String action, Map<String, String> params) {
        this.category = category;
        this.action = action;
        this.params = params;
    }
}
