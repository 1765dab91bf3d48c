package com.ixtavio.mobad.tt;

/**
 * The interaction fields of a click report for an ad of the bykv-side SDK: the SDK's interaction
 * type as text and its description. The other adapter reports its type with an empty description;
 * the same is done here.
 */
public final class InteractionHelper {
    private InteractionHelper() {
    }

    public static String getInteractionType(int type) {
        return String.valueOf(type);
    }

    public static String getInteractionDesc(int type) {
        return "";
    }
}
