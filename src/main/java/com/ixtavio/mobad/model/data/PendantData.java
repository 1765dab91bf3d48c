package com.ixtavio.mobad.model.data;

import com.ixtavio.mobad.proto.msg.Pendant;

/**
 * The pendant icon of a creative with its resolved image file.
 */
public class PendantData extends BaseData {
    private final MaterialFileData imageFile;
    private final Pendant pendant;

    public PendantData(MaterialFileData imageFile, Pendant pendant) {
        this.imageFile = imageFile;
        this.pendant = pendant;
    }

    public MaterialFileData getImageFile() {
        return imageFile;
    }

    public String getTargetUrl() {
        return pendant != null ? pendant.targetUrl : null;
    }
}
