package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;
import com.ixtavio.cmn.app.pkg.PackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Screen, package and network utilities answer from the device state. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void answersFromDeviceState() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(10, DisplayUtils.pxToDp(app, DisplayUtils.dpToPx(app, 10)));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.market";
        info.versionName = "4.2";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(PackageUtils.isPackageInstalled(app, "com.example.market"));
        assertEquals("4.2", PackageUtils.getVersionName(app, "com.example.market"));
        assertFalse(PackageUtils.isPackageInstalled(app, "com.example.absent"));

        assertTrue(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isWifiNetwork(app));
    }
}
