// Stand-in: the video engine's event listener (the engine is not in the project).
package com.bykv.vk.component.ttvideo;

import com.bykv.vk.component.ttvideo.utils.Error;

public interface VideoEngineSimpleCallback {
    void onPrepare(TTVideoEngine engine);

    void onPrepared(TTVideoEngine engine);

    void onRenderStart(TTVideoEngine engine);

    void onPlaybackStateChanged(TTVideoEngine engine, int state);

    void onLoadStateChanged(TTVideoEngine engine, int state);

    void onBufferStart(int id, int reason, int afterFirstFrame);

    void onBufferEnd(int id);

    void onBufferingUpdate(TTVideoEngine engine, int percent);

    void onVideoSizeChanged(TTVideoEngine engine, int width, int height);

    void onRenderSeekComplete(int success);

    void onCompletion(TTVideoEngine engine);

    void onError(Error error);

    void onRetry(int count);

    void onMDLHitCache(String key, long size);

    void onUseMDLCacheEnd();
}
