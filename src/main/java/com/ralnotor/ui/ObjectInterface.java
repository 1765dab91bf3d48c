/*
 * Position and click-listener contract; MyImageButton implements it, leaving addTo empty.
 */
package com.ralnotor.ui;

import android.view.View;

public interface ObjectInterface {
    void addTo(View v);
    void setPositionX(int x);
    void setPositionY(int y);
    void setPosition(int x,int y);
    void setOnClickListen(ClickListn cl);
}
