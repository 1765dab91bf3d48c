/*
 * Holds one ad response built from a decoded MaterialMeta message. Each message field is copied
 * into a plain field, and a MaterialMeta or AdBundle default is used when the field is null. The
 * three-argument constructor does all the work. The one-argument form passes no replacement list
 * and no expire time. The no-argument form leaves every field at its zero value except enabled,
 * which starts true. After construction the object is read through getters; only code and
 * requestId can be set, and only from the package or a subclass. The three static strings and the
 * toString labels are built at run time by the private $ helper from the shared short table.
 */
package com.ixtavio.mobad.model.data;

import com.ixtavio.cmn.an.codec.StringCodec;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.ExtraInfo;
import com.ixtavio.mobad.proto.msg.MaterialMeta;

import java.util.List;

public class AdResponse extends BaseData {
    /**
     * Shared character table: every string this class builds is a slice of it, XORed with a key
     * passed to $(start, end, key).
     */
    private static short[] $ = {2270, 2191, 2302, 2251, 2270, 2189, 2181, 2260, 2278, 2292, 2267, 2177, 6414, 6495,
            6446, 6427, 6414, 6493, 6485, 6401, 6454, 6459, 6458, 6407, 2254, 2207, 2286, 2267, 2254, 2205, 2197, 2246,
            2255, 2283, 2301, 2193, 18530, 18497, 18512, 18503, 18508, 18533, 18496, 18550, 18497, 18519, 18516, 18507,
            18506, 18519, 18497, 18527, 18503, 18507, 18496, 18497, 18457, 22551, 22555, 22614, 22600, 22620, 22534,
            22556, 18678, 18682, 18600, 18623, 18603, 18607, 18623, 18601, 18606, 18579, 18612, 18606, 18623, 18600,
            18604, 18619, 18614, 18663, 18685, 20265, 20261, 20324, 20321, 20288, 20331, 20337, 20332, 20337, 20348,
            20297, 20332, 20342, 20337, 20280, 29847, 29851, 29918, 29891, 29899, 29906, 29897, 29918, 29935, 29906,
            29910, 29918, 29830, 23602, 23614, 23660, 23675, 23661, 23662, 23639, 23674, 23587, 23609, 20350, 20338,
            20283, 20284, 20257, 20262, 20275, 20284, 20262, 20251, 20278, 20257, 20247, 20284, 20262, 20283, 20262,
            20267, 20335, 22243, 22255, 22187, 22182, 22204, 22207, 22190, 22203, 22188, 22183, 22146, 22176, 22187,
            22186, 22258, 20027, 20023, 20080, 20086, 20090, 20082, 20053, 20088, 20079, 20035, 20078, 20071, 20082,
            20010, 18519, 18523, 18456, 18446, 18440, 18447, 18452, 18454, 18472, 18448, 18450, 18443, 18502, 16648,
            16644, 16711, 16709, 16711, 16716, 16705, 16746, 16721, 16713, 16665, 18087, 18091, 18169, 18158, 18152,
            18148, 18169, 18159, 18136, 18147, 18148, 18172, 18126, 18173, 18158, 18149, 18175, 18102, 30569, 30565,
            30502, 30504, 30481, 30524, 30517, 30496, 30584, 19590, 19594, 19673, 19678, 19672, 19659, 19678, 19663,
            19661, 19667, 19705, 19678, 19659, 19678, 19663, 19607};

    /**
     * The three are built once at class initialisation from consecutive 12-entry slices (0–12,
     * 12–24, 24–36), each passed through StringCodec.decode.
     */
    public static final String logTagMain = StringCodec.decode($(0, 12, 2236));
    public static final String logTagSub = StringCodec.decode($(12, 24, 6508));
    public static final String logTagError = StringCodec.decode($(24, 36, 2220));

    private int code;

    private String requestId;

    private List<AdBundle> adList;

    /**
     * Millisecond value picked by the constructor: the caller's value, now plus a duration, or the
     * message timestamp.
     */
    private long expireTime;

    private String sessionId;

    private ExtraInfo extraInfo;

    private int timeout;
    private int mode;
    private boolean closable;
    private String landingUrl;
    private int state;
    private int flags;
    /**
     * Starts true, so a response built with the no-argument constructor, or from a null message,
     * reports enabled.
     */
    private boolean enabled = true;
    /**
     * True only when the constructor got a non-null replacement list instead of the message's own
     * list.
     */
    private boolean hasCustomList;
    private int retryCount;
    /**
     * The message this object was built from, kept by reference; null when built without one.
     */
    private MaterialMeta rawResponse;
    private int priority;
    private int interactive;

    /**
     * Takes table entries from start (inclusive) to end (exclusive), XORs each with key and
     * narrows it to char, so $(0, 12, k) yields 12 characters. end below start, or past the table
     * length, throws an array exception.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public AdResponse() {
        this.hasCustomList = false;
        this.retryCount = 0;
        this.flags = 0;
        this.interactive = 0;
    }

    /**
     * Keeps the message's own ad list and lets the expire time be derived from the message.
     */
    public AdResponse(MaterialMeta meta) {
        this(meta, null, 0);
    }

