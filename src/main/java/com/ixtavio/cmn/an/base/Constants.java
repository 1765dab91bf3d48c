package com.ixtavio.cmn.an.base;

/**
 * Brand parts that the platform splices into its encoded strings (the system feature name, the
 * market package). The values belong to those hidden strings and are not given here: empty.
 */
public class Constants {
    public static final String FEATURE_PART = "";
    public static final String PKG_SEGMENT = "";
}
