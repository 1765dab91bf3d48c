package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.webkit.WebView;

import com.bykv.vk.openvk.R;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity;
import com.ss.android.downloadlib.addownload.compliance.AppInfoDialog;
import com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity;
import com.ss.android.downloadlib.addownload.compliance.DownloadInfoManager;
import com.ss.android.downloadlib.addownload.model.DownloadInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * As far as it runs: the app-info dialog's links open the record's privacy page and its permission list. Fetching the
 * record (ComplianceHelper) and the info dialog's events read empty string tables, so they stop there; with no ad model for the
 * record, the dialog's events find an invalid model box and send nothing, so showing it and its clicks do not throw.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {

    @Test
    public void privacyScreenLoadsRecordPage() {
        AdConfig2.setContext(RuntimeEnvironment.getApplication());
        DownloadInfo2 info = new DownloadInfo2();
        info.creator = 7;
        info.creatorJobId = 4242;
        info.name = "Game";
        info.description = "http://localhost/game/privacy.html";
        info.permissions.add(new Pair<>("Storage", "saves the game"));
        DownloadInfoManager.getInstance().put(info);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfoDialog dialog = new AppInfoDialog(host, info.getKey());
        dialog.show();
        dialog.findViewById(R.id.tv_app_privacy).performClick();
        AppPrivacyPolicyActivity page = Robolectric.buildActivity(AppPrivacyPolicyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        WebView webView = page.findViewById(R.id.privacy_webview);
        assertEquals("http://localhost/game/privacy.html", shadowOf(webView).getLastLoadedUrl());

        dialog.findViewById(R.id.tv_app_detail).performClick();
        AppDetailInfoActivity detail = Robolectric.buildActivity(AppDetailInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = detail.findViewById(R.id.permission_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
