// Stand-in: the zk ad engine's touch callback (the engine is not in the project); only the members its views implement.
package com.zk.adengine.lk_sdk.interfaces;

public interface TouchCallback {
    boolean isReady();

    void onStart();

    void onStop();

    boolean onHit(float x, float y);

    void onPress(float x, float y);

    void onMove(float x, float y);

    void onRelease(float x, float y);

    void onCancel(float x, float y);
}
