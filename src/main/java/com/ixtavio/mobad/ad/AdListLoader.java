package com.ixtavio.mobad.ad;

import java.util.List;

/**
 * Holder of the callback of loaders that deliver a list of results.
 */
public interface AdListLoader {

    interface Listener<T> {
        void onLoaded(List<T> list);

        void onLoadFailed(int code, String message);
    }
}
