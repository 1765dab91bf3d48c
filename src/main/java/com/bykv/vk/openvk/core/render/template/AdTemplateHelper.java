package com.bykv.vk.openvk.core.render.template;

import com.bykv.vk.openvk.core.model.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The template data a page renders an ad from: its ids, texts and render options.
 */
public class AdTemplateHelper {

    public static JSONObject build(AdInfo ad) {
        JSONObject template = new JSONObject();
        if (ad == null) {
            return template;
        }
        try {
            template.put("ad_id", ad.getAdId());
            template.put("creative_id", ad.getCreativeId());
            template.put("log_extra", ad.getLogExtra());
            template.put("title", ad.getTitle());
            template.put("description", ad.getDescription());
            template.put("button_text", ad.getButtonText());
            template.put("render_option", ad.getRenderOption());
            template.put("template_option", ad.getTemplateOption());
        } catch (JSONException ignored) {
        }
        return template;
    }
}
