package com.ss.android.socialbase.downloader.engine;

import org.json.JSONObject;

/**
 * How ChunkScheduler splits a download: thread count, segment sizes, buffers, timeouts. Read from
 * a JSON object of the download's settings; absent keys give one plain connection.
 */
public class DownloadConfig2 {

    private final int threadCount;
    private final int bufferCount;
    private final int bufferSize;
    private final long segmentUnitSize;
    private final long minSegmentSize;
    private final long maxSegmentSize;
    private final float mainSegmentRatio;
    private final int splitStrategy;
    private final int hostResolveMode;
    private final long idleTimeout;
    private final long sampleInterval;
    private final float slowSpeedFactor;
    private final boolean multiUrlEnabled;
    private final boolean startSegmentsOneByOne;
    private final boolean unusedUrlRequired;
    private int urlCount;

    public DownloadConfig2(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        threadCount = Math.max(1, json.optInt("thread_count", 1));
        bufferCount = json.optInt("buffer_count", 4 * threadCount);
        bufferSize = json.optInt("buffer_size", 8 * 1024);
        segmentUnitSize = Math.max(1, json.optLong("segment_unit_size", 512 * 1024));
        minSegmentSize = json.optLong("segment_min_size", 64 * 1024);
        maxSegmentSize = json.optLong("segment_max_size", 0);
        mainSegmentRatio = (float) json.optDouble("main_ratio", 0);
        splitStrategy = json.optInt("split_strategy", 0);
        hostResolveMode = json.optInt("host_resolve_mode", 0);
        idleTimeout = json.optLong("idle_timeout", 0);
        sampleInterval = json.optLong("sample_interval", 0);
        slowSpeedFactor = (float) json.optDouble("slow_speed_factor", 0);
        multiUrlEnabled = json.optInt("multi_url", 0) == 1;
        startSegmentsOneByOne = json.optInt("one_by_one", 0) == 1;
        unusedUrlRequired = json.optInt("unused_url_required", 0) == 1;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public long getSegmentUnitSize() {
        return segmentUnitSize;
    }

    public long getMinSegmentSize() {
        return minSegmentSize;
    }

    public long getMaxSegmentSize() {
        return maxSegmentSize;
    }

    public float getMainSegmentRatio() {
        return mainSegmentRatio;
    }

    public int getSplitStrategy() {
        return splitStrategy;
    }

    public int getHostResolveMode() {
        return hostResolveMode;
    }

    public long getIdleTimeout() {
        return idleTimeout;
    }

    public long getSampleInterval() {
        return sampleInterval;
    }

    public float getSlowSpeedFactor() {
        return slowSpeedFactor;
    }

    public boolean isMultiUrlEnabled() {
        return multiUrlEnabled;
    }

    public boolean isStartSegmentsOneByOne() {
        return startSegmentsOneByOne;
    }

    public boolean isUnusedUrlRequired() {
        return unusedUrlRequired;
    }

    public void setUrlCount(int urlCount) {
        this.urlCount = urlCount;
    }

    public int getUrlCount() {
        return urlCount;
    }
}
