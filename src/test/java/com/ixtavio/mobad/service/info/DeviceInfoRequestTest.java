package com.ixtavio.mobad.service.info;

import android.content.Context;

import com.ixtavio.mobad.proto.msg.AdInfo;
import com.ixtavio.mobad.proto.msg.RequestBody2;
import com.ixtavio.mobad.proto.msg.UserInfo;
import com.ixtavio.mobad.service.identity.OpenIdManager;
import com.ixtavio.mobad.service.request.RequestFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The ids the host's providers give (as the SDK's init hands them to DeviceInfoManager)
 * are what the request blocks carry.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoRequestTest {
    @Test
    public void theProvidersIdsReachTheRequestBlocks() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfoManager.getInstance().init(context, new DeviceInfoManager.ImeiProvider() {
            public String getDeviceId() {
                return "device-1";
            }

            public String getImeiValue() {
                return "imei-1";
            }

            public boolean isImeiSupported() {
                return true;
            }

            public void refresh() {
            }
        }, new DeviceInfoManager.OaidProvider() {
            public String getOaid() {
                return "oaid-1";
            }

            public String getOaidSign() {
                return "sign-1";
            }

            public boolean isOaidSupported() {
                return false;
            }

            public void refresh() {
            }
        }, null, null, new DeviceInfoManager.SessionProvider() {
            public String getSessionId() {
                return "session-1";
            }

            public long getSessionTime() {
                return 4242L;
            }
        });
        OpenIdManager.getInstance().init(context);

        UserInfo user = RequestFactory.buildSdkInfo();
        assertEquals("imei-1", user.imei);
        assertEquals("device-1", user.secondaryImei);
        assertTrue(user.imeiSupported);
        assertEquals(Long.valueOf(4242L), user.sessionTime);
        AdInfo ad = RequestFactory.buildAdInfo();
        assertEquals("oaid-1", ad.oaid);
        assertEquals("sign-1", ad.oaidSign);
        assertFalse(ad.oaidSupported);
        RequestBody2 body = RequestFactory.buildRequest(context);
        assertNotNull(body.sdkParams);
        assertNotNull(body.screenInfo);
    }
}