    /**
     * toUpdate, when non-null, replaces the message's ad list. expireTime, when positive, is
     * stored as-is instead of being derived.
     */
    public AdResponse(MaterialMeta meta, List<AdBundle> toUpdate, long expireTime) {
        // A null message leaves every field as the no-argument constructor would, with rawResponse
        // null and enabled true.
        if (meta == null) {
            return;
        }
        // A missing code is stored as -1.
        this.code = (meta.code != null) ? meta.code.intValue() : -1;
        this.requestId = (meta.requestId != null) ? meta.requestId : "";
        // Order of choice: a positive caller value; else now plus the message duration (or
        // DEFAULT_EXPIRE_DURATION) if that duration is positive; else the message timestamp; else
        // now. With expireTime 0 and duration 60000 the result is currentTimeMillis() + 60000.
        // With duration 0 and a timestamp set, it is that timestamp.
        if (expireTime > 0) {
            this.expireTime = expireTime;
        } else {
            int expire = (meta.expireDuration != null) ? meta.expireDuration.intValue()
                : MaterialMeta.DEFAULT_EXPIRE_DURATION.intValue();
            if (expire > 0) {
                // long plus int is computed as long, so adding the duration cannot overflow int.
                this.expireTime = System.currentTimeMillis() + expire;
            } else {
                this.expireTime = meta.timestamp != null ? meta.timestamp.longValue() : System
                    .currentTimeMillis();
            }
        }
        this.priority = (meta.priority != null) ? meta.priority.intValue() : 0;
        this.timeout = (meta.timeout != null) ? meta.timeout.intValue() : MaterialMeta.DEFAULT_TIMEOUT.intValue();
        // A null toUpdate keeps the message's list, which may itself be null. Any non-null list,
        // even an empty one, marks the list as custom.
        if (toUpdate == null) {
            this.adList = meta.adList;
            this.hasCustomList = false;
        } else {
            this.adList = toUpdate;
            this.hasCustomList = true;
        }
        this.retryCount = (meta.retryCount != null) ? meta.retryCount.intValue()
            : MaterialMeta.DEFAULT_RETRY_COUNT.intValue();
        this.sessionId = (meta.sessionId != null) ? meta.sessionId : "";
        this.extraInfo = meta.extraInfo;
        // Mode falls back to DEFAULT_MODE before it is turned into an int by toModeCode.
        MaterialMeta.Mode adMode = ((meta.mode != null) ? meta.mode : MaterialMeta.DEFAULT_MODE);
        this.closable = (meta.closable != null) ? meta.closable : MaterialMeta.DEFAULT_CLOSABLE;
        this.mode = toModeCode(adMode);
        this.state = (meta.state != null) ? meta.state.intValue() : MaterialMeta.DEFAULT_STATE.intValue();
        // This default comes from AdBundle, not MaterialMeta.
        this.enabled = (meta.enabled != null) ? meta.enabled : AdBundle.DEFAULT_ENABLED;
        this.rawResponse = meta;
        this.flags = (meta.flags != null) ? meta.flags.intValue() : MaterialMeta.DEFAULT_FLAGS.intValue();
        this.interactive = (meta.interactive != null) ? meta.interactive.intValue()
            : MaterialMeta.DEFAULT_INTERACTIVE.intValue();
        this.landingUrl = meta.landingUrl;
    }

    /**
     * MODE_1 gives 1 and MODE_2 gives 2; null or any other constant gives 0.
     */
    private int toModeCode(MaterialMeta.Mode adMode) {
        int res = 0;
        if (adMode != null) {
            switch (adMode) {
                case MODE_1:
                    res = 1;
                    break;
                case MODE_2:
                    res = 2;
                    break;
                default:
                    res = 0;
                    break;
            }
        }
        return res;
    }

    protected void setCode(int code) {
        this.code = code;
    }

    protected void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isCustomList() {
        return hasCustomList;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public MaterialMeta getRawResponse() {
        return rawResponse;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<AdBundle> getAdList() {
        return adList;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public int getPriority() {
        return priority;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getMode() {
        return mode;
    }

    public boolean isClosable() {
        return closable;
    }

    /**
     * Tests only the lowest bit: flags 3 gives true, flags 2 gives false.
     */
    public boolean hasFlag() {
        return (flags & 1) == 1;
    }

    /**
     * True only for exactly 1; 2 or -1 give false.
     */
    public boolean isInteractive() {
        return interactive == 1;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    @Override
    public String toString() {
        // Alternates table-built labels with field values. state, landingUrl, hasCustomList and
        // rawResponse are not printed.
        return $(36, 57, 18468) + code + $(57, 64, 22587) + requestId + "'" + $(64, 83, 18650) + priority + "'"
            + $(83, 98, 20229) + adList + $(98, 111, 29883) + expireTime + $(111, 121, 23582) + sessionId + "'"
            + $(121, 140, 20306) + extraInfo + $(140, 155, 22223) + timeout + $(155, 169, 19991) + mode + "'"
            + $(169, 182, 18555) + closable + "'" + $(182, 193, 16676) + retryCount + "'"
            + $(193, 211, 18059) + enabled + "'" + $(211, 220, 30533) + flags + "'"
            + $(220, 236, 19626) + interactive + "'}";
    }
}
