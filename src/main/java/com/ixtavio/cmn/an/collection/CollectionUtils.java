package com.ixtavio.cmn.an.collection;

import java.util.Collection;

/**
 * Emptiness of collections.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
