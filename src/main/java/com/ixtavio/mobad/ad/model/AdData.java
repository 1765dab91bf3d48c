package com.ixtavio.mobad.ad.model;

import com.ixtavio.mobad.ui.ClickListener2;
import com.ixtavio.mobad.ui.data.AdData.CustomView;
import com.ixtavio.mobad.ui.data.AdData3;
import com.ixtavio.mobad.ui.data.IconInfo;

/**
 * Display data of a video template: the template texts, and the video, its title and subtitle, the hint text of its
 * interaction control, the skip control with its countdown, the end card under it and the layout
 * of its buttons.
 */
public class AdData extends AdData3 {
    public IconInfo video;
    public TitleInfo titleInfo;
    public String controlData;
    public ClickListener2 clickListener;
    public long countdownTime;
    public CustomView endCard;
    public int layoutType;

    public static class TitleInfo {
        public String title;
        public String subTitle;

        public TitleInfo(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }
    }
}
