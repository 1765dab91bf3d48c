package com.ixtavio.mobad.ui.data;

import com.ixtavio.mobad.ad.data.AdViewData;

import java.util.List;

/**
 * Display data of an interstitial or dialog template: texts, images, the close-button style, the
 * ad tag and the bar with the sound state, the ad label and the logo; with the template's extra
 * corner view.
 */
public class AdData3 extends AdViewData {
    public String title;
    public String description;
    /**
     * Layout of the close control: 2 puts the icon under the card, any other value the corner
     * close button.
     */
    public int iconStyle;
    public IconInfo icon;
    public List<IconInfo> iconList;
    public List<IconInfo> images;
    public int imageType;
    public ActionInfo actionInfo;
    public boolean tagEnabled;
    public String tagText;
    public String tagType;
    public IconInfo tagImage;
    public boolean flag;
    public int soundState;
    public String reason;
    public boolean showLabel;
    public IconInfo logo;
    public String info;
}
