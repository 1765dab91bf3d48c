package com.ixtavio.mobad.ad.data;

import com.ixtavio.mobad.ui.data.AdData;

/**
 * A template's extra view pinned to its top-right corner: the view's provider and where it sits
 * (0 near the top, 1 above the bottom banner, 2 inside it).
 */
public class AdViewData {
    public AdData.CustomView viewProvider;
    public int position;
}
