package com.ralnotor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.ralnotor.McUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CanvasUiTest {
    /** The UI kit shows a canvas view in the gift dialog, its drawn button takes a tap, the dialog closes, and toasts. */
    @Test
    public void giftDialogShowsCanvasView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        McUIManager ui = McUIManager.getInstance();
        ui.init(activity);
        MyCanvasView canvas = new MyCanvasView(activity);
        ui.showDialogView(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogLibaoView && dialog.isShowing());
        assertNotNull(canvas.getParent());
        boolean[] clicked = {false};
        MyImageButton button = new MyImageButton(activity, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 10, 10);
        button.setOnClickListen(() -> clicked[0] = true);
        canvas.addImageButton(button);
        canvas.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, button.btrect.centerX(), button.btrect.centerY(), 0));
        assertTrue(clicked[0]);
        ui.Closedialogview();
        assertFalse(dialog.isShowing());
        ui.toastShow("gift");
        assertEquals("gift", ShadowToast.getTextOfLatestToast());
    }

    /** A button moved along one axis only stops at its target and calls back. */
    @Test
    public void moveAlongOneAxisStopsAtTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        McUIManager.getInstance().init(activity);
        MyImageButton button = new MyImageButton(activity, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 10, 10);
        boolean[] arrived = {false};
        button.actionMove(new Positon(30, 10), 1, () -> arrived[0] = true);
        for (int frame = 0; frame < 100 && !arrived[0]; frame++) {
            button.updatePositionAction();
        }
        assertTrue(arrived[0]);
        assertEquals(30, button.x, 0.5);
    }
}
