package com.ixtavio.mobad.ui.data;

import com.ixtavio.mobad.ui.CountdownView;

/**
 * Display data of a native template view: the template data (texts, images, ad tag) plus the
 * button text, the two tag labels, the countdown control with how long it counts, and the host's
 * own view for custom templates.
 */
public class AdData extends AdData3 {
    public String buttonText;
    public TagData tagData;
    public CountdownView clickListener;
    public long duration;
    public CustomView customView;

    public static class TagData {
        public String firstText;
        public String secondText;

        public TagData(String firstText, String secondText) {
            this.firstText = firstText;
            this.secondText = secondText;
        }
    }

    /**
     * The host's view shown in place of the template's own layout.
     */
    public interface CustomView {
        android.view.View getView();
    }
}
