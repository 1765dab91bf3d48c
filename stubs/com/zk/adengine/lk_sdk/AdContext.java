// Stand-in: the zk ad engine's render context (the engine is not in the project); only the members its views use.
package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.zk.adengine.lk_interfaces.BitmapSource;

public class AdContext {
    /** Layer the next created view goes on. */
    public static int layerIndex;

    public final Context androidContext;
    public final AdContainer container;
    public float scale = 1f;
    public PathResolver resolver = path -> path;

    public AdContext(Context androidContext) {
        this.androidContext = androidContext;
        this.container = new AdContainer(androidContext);
    }

    public interface PathResolver {
        String resolve(String reference);
    }

    /** A bitmap decoded from a file path, loaded when first asked for. */
    public BitmapSource loadBitmap(final String path, View owner, int kind) {
        return new BitmapSource() {
            private Bitmap bitmap;

            @Override
            public Bitmap getBitmap() {
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(path);
                }
                return bitmap;
            }
        };
    }
}
