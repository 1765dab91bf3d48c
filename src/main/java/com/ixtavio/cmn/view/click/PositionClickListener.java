package com.ixtavio.cmn.view.click;

import android.view.View;

/**
 * A click listener that is told where the clicked view is: [x, y, x, y] of its centre on the
 * screen.
 */
public abstract class PositionClickListener implements View.OnClickListener {

    public abstract void onViewClick(View view, int[] position);

    @Override
    public void onClick(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0] + view.getWidth() / 2;
        int y = location[1] + view.getHeight() / 2;
        onViewClick(view, new int[]{x, y, x, y});
    }
}
