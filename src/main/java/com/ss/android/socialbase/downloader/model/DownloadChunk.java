package com.ss.android.socialbase.downloader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** One stored piece of a download (columns of DbConstants.CHUNK_COLUMNS); a host piece may hold sub-pieces. */
public class DownloadChunk implements Parcelable {

    private int id;
    private int chunkIndex;
    private long startOffset;
    private long curOffset;
    private long endOffset;
    private long contentLength;
    private int hostIndex = -1;
    private List<DownloadChunk> children;

    public DownloadChunk(int id, int chunkIndex, long startOffset, long endOffset) {
        this.id = id;
        this.chunkIndex = chunkIndex;
        this.startOffset = startOffset;
        this.curOffset = startOffset;
        this.endOffset = endOffset;
    }

    public DownloadChunk(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        chunkIndex = cursor.getInt(cursor.getColumnIndex("chunk_index"));
        startOffset = cursor.getLong(cursor.getColumnIndex("start_offset"));
        curOffset = cursor.getLong(cursor.getColumnIndex("cur_offset"));
        endOffset = cursor.getLong(cursor.getColumnIndex("end_offset"));
        contentLength = cursor.getLong(cursor.getColumnIndex("content_length"));
        hostIndex = cursor.getInt(cursor.getColumnIndex("host_index"));
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("chunk_index", chunkIndex);
        values.put("start_offset", startOffset);
        values.put("cur_offset", curOffset);
        values.put("end_offset", endOffset);
        values.put("content_length", contentLength);
        values.put("host_index", hostIndex);
        return values;
    }

    /** Binds the columns in DbConstants.CHUNK_COLUMNS order. */
    public void bindValue(SQLiteStatement statement) {
        statement.clearBindings();
        statement.bindLong(1, id);
        statement.bindLong(2, chunkIndex);
        statement.bindLong(3, startOffset);
        statement.bindLong(4, curOffset);
        statement.bindLong(5, endOffset);
        statement.bindLong(6, contentLength);
        statement.bindLong(7, hostIndex);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
        if (children != null) {
            for (DownloadChunk child : children) {
                child.setId(id);
            }
        }
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getCurOffset() {
        return curOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public int getHostIndex() {
        return hostIndex;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public List<DownloadChunk> getChildren() {
        return children;
    }

    public void addChild(DownloadChunk child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        child.hostIndex = chunkIndex;
        children.add(child);
    }

    protected DownloadChunk(Parcel in) {
        id = in.readInt();
        chunkIndex = in.readInt();
        startOffset = in.readLong();
        curOffset = in.readLong();
        endOffset = in.readLong();
        contentLength = in.readLong();
        hostIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(chunkIndex);
        dest.writeLong(startOffset);
        dest.writeLong(curOffset);
        dest.writeLong(endOffset);
        dest.writeLong(contentLength);
        dest.writeInt(hostIndex);
    }

    public static final Creator<DownloadChunk> CREATOR = new Creator<DownloadChunk>() {
        @Override
        public DownloadChunk createFromParcel(Parcel in) {
            return new DownloadChunk(in);
        }

        @Override
        public DownloadChunk[] newArray(int size) {
            return new DownloadChunk[size];
        }
    };
}
