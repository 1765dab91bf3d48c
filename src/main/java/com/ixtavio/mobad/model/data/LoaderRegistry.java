/*
 * Wraps one map from string key to resource request, which AppInfoLoader.loadAll walks to start
 * one load per entry.
 */
package com.ixtavio.mobad.model.data;

import com.ixtavio.cmn.download.resource.ResourceRequest;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 素材加载注册表
 */
public class LoaderRegistry extends BaseData {
    private static short[] $ = {20562, 20593, 20576, 20599, 20604, 20569, 20597, 20576, 20593, 20582, 20605, 20597,
            20600, 20550, 20593, 20581, 20577, 20593, 20583, 20576, 20591, 20592, 20603, 20579, 20602, 20600, 20603,
            20597, 20592, 20550, 20593, 20581, 20577, 20593, 20583, 20576, 20569, 20597, 20580, 20521};

    /**
     * Null until setLoaders is called. The setter stores the caller's map by reference, so the
     * caller's later changes show through.
     */
    private ConcurrentHashMap<String, ResourceRequest> loaders;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public ConcurrentHashMap<String, ResourceRequest> getLoaders() {
        return loaders;
    }

    public void setLoaders(ConcurrentHashMap<String, ResourceRequest> loaders) {
        this.loaders = loaders;
    }


    @Override
    public String toString() {
        // Prints the map between table-built labels; a null map prints as null.
        return $(0, 40, 20500) + loaders + "}";
    }
}
