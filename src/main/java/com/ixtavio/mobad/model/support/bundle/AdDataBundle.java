package com.ixtavio.mobad.model.support.bundle;

import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.proto.msg.ExtraInfo;

import java.util.List;

/**
 * A loaded ad ready to show: the load result, the ad item, its first creative with that
 * creative's first downloaded file, and the environment pair the server attached (trace id and data of its extra info).
 */
public class AdDataBundle {
    public final AdData adData;
    public final AdItemData adItem;
    public final MaterialData material;
    public final MaterialFileData materialFile;
    public final EnvInfo envInfo;

    public AdDataBundle(AdData adData, AdItemData adItem) {
        this.adData = adData;
        this.adItem = adItem;
        List<MaterialData> materials = adItem != null ? adItem.getMaterialDataList() : null;
        this.material = materials != null && !materials.isEmpty() ? materials.get(0) : null;
        List<MaterialFileData> files = material != null ? material.getMaterialFileList() : null;
        this.materialFile = files != null && !files.isEmpty() ? files.get(0) : null;
        ExtraInfo extraInfo = adItem != null ? adItem.getExtraInfo() : null;
        this.envInfo = extraInfo != null ? new EnvInfo(extraInfo.traceId, extraInfo.data) : new EnvInfo(null, null);
    }

    public String getRequestId() {
        return adData != null ? adData.getRequestId() : null;
    }

    public String getTraceId() {
        return adItem != null ? adItem.getTraceId() : null;
    }

    public String getExtraData() {
        return envInfo.getValue();
    }

    /**
     * A key and its value as the server sent them.
     */
    public static class EnvInfo {
        private final String key;
        private final String value;

        public EnvInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    @Override
    public String toString() {
        return "AdDataBundle{adItem=" + adItem + ", material=" + material + "}";
    }
}
