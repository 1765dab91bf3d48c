package com.ixtavio.mobad.ad.view;

import android.view.View;

import java.util.List;

/**
 * The host's own skip control of a splash request: its data, its view and the views that skip
 * when clicked. It is told the seconds left of the countdown.
 */
public interface AdExtraInfo {
    Object getData();

    View getView();

    List<View> getClickViews();

    void setCountdown(int seconds);
}
