/*
 * Collects resource load results keyed by a string. AppInfoLoader.loadAll creates the registry,
 * and its worker tasks fill it through putResult.
 */
package com.ixtavio.mobad.model.data;

import com.ixtavio.cmn.download.resource.ResourceResult;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 素材加载结果注册表
 */
public class ResultRegistry extends BaseData {
    private static short[] $ = {17301, 17334, 17319, 17328, 17339, 17310, 17330, 17319, 17334, 17313, 17338, 17330,
            17343, 17281, 17334, 17312, 17315, 17340, 17341, 17312, 17334, 17320, 17335, 17340, 17316, 17341, 17343,
            17340, 17330, 17335, 17281, 17334, 17312, 17315, 17340, 17341, 17312, 17334, 17310, 17330, 17315, 17390};

    /**
     * Created eagerly and never reassigned, so getResults never returns null. The concurrent map
     * lets several load threads put at once.
     */
    private ConcurrentHashMap<String, ResourceResult> results = new ConcurrentHashMap();

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public ConcurrentHashMap<String, ResourceResult> getResults() {
        return results;
    }

    /**
     * ConcurrentHashMap rejects a null key or value with NullPointerException. A repeated key
     * overwrites the earlier result.
     */
    public void putResult(String pkgName, ResourceResult result) {
        results.put(pkgName, result);
    }

    @Override
    public String toString() {
        // Prints the map between table-built labels.
        return $(0, 42, 17363) + results + "}";
    }
}
