package com.ixtavio.cmn.download.resource;

/**
 * The outcome of a material download: success and the length the server gave.
 */
public class ResourceResult {

    public final boolean success;
    public final long contentLength;

    private ResourceResult(Builder builder) {
        success = builder.success;
        contentLength = builder.contentLength;
    }

    @Override
    public String toString() {
        return "ResourceResult{success=" + success + ", contentLength=" + contentLength + "}";
    }

    public static class Builder {
        private boolean success;
        private long contentLength;

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public ResourceResult build() {
            return new ResourceResult(this);
        }
    }
}
