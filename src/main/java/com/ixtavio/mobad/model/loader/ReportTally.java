/*
 * Records outcome codes for one ad's material URLs. The constructor maps each URL in the ad's
 * main, alt and extra source lists, and in its sub-info's lists, to its list position, and gives
 * each list an Integer array of the same size. The primary and secondary keys come from the given
 * source and the sub-info source. recordCount stores a code in the first slot whose URL matches.
 * serialize joins each array into a digit string and writes the strings, together with the key
 * codes, into one JSONObject.
 */
package com.ixtavio.mobad.model.loader;

import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportTally {
    private static short[] $ = {7444, 7429, 7429, 7440, 7451, 7441, 7509, 7443, 7444, 7452, 7449, 7199, 7182, 7182,
            7195, 7184, 7194, 7262, 7192, 7199, 7191, 7186, 4478, 4468, 4443, 2691, 2726, 3607, 3608, 3645, 6784, 6813,
            6811, 6821, 4840, 4839, 4858, 4860, 4802, 8280, 16, 31, 3039, 3012, 3009, 3012, 3013, 3037, 2954, 3039,
            3032, 3014, 2960, 1433, 1429, 1414, 1439, 1492, 1409, 1414, 1432, 1492, 1426, 1429, 1437, 1432};
    private String primaryKey;
    private String secondaryKey;
    private JSONObject json;

    private Integer[] mainCounts;
    private Map<String, Integer> mainIndexMap;
    private Integer[] altCounts;
    private Map<String, Integer> altIndexMap;
    private Integer[] subCounts;
    private Map<String, Integer> subIndexMap;
    private Integer[] extraCounts;
    private HashMap<String, Integer> extraIndexMap;
    private Integer[] subExtraCounts;
    private HashMap<String, Integer> subExtraIndexMap;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * info must not be null, because its fields are read at once. A null source leaves primaryKey
     * unset. The sub lists and secondary key exist only when subInfo is present.
     */
    public ReportTally(AdInfo2 info, AdSource source) {
        buildMainIndex(info.sources);
        buildAltIndex(info.altSources);
        buildExtraIndex(info.extraSources);
        setPrimaryKey(source);
        if (info.subInfo != null) {
            setSecondaryKey(info.subInfo.source);
            buildSubIndex(info.subInfo.sources);
            buildSubExtraIndex(info.subInfo.extraSources);
        }
        json = new JSONObject();
    }

    /**
     * Concatenates the codes with no separator, writing null slots as 0; for example, [1, null, 3]
     * gives "103". A null array gives an empty builder.
     */
    private final static StringBuilder joinCounts(Integer[] counts) {
        StringBuilder sb = new StringBuilder();
        if (counts != null && counts.length > 0) {
            for (Integer count : counts) {
                if (count == null) {
                    sb.append(0);
                } else {
                    sb.append(count);
                }
            }
        }
        return sb;
    }

    /**
     * An empty URL leaves the key null. url.equals(null) is then false, so this key never matches.
     */
    private void setPrimaryKey(AdSource source) {
        if (source == null || TextUtils.isEmpty(source.url)) {
            return;
        }
        primaryKey = source.url;
    }

    private void setSecondaryKey(AdSource source) {
        if (source == null || TextUtils.isEmpty(source.url)) {
            return;
        }
        secondaryKey = source.url;
    }

    private void putString(String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.debug("", $(0, 11, 7541), e);
        }
    }

    private void putInt(String key, int value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.debug("", $(11, 22, 7294), e);
        }
    }

    /**
     * Each slot's index is the source's position in the list. A null source or one with an empty
     * URL keeps its slot null, which serializes as 0. A URL listed twice keeps its last position.
     * The four builders below follow the same rule.
     */
    private void buildMainIndex(List<AdSource> sources) {
        if (sources != null && sources.size() > 0) {
            mainIndexMap = new HashMap<>();
            mainCounts = new Integer[sources.size()];
            for (int i = 0; i < sources.size(); i++) {
                AdSource source = sources.get(i);
                if (source != null && !TextUtils.isEmpty(source.url)) {
                    mainIndexMap.put(source.url, i);
                }
            }
        }
    }

    private void buildAltIndex(List<AdSource> sources) {
        if (sources != null && sources.size() > 0) {
            altIndexMap = new HashMap<>();
            altCounts = new Integer[sources.size()];
            for (int i = 0; i < sources.size(); i++) {
                AdSource source = sources.get(i);
                if (source != null && !TextUtils.isEmpty(source.url)) {
                    altIndexMap.put(source.url, i);
                }
            }
        }
    }

    private void buildSubIndex(List<AdSource> sources) {
        if (sources != null && sources.size() > 0) {
            subIndexMap = new HashMap<>();
            subCounts = new Integer[sources.size()];
            for (int i = 0; i < sources.size(); i++) {
                AdSource source = sources.get(i);
                if (source != null && !TextUtils.isEmpty(source.url)) {
                    subIndexMap.put(source.url, i);
                }
            }
        }
    }

    private void buildExtraIndex(List<AdSource> sources) {
        if (sources != null && sources.size() > 0) {
            extraIndexMap = new HashMap<>();
            extraCounts = new Integer[sources.size()];
            for (int i = 0; i < sources.size(); i++) {
                AdSource source = sources.get(i);
                if (source != null && !TextUtils.isEmpty(source.url)) {
                    extraIndexMap.put(source.url, i);
                }
            }
        }
    }

    private void buildSubExtraIndex(List<AdSource> sources) {
        if (sources != null && sources.size() > 0) {
            subExtraIndexMap = new HashMap<>();
            subExtraCounts = new Integer[sources.size()];
            for (int i = 0; i < sources.size(); i++) {
                AdSource source = sources.get(i);
                if (source != null && !TextUtils.isEmpty(source.url)) {
                    subExtraIndexMap.put(source.url, i);
                }
            }
        }
    }

    /**
     * A list that was never built leaves its array null, and its key is omitted. The same
     * JSONObject is reused, so each call overwrites these keys and also carries every value
     * recordCount put there.
     */
    public String serialize() {
        StringBuilder sb = joinCounts(mainCounts);
        if(sb.length() > 0){
            String codes = sb.toString();
            putString($(22, 25, 4375), codes);
        }

        sb = joinCounts(altCounts);
        if(sb.length() > 0){
            String codes = sb.toString();
            putString($(25, 27, 2794), codes);
        }

        sb = joinCounts(subCounts);
        if(sb.length() > 0){
            String codes = sb.toString();
            putString($(27, 30, 3697), codes);
        }

        sb = joinCounts(extraCounts);
        if(sb.length() > 0){
            String codes = sb.toString();
            putString($(30, 34, 6889), codes);
        }

        sb = joinCounts(subExtraCounts);
        if(sb.length() > 0){
            String codes = sb.toString();
            putString($(34, 39, 4750), codes);
        }

        return json.toString();
    }

    /**
     * Matching order is primary key, secondary key, alt, main, extra, sub-extra, sub. A URL in
     * several places is recorded only in the first. For example, a URL at index 0 in both alt and
     * main sets only altCounts[0]. A later code for the same URL overwrites the earlier one.
     */
    public void recordCount(String url, int code) {
        try {
            if (url.equals(primaryKey)) {
                putInt($(39, 40, 8244), code);
                return;
            }
            if (url.equals(secondaryKey)) {
                putInt($(40, 42, 118), code);
                return;
            }
            if (altIndexMap != null) {
                Integer index = altIndexMap.get(url);
                if (index != null && index < altCounts.length) {
                    altCounts[index] = code;
                    return;
                }
            }
            if (mainIndexMap != null) {
                Integer index = mainIndexMap.get(url);
                if (index != null && index < mainCounts.length) {
                    mainCounts[index] = code;
                    return;
                }
            }

            if (extraIndexMap != null) {
                Integer index = extraIndexMap.get(url);
                if (index != null && index < extraCounts.length) {
                    extraCounts[index] = code;
                    return;
                }
            }

            if (subExtraIndexMap != null) {
                Integer index = subExtraIndexMap.get(url);
                if (index != null && index < subExtraCounts.length) {
                    subExtraCounts[index] = code;
                    return;
                }
            }

            if (subIndexMap != null) {
                Integer index = subIndexMap.get(url);
                if (index != null && index < subCounts.length) {
                    subCounts[index] = code;
                    return;
                }
                // Reached only when sub sources exist and no list matched url.
                Logger.debug("", $(42, 53, 2986) + url);
            }
        } catch (Exception e) {
            // A null url throws on equals and is logged here.
            Logger.debug("", $(53, 66, 1524), e);
        }
    }
}
