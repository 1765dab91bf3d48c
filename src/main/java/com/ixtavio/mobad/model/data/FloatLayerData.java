package com.ixtavio.mobad.model.data;

import com.ixtavio.mobad.proto.msg.FloatLayer;

import java.util.List;

/**
 * The float layer of a creative with its resolved files.
 */
public class FloatLayerData extends BaseData {
    private final FloatLayer floatLayer;
    private final MaterialFileData resourceFile;
    private final List<MaterialFileData> primaryFileList;
    private final List<MaterialFileData> secondaryFileList;

    public FloatLayerData(FloatLayer floatLayer, MaterialFileData resourceFile, List<MaterialFileData> primaryFileList,
            List<MaterialFileData> secondaryFileList) {
        this.floatLayer = floatLayer;
        this.resourceFile = resourceFile;
        this.primaryFileList = primaryFileList;
        this.secondaryFileList = secondaryFileList;
    }

    public MaterialFileData getResourceFile() {
        return resourceFile;
    }

    public List<MaterialFileData> getPrimaryFileList() {
        return primaryFileList;
    }

    public List<MaterialFileData> getSecondaryFileList() {
        return secondaryFileList;
    }

    public String getTitle() {
        return floatLayer != null ? floatLayer.title : null;
    }

    public String getTargetUrl() {
        return floatLayer != null ? floatLayer.targetUrl : null;
    }
}
