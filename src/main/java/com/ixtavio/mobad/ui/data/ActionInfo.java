package com.ixtavio.mobad.ui.data;

/**
 * A text pair shown with an ad (for example the privacy and the permission text) and, where the
 * pair leads to an action, the button's text.
 */
public class ActionInfo {
    public String title;
    public String desc;
    public String buttonText;

    public ActionInfo(String title, String desc) {
        this(title, desc, null);
    }

    public ActionInfo(String title, String desc, String buttonText) {
        this.title = title;
        this.desc = desc;
        this.buttonText = buttonText;
    }
}
