/*
 * Shows the permission list of one download record as a full-screen page. launch() starts it with
 * the download id in the intent. onCreate inflates the layout, then loadDownloadInfo() looks the
 * id up in DownloadInfoManager. Only when a record is found does initViews() wire the list and the
 * buttons; otherwise the activity is closed through ActivityFinisher. appId and permissions are
 * copied from the record and read later by the click handlers, the adapter and onBackPressed. The
 * download button passes appId to ComplianceHelper.continueDownload and closes both this page and
 * the activity returned by ComplianceHelper.takeActivity().
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bykv.vk.openvk.R;
import com.ss.android.downloadlib.addownload.model.DownloadInfo2;
import com.ss.android.socialbase.appdownloader.ActivityFinisher;

import java.util.List;

public class AppDetailInfoActivity extends Activity {
    // Strings are stored XOR-masked; decode() restores one slice of this table.
    private static short[] encoded = {648, 665, 665, 694, 640, 647, 655, 646, 694, 640, 653, 9104, 9089, 9089, 9134, 9112,
            9119, 9111, 9118, 9134, 9112, 9109, -7132, -7112, -7145, -7127, -7112, -7112, -7145, -7124, -7123, -7108,
            -7127, -7135, -7132, -7145, -7125, -7132, -7135, -7125, -7133, -7145, -7125, -7132, -7129, -7109, -7123};

    /**
     * Id read from the launching intent; it is 0 when the extra is missing.
     */
    private long downloadId;
    /**
     * Copied from the record's creator field and sent with every logged action and with
     * continueDownload.
     */
    private long appId;

    private ImageView backButton;
    private LinearLayout downloadButton;

    private RecyclerView permissionList;
    private TextView emptyView;
    /**
     * Name/description pairs from the record; initViews calls isEmpty() on it directly, so it must
     * be non-null by then.
     */
    private List<Pair<String, String>> permissions;

    /**
     * Returns the chars of the table in [start, end), each XORed with key. end must not be below
     * start or the array allocation throws, and end must not pass the table length.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The caller's Activity serves both as the Intent context and as the one that starts this
     * page.
     */
    public static void launch(Activity activity, long downloadId) {
        Intent intent = new Intent(activity, AppDetailInfoActivity.class);
        intent.putExtra(decode(0, 11, 745), downloadId);
        activity.startActivity(intent);
    }

    private boolean loadDownloadInfo() {
        // A missing extra yields 0, which is then looked up like any other id.
        downloadId = getIntent().getLongExtra(decode(11, 22, 9201), 0);
        DownloadInfo2 info = DownloadInfoManager.getInstance().getInfo(downloadId);
        // With no record for this id, onCreate finishes the activity instead of building views.
        if (info == null) {
            return false;
        }
        appId = info.creator;
        permissions = info.permissions;
        return true;
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_detail_back);
        emptyView = findViewById(R.id.tv_empty);
        permissionList = findViewById(R.id.permission_list);
        downloadButton = findViewById(R.id.ll_download);

        // Left unassigned on the empty branch; after setAdapter only the RecyclerView holds a
        // reference to it.
        PermissionAdapter adapter;
        // An empty list hides the RecyclerView and shows the placeholder text, and no adapter is
        // set.
        if (permissions.isEmpty()) {
            permissionList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            permissionList.setLayoutManager(layoutManager);
            adapter = new PermissionAdapter();
            permissionList.setAdapter(adapter);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            private short[] encoded = {-30826, -30838, -30811, -30821, -30838, -30838, -30811, -30818, -30817, -30834,
                    -30821, -30829, -30826, -30811, -30823, -30826, -30829, -30823, -30831, -30811, -30823, -30826,
                    -30827, -30839, -30817};

            // Shadows the activity's static decode and reads this listener's own table, so the
            // slice bounds here index only that array.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onClick(View v) {
                // Logs the back-button action with appId before closing; finish() returns to
                // whatever launched this page.
                ComplianceEvents.logActionById(decode(0, 25, -30726), appId);
                finish();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            private short[] encoded = {-25747, -25743, -25762, -25760, -25743, -25743, -25762, -25755, -25756, -25739,
                    -25760, -25752, -25747, -25762, -25758, -25747, -25752, -25758, -25750, -25762, -25755, -25746,
                    -25738, -25745, -25747, -25746, -25760, -25755};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onClick(View v) {
                ComplianceEvents.logActionById(decode(0, 28, -25855), appId);
                // Resumes the download first, then closes this page and the activity that
                // AppInfoDialog stored with setActivity before launching it, so both go away in
                // one tap.
                ComplianceHelper.getInstance().continueDownload(appId);
                ActivityFinisher.finish(AppDetailInfoActivity.this);
                ActivityFinisher.finish(ComplianceHelper.getInstance().takeActivity());
            }
        });
    }

    /**
     * Reads the live permissions list on every bind and count, so the list must not be replaced or
     * shrunk while the page is shown.
     */
    private class PermissionAdapter extends RecyclerView.Adapter<PermissionHolder> {
        @Override
        public PermissionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a bare TextView built in code, with no inflated layout.
            return new PermissionHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(PermissionHolder holder, int position) {
            Pair<String, String> permission = permissions.get(position);
            // Puts the pair's first value on one line and the second value below it; for example,
            // ("Camera", "Take photos") renders as two lines.
            holder.textView.setText(permission.first + "\n" + permission.second);
        }

        @Override
        public int getItemCount() {
            return permissions.size();
        }
    }

    private static class PermissionHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        PermissionHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    @Override
    public void onBackPressed() {
        // Logs a separate back action with appId before the default handling finishes the
        // activity.
        ComplianceEvents.logActionById(decode(22, 47, -7096), appId);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_detail_info);
        // Views are wired only when the record exists; otherwise the page closes right away and
        // the inflated layout goes unused.
        if (loadDownloadInfo()) {
            initViews();
        } else {
            ActivityFinisher.finish(this);
        }
    }
}
