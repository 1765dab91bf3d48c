/*
 * Streams one chunk of a download and hands each filled buffer to the task callback instead of
 * writing it itself. The constructor resumes from the chunk's saved progress, and run() asks for
 * the remaining byte range when the server accepts ranges. It then opens the stream through
 * RedirectingSource and loops: it borrows a block from the BufferPool, reads into it, tags it with
 * file position, chunk index and task id, and dispatches it. The cancelled flag is checked between
 * reads. Any failure is turned into a DlException and reported through onError.
 */
package com.ixtavio.cmn.func.dl.base.worker;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.net.status.NetworkUtils;
import com.ixtavio.cmn.func.dl.base.exception.DlException;
import com.ixtavio.cmn.func.dl.base.source.LoadOptions;
import com.ixtavio.cmn.func.dl.base.source.RedirectingSource;
import com.ixtavio.cmn.func.dl.base.chunk.Chunk;
import com.ixtavio.cmn.func.dl.base.task.DownloadState;
import com.ixtavio.cmn.func.dl.base.task.DownloadTask2;
import com.ixtavio.cmn.func.dl.base.util.FileUtil2;

import java.io.IOException;
import java.io.InputStream;

/**
 * File download task executed in worker thread pool
 *
 */
public class ChunkDownloader implements Runnable{
    private static short[] encoded = {};
    private final static String tag = ChunkDownloader.class.getSimpleName();

    private TaskCallback callback;
    private Chunk info;
    private DownloadState request;
    private Context context;
    private BufferPool pool;

    /**
     * Bytes of this chunk received so far, counting progress saved before this run, so block
     * positions stay absolute.
     */
    private long bytesDone;
    private long startPos;

    /**
     * Task cancel flag
     */
    public volatile boolean cancelled;

    /**
     * Decodes a string from the encoded table.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public ChunkDownloader(Context context, BufferPool pool, final DownloadTask2 task, final Chunk info) {
        this.context = context;
        this.info = info;
        this.pool = pool;
        this.callback = task.callback;
        this.request = task.request;

        bytesDone = info.progress;

        // Absolute file offset of the first missing byte; for example start 1000 with progress 200
        // gives 1200, and with info.end 500 the requested range ends at 1499.
        startPos = info.start + bytesDone;
    }

    /**
     * Task main execution logic
     */
    @Override
    public void run() {
        InputStream input = null;
        String httpUrl = null;
        String httpHeader = null;
        RedirectingSource source = null;
        try{
            Logger.debug(tag, decode(11, 42, -22642) + info.toString());
            //断点续传
            long end = info.start + info.end - 1;
            // Use url first; if it is not set, use requestUrl
            if(TextUtils.isEmpty(request.url)){
                httpUrl = request.requestUrl;
            } else {
                httpUrl = request.url;
            }

            //计算需要获取的byte范围
            source = new RedirectingSource(request.fileStorage);
            // Three cases: a bounded range when the chunk length is known, no header when the
            // server rejects ranges, and an open-ended range from startPos otherwise.
            if(info.end>0 && request.acceptRanges){
                httpHeader = decode(48, 54, -21806) + startPos + decode(47, 48, -23162) + end;
                source.setHeader(decode(42, 47, -17858), httpHeader);
            }else if(!request.acceptRanges){
                //不需要任何操作
            }else{
                httpHeader = decode(48, 54, -21806) + startPos + decode(47, 48, -23162);
                source.setHeader(decode(42, 47, -17858), httpHeader);
            }

            Logger.debug(tag, decode(54, 81, -20611) + httpHeader);
            input = source.fetchStream(context, httpUrl, new LoadOptions(request.config.loadParams));
            Logger.debug(tag, decode(81, 109, -24911) + (input != null));
            // A null stream becomes a DlException whose code depends on whether the network is
            // reachable; it also carries the source's status code.
            if(input == null) {
                boolean netAvaiable = NetworkUtils.isNetworkAvailable(request.context);
                Logger.debug(tag, decode(109, 149, -19479) + netAvaiable);
                throw new DlException(netAvaiable ? 1001 : 1003, source.getStatusCode());
            }

            byte[] bytes = null;
            int bytesReaded = 0;
            BufferBlock bfBlock = null;
            // A block is obtained even for the read that returns -1, so a final block of length -1
            // is dispatched; DownloadWorker treats it as the end-of-stream marker.
            while (!cancelled && bytesReaded != -1) {
                //合并读和写操作，将数据直接写到缓存池中
                bfBlock = pool.obtain();
                bytes = bfBlock.buffer;
                bytesReaded = input.read(bytes);
                // Set before bytesDone grows, so the position is the file offset of this buffer's
                // first byte.
                bfBlock.position = info.start + bytesDone;
                bfBlock.chunkIndex = info.index;
                bfBlock.taskId = request.request.id;
                bfBlock.length = bytesReaded;

                callback.dispatchBlock(bfBlock);

                // Reads of 0 or -1 add nothing, keeping the next block's position correct.
                if (bytesReaded > 0)
                    bytesDone += bytesReaded;
            }

            // Only a natural end of stream finishes the chunk; a cancelled loop exits without
            // calling onChunkFinished.
            if(bytesReaded == -1){
                callback.onChunkFinished(info);
            }

        } catch(DlException wrapE){
            Logger.warn(tag, decode(179, 201, -25970) + request.requestUrl + decode(0, 11, -17141) + wrapE.getDetail());
            callback.onError(wrapE);
        } catch(IOException e){
            Logger.warn(tag, decode(201, 223, -17018) + request.requestUrl + decode(0, 11, -17141) + e.getMessage());
            callback.onError(new DlException(
                    1003, e));
        } catch (Exception e) {
            boolean netAvaiable = NetworkUtils.isNetworkAvailable(request.context);
            Logger.warn(tag, decode(149, 171, -25851) + request.requestUrl + decode(0, 11, -17141) + e.getMessage()
                    + decode(171, 179, -19140) + netAvaiable);
            callback.onError(new DlException(netAvaiable ? 1000 : 1003, e));
        } finally {
            // Runs on success, cancel and failure alike, so the stream is always released.
            FileUtil2.closeQuietly(input);
        }
    }
}
