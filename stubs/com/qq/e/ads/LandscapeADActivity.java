/* Stand-in for the com.qq.e ad SDK core (not on Maven Central): the members the project calls. */
package com.qq.e.ads;

import android.app.Activity;
import android.os.Bundle;

/** Shows an ad full screen; the stand-in has none, so it closes. */
public class LandscapeADActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
