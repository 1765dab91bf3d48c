// Stand-in: the zk ad engine's bitmap handle (the engine is not in the project).
package com.zk.adengine.lk_interfaces;

import android.graphics.Bitmap;

public interface BitmapSource {
    Bitmap getBitmap();
}
