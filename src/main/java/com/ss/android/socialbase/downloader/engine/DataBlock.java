package com.ss.android.socialbase.downloader.engine;

/** A pooled read buffer: size bytes of data for a stream; size -1 marks the stream's end. */
class DataBlock {
    final byte[] data;
    int size;
    StreamTask stream;

    DataBlock(int capacity) {
        data = new byte[capacity];
    }
}
