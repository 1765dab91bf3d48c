// Stand-in for the ad server of the bykv ad SDK: ads are built from data the test or the start puts here,
// per code id; a slot with no data gets a no-fill error.
package com.bykv.vk.openvk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalAdSource {
    public static final int NO_FILL = 20001;
    public static final String NO_FILL_MESSAGE = "no ad for this slot";

    private static final Map<String, List<JSONObject>> ADS = new ConcurrentHashMap<>();

    private LocalAdSource() {
    }

    /** Ad data: title, description, button, icon, images (array of urls), image_mode, interaction_type,
     *  video_duration (seconds), reward_name, reward_amount. */
    public static void put(String codeId, JSONObject... ads) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject ad : ads) {
            list.add(ad);
        }
        ADS.put(codeId, list);
    }

    public static void clear() {
        ADS.clear();
    }

    static List<JSONObject> take(TTAdSlot slot) {
        List<JSONObject> list = slot.getCodeId() == null ? null : ADS.get(slot.getCodeId());
        if (list == null || list.isEmpty()) {
            return null;
        }
        int count = Math.max(1, Math.min(slot.getAdCount(), list.size()));
        return new ArrayList<>(list.subList(0, count));
    }
}
