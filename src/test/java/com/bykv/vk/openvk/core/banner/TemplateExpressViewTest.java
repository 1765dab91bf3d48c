package com.bykv.vk.openvk.core.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;

import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.nativeexpress.NativeExpressView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The backup express view takes the template closest to the slot's shape and fits it to
 * the screen; it stops at its layout, whose name is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateExpressViewTest {

    private TemplateExpressView initialize(NativeExpressView express) throws Exception {
        TemplateExpressView view = new TemplateExpressView(express.getContext());
        try {
            view.initialize(new AdInfo(new JSONObject().put("title", "T")), express, null);
            fail("the layout of the template is looked up by a hidden name");
        } catch (Resources.NotFoundException expected) {
        }
        assertSame(view, express.getChildAt(0));
        return view;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sizesToClosestTemplateThenStopsAtHiddenLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 600x300 dp is closest to the 3:2 template: 450x300 dp = 900x600 px, fitted to the 720 px screen
        TemplateExpressView wide = initialize(new NativeExpressView(activity, 600, 300));
        assertEquals(720, wide.getLayoutParams().width);
        assertEquals(480, wide.getLayoutParams().height);
        // 150x150 dp is the square template at the slot's own width
        TemplateExpressView square = initialize(new NativeExpressView(activity, 150, 150));
        assertEquals(300, square.getLayoutParams().width);
        assertEquals(300, square.getLayoutParams().height);
    }
}
