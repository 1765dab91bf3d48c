package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;

import java.util.List;

public interface INativeAdvanceData {
    boolean isAdValid();

    INativeAdFile getLogoFile();

    List<INativeAdFile> getIconFiles();

    String getTitle();

    String getDesc();

    String getClickBnText();

    void release();

    void setInteractListener(INativeAdvanceInteractListener listener);

    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);
}
