// Stand-in: the video engine's seek listener (the engine is not in the project).
package com.bykv.vk.component.ttvideo;

public interface SeekCompletionListener {
    void onCompletion(boolean success);
}
