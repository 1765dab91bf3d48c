package com.ixtavio.mobad.model.data;

/**
 * One material file as the SDK uses it: the path it is read from (the URL, or the cached file)
 * and the MD5 its bytes must have.
 */
public class MaterialFileData extends BaseData {
    private String path;
    private String md5;

    public MaterialFileData() {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return path;
    }

    public String getExtra() {
        return md5;
    }

    @Override
    public String toString() {
        return "MaterialFileData{path=" + path + ", md5=" + md5 + "}";
    }
}
