package com.ixtavio.mobad.ad.view;

import android.view.View;

import com.ixtavio.mobad.ad.banner.TouchClickListener;

/**
 * The interactive hint of a template (shake guide or tap button): its view, its click, its text,
 * the entrance and hint animations, and stopping them.
 */
public interface SplashView {
    View getView();

    void setClickListener(TouchClickListener listener);

    void setTitle(String title);

    void startEntrance();

    void startHintAnimation();

    void stopAnimations();
}
