package com.ixtavio.mobad.format;

import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.AdExtra;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An own ad as a loader hands it to a format, built from the fields a test gives. */
final class OwnAdData {
    static AdDataBundle ad(String adId, String title, String... imageUrls) {
        return ad(adId, title, 0, imageUrls);
    }

    /** An ad whose material is a render template file. */
    static AdDataBundle templated(String adId, String title, String templateUrl) {
        return ad(adId, title, 0, Collections.singletonList(new AdSource(templateUrl, null, null, null)), new String[0]);
    }

    static AdDataBundle ad(String adId, String title, int creativeType, String... imageUrls) {
        return ad(adId, title, creativeType, Collections.emptyList(), imageUrls);
    }

    private static AdDataBundle ad(String adId, String title, int creativeType, List<AdSource> sources, String... imageUrls) {
        List<AdSource> images = new ArrayList<>();
        for (String url : imageUrls) {
            images.add(new AdSource(url, null, null, null));
        }
        AdInfo2 info = new AdInfo2.Builder().adId(adId).adType(AdInfo2.AdType.IMAGE)
                .interactionType(AdInfo2.ActionType.WEB_PAGE).clickType(AdInfo2.ActionType.WEB_PAGE)
                .title(title).description(title + " described").images(images).sources(new ArrayList<>(sources)).creativeType(creativeType)
                .extra(new AdExtra.Builder().showAdMark(true).adMarkText("ad").build()).targetUrl("http://127.0.0.1/landing/" + adId).build();
        AdBundle bundle = new AdBundle.Builder().adInfos(new ArrayList<>(Collections.singletonList(info)))
                .posId("pos-" + adId).traceId(adId + "-trace").build();
        MaterialData material = new MaterialData(info, null, null, null, null, null, null);
        AdItemData item = new AdItemData(bundle, new ArrayList<>(Collections.singletonList(material)), null, null,
                System.currentTimeMillis() + 60000, "session", "token", null, 2);
        return new AdDataBundle(null, item);
    }
}
