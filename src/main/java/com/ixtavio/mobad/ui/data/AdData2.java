package com.ixtavio.mobad.ui.data;

import java.util.List;

/**
 * Display data of a rendered (template-file) feed ad: the native template data with the template
 * file, the action text and icons, its size, how long it plays and when its close button may show,
 * and the tip over it (whether its button shows, and its text).
 */
public class AdData2 extends AdData {
    public String materialPath;
    public String actionText;
    public List<IconInfo> icons;
    public int width;
    public int height;
    public long playDuration;
    public long closeDelay;
    public boolean tipTitle;
    public String tipContent;
}
