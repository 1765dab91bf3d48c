package com.ixtavio.cmn.an.config;

/**
 * Brand parts that the platform splices into its encoded strings (tags, the target brand). The
 * values belong to those hidden strings and are not given here: empty, so no device matches the
 * brand check.
 */
public class Constants {
    public static final String NAME_PART = "";
    public static final String BRAND = "";
}
