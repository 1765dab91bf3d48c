package com.ixtavio.mobad.ui.data;

import java.util.List;

/**
 * Display data of a rendered (template-file) feed ad: the template file, texts, images, its size,
 * how long it plays and when its close button may show, and the tip over it (whether its button
 * shows, and its text).
 */
public class AdData2 {
    public String materialPath;
    public String title;
    public String description;
    public String actionText;
    public IconInfo logo;
    public List<IconInfo> icons;
    public int width;
    public int height;
    public long playDuration;
    public long closeDelay;
    public boolean tipTitle;
    public String tipContent;
}
