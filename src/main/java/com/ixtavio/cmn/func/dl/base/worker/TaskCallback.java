package com.ixtavio.cmn.func.dl.base.worker;

import com.ixtavio.cmn.func.dl.base.chunk.Chunk;
import com.ixtavio.cmn.func.dl.base.exception.DlException;

/**
 * How chunk readers and file writers report to their task.
 */
public interface TaskCallback {

    void dispatchBlock(BufferBlock block);

    void onChunkFinished(Chunk chunk);

    void onBlockWritten(BufferBlock block) throws DlException;

    void onError(DlException e);

    void onComplete() throws DlException;
}
