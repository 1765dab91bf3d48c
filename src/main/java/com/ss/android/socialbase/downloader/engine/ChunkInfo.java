package com.ss.android.socialbase.downloader.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One byte range of a download: [startOffset, endOffset] (endOffset -1 while the end is open), the
 * offset written so far, its index and the worker that holds it.
 */
public class ChunkInfo {

    private final long startOffset;
    private volatile long endOffset;
    private volatile long currentOffset;
    private int index;
    private int holderCount;
    volatile DownloadWorker owner;

    public ChunkInfo(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.currentOffset = startOffset;
    }

    public ChunkInfo(ChunkInfo other) {
        this.startOffset = other.startOffset;
        this.endOffset = other.endOffset;
        this.currentOffset = other.currentOffset;
        this.index = other.index;
    }

    public ChunkInfo(JSONObject json) {
        this.startOffset = json.optLong("st");
        this.endOffset = json.optLong("en", -1);
        this.currentOffset = json.optLong("cu", startOffset);
        this.index = json.optInt("i");
    }

    public long getKey() {
        return startOffset;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    /** Bytes still to write, -1 while the end is open. */
    public long getRemainingLength() {
        if (endOffset < 0) {
            return -1;
        }
        return Math.max(0, endOffset - currentOffset + 1);
    }

    public long getDownloadedLength() {
        return currentOffset - startOffset;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public synchronized int getHolderCount() {
        return holderCount;
    }

    public synchronized void setHolderCount(int holderCount) {
        this.holderCount = holderCount;
    }

    public synchronized void increaseHolderCount() {
        holderCount++;
    }

    public synchronized void decreaseHolderCount() {
        holderCount--;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("st", startOffset);
            json.put("en", endOffset);
            json.put("cu", currentOffset);
            json.put("i", index);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static JSONArray toJson(List<ChunkInfo> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (ChunkInfo info : list) {
                array.put(info.toJson());
            }
        }
        return array;
    }

    @Override
    public String toString() {
        return "ChunkInfo{start=" + startOffset + ", cur=" + currentOffset + ", end=" + endOffset + "}";
    }
}
