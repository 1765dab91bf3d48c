/*
 * Turns a link into another link with a fixed scheme and host and a path chosen from a table.
 * UrlCodec.parseUrl turns the link into a map, and a RequestBuilder is made from that map. The
 * builder sets scheme, host and path and adds parameters, then UrlCodec.buildUrl turns the same
 * map back into a string. Every literal, including scheme, host, paths and parameter keys, comes
 * from decode over encodedChars, whose declaration must stay above SCHEME and HOST so static
 * initialization sees the array.
 */
package com.oplus.quickgame.sdk.hall.link;

import com.oplus.quickgame.sdk.hall.exception.NotContainsKeyException;
import com.oplus.quickgame.sdk.hall.params.RequestBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkRewriter {
    /**
     * The result is built from dataMap, not from builder, so the rewrite appears only through
     * changes the builder makes to that map. NotContainsKeyException is declared and passes
     * through to the caller. Eight incoming paths are matched exactly; anything else falls to
     * defaultPath.
     */
    public static String rewriteLink(String link) throws NotContainsKeyException {
        final Map<String, Object> dataMap = UrlCodec.parseUrl(link);
        RequestBuilder builder = RequestBuilder.from(dataMap);
        builder.setScheme(SCHEME).setHost(HOST);
        String path = builder.getPath();
        String extraKey = decode(81, 89, 1152);
        String sharedValue = decode(89, 94, 63);
        String sharedKey = decode(94, 98, 355);
        String variantKey = decode(98, 100, 336);
        String sharedPath = decode(100, 108, 6885);
        String defaultPath = decode(108, 114, 7108);
        // Maps the incoming path to its target path and adds the parameters that target needs
        if (path.equals(decode(53, 58, 3075))) {
            builder.setPath(decode(275, 299, 4271));
        } else if (path.equals(decode(27, 35, 9330))) {
            builder.setPath(decode(251, 275, 6788));
        } else if (path.equals(decode(35, 44, 185))) {
            builder.setPath(decode(246, 251, 9328));
        } else if (path.equals(decode(58, 63, 7819))) {
            builder.setPath(decode(222, 246, 5683));
        } else if (path.equals(decode(44, 53, 7325))) {
            // This path and the next one share sharedPath and the same sharedKey value; they
            // differ only in the variantKey and extraKey values.
            builder.setPath(sharedPath);
            builder = builder.put(variantKey, decode(208, 214, 9210))
                    .put(sharedKey, sharedValue);
            builder.put(extraKey, (Object) decode(214, 222, 4148));
        } else if (path.equals(decode(72, 81, 9614))) {
            builder.setPath(sharedPath);
            builder.put(variantKey, decode(154, 164, 2618))
                    .put(sharedKey, sharedValue)
                    .put(extraKey, (Object) decode(164, 172, 1040));
            // The selector is read from the incoming query parameters after the puts above. When
            // it matches one of four values, a one-character code is stored under a further key;
            // an unmatched or missing selector adds nothing.
            Object selector = builder.get(decode(172, 179, 3685));
            if (selector != null) {
                String selectorValue = selector.toString();
                String mappedValue = null;
                if (selectorValue.equals(decode(188, 193, 399))) {
                    mappedValue = decode(207, 208, 1439);
                } else if (selectorValue.equals(decode(193, 197, 2064))) {
                    mappedValue = decode(206, 207, 288);
                } else if (selectorValue.equals(decode(179, 188, 2872))) {
                    mappedValue = decode(205, 206, 1199);
                } else if (selectorValue.equals(decode(197, 200, 843))) {
                    mappedValue = decode(204, 205, 918);
                }
                if (mappedValue != null) {
                    builder.put(decode(200, 204, 3079), (Object) mappedValue);
                }
            }
        } else if (path.equals(decode(63, 68, 1220))) {
            // One parameter is moved into a JSON object: it is removed from the builder, set as
            // the single field of a new object, and the object's string form is put under another
            // key. If the parameter was absent, JSONObject.put with a null value leaves the object
            // empty, so the stored string is {}.
            builder.setPath(defaultPath);
            String wrappedKey = decode(130, 137, 9392);
            Object wrappedValue = builder.get(wrappedKey);
            builder.remove(wrappedKey);
            JSONObject object = new JSONObject();
            try {
                object.put(decode(137, 146, 6467), wrappedValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.put(decode(146, 154, 8042), (Object) object.toString());
        } else if (path.equals(decode(68, 72, 3050))) {
            // Besides the new path, this branch adds one fixed key with a fixed value.
            builder.setPath(decode(114, 121, 8954));
            builder.put(decode(121, 127, 6087), decode(127, 130, 8022));
        } else {
            // Unmatched paths only move to defaultPath; no parameters are added or removed.
            builder.setPath(defaultPath);
        }
        return UrlCodec.buildUrl(dataMap);
    }

    private static short[] encodedChars = {7325, 7316, 7301, 3464, 3481, 3481, 3526, 3466, 3462, 3460, 3527, 3463, 3468, 3464, 3483, 3460, 3468, 3527, 3480, 3484, 3456, 3466, 3458, 3470, 3464, 3460, 3468, 9309, 9221, 9239, 9246, 9236, 9235, 9216, 9239, 150, 218, 216, 205, 220, 222, 214, 203, 192, 7346, 7422, 7420, 7407, 7417, 7409, 7412, 7406, 7401, 3116, 3185, 3170, 3181, 3176, 7844, 7910, 7906, 7909, 7918, 1259, 1187, 1189, 1193, 1185, 3013, 2973, 2959, 2952, 9633, 9705, 9711, 9699, 9707, 9698, 9703, 9725, 9722, 1264, 1249, 1255, 1253, 1236, 1273, 1264, 1253, 75, 86, 75, 83, 90, 269, 258, 270, 262, 313, 308, 6858, 6817, 6812, 6795, 6788, 6792, 6796, 6790, 7147, 7053, 7082, 7072, 7073, 7100, 8917, 8882, 8835, 8856, 8840, 8851, 8862, 6064, 6050, 6053, 6066, 6069, 6059, 7971, 7972, 7994, 9408, 9435, 9431, 9470, 9425, 9437, 9429, 6455, 6434, 6449, 6436, 6438, 6455, 6419, 6440, 6436, 7951, 7954, 7966, 7951, 7960, 7940, 7947, 7942, 2649, 2645, 2644, 2638, 2655, 2644, 2638, 2673, 2655, 2627, 1143, 1137, 1149, 1141, 1148, 1145, 1123, 1124, 3585, 3588, 3601, 3588, 3606, 3607, 3590, 2905, 2900, 2911, 2903, 2890, 2897, 2892, 2896, 2901, 507, 480, 511, 486, 492, 2146, 2161, 2174, 2171, 831, 810, 812, 3187, 3198, 3191, 3170, 928, 1176, 277, 1454, 9098, 9115, 9117, 9119, 9139, 9118, 4183, 4181, 4166, 4176, 4184, 4189, 4167, 4160, 5660, 5754, 5725, 5719, 5718, 5707, 5644, 5712, 5702, 5697, 5697, 5718, 5725, 5703, 5735, 5714, 5713, 5754, 5725, 5719, 5718, 5707, 5646, 5632, 9311, 9251, 9247, 9218, 9220, 6827, 6861, 6890, 6880, 6881, 6908, 6843, 6887, 6897, 6902, 6902, 6881, 6890, 6896, 6864, 6885, 6886, 6861, 6890, 6880, 6881, 6908, 6841, 6838, 4224, 4326, 4289, 4299, 4298, 4311, 4240, 4300, 4314, 4317, 4317, 4298, 4289, 4315, 4347, 4302, 4301, 4326, 4289, 4299, 4298, 4311, 4242, 4254};
    private static final String SCHEME = decode(0, 3, 0x1cf5);
    private static final String HOST = decode(3, 27, 0xde9);

    /**
     * Slices encodedChars from index from up to but not including to, XORing each entry with key,
     * the same scheme the other link classes use.
     */
    private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }
}
