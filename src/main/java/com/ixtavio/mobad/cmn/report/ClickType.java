package com.ixtavio.mobad.cmn.report;

/**
 * The part of an ad a click landed on.
 */
public enum ClickType {
    VIDEO, MATERIAL, FLOAT_LAYER, INTERACTION, BUTTON, MORE, WEB, START, FORM, TYPED,
    ICON, CONTENT, AD_AREA, TAG_AREA, TITLE, CUSTOM, BANNER
}
