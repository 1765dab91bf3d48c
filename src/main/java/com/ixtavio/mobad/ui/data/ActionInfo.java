package com.ixtavio.mobad.ui.data;

/**
 * The texts of an action bar under an ad (the privacy and permission entries).
 */
public class ActionInfo {
    public final String title;
    public final String desc;

    public ActionInfo(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }
}
