package com.ixtavio.cmn.download.resource;

import com.ixtavio.cmn.func.net.http.HttpRequest;

/**
 * A material to download and keep: the request, where it goes (type 0: filePath; 1: fileName in
 * the app's files folder; 2: fileName in the app folder dirPath) and its expected MD5.
 */
public class ResourceRequest {

    public final HttpRequest httpRequest;
    /** The same request under the name the ad SDK reads. */
    public final HttpRequest request;
    public final int type;
    public final String filePath;
    public final String fileName;
    public final String dirPath;
    public final String md5;

    private ResourceRequest(Builder builder) {
        httpRequest = builder.httpRequest;
        request = builder.httpRequest;
        type = builder.type;
        filePath = builder.filePath;
        fileName = builder.fileName;
        dirPath = builder.dirPath;
        md5 = builder.md5;
    }

    @Override
    public String toString() {
        return "ResourceRequest{url=" + (httpRequest == null ? null : httpRequest.url) + ", type=" + type
                + ", filePath=" + filePath + ", fileName=" + fileName + ", dirPath=" + dirPath + ", md5=" + md5 + "}";
    }

    public static class Builder {
        private HttpRequest httpRequest;
        private int type;
        private String filePath;
        private String fileName;
        private String dirPath;
        private String md5;

        public Builder setRequest(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
            return this;
        }

        /** The expected MD5 of the file. */
        public Builder setSignature(String md5) {
            this.md5 = md5;
            return this;
        }

        /** The full path of the file (type 0). */
        public Builder setAppName(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** Where the file goes: 0, 1 or 2 (see the class). */
        public Builder setPriority(int type) {
            this.type = type;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setDirPath(String dirPath) {
            this.dirPath = dirPath;
            return this;
        }

        public ResourceRequest build() {
            if (httpRequest == null) {
                throw new IllegalArgumentException("no request");
            }
            return new ResourceRequest(this);
        }
    }
}
