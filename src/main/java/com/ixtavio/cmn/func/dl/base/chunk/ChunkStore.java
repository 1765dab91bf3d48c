package com.ixtavio.cmn.func.dl.base.chunk;

import com.ixtavio.cmn.func.dl.base.exception.DlException;

import java.util.List;

/**
 * Where the chunks of a download and their progress are kept between runs.
 */
public interface ChunkStore {

    List<Chunk> load();

    void save(List<Chunk> chunks) throws DlException;
}
