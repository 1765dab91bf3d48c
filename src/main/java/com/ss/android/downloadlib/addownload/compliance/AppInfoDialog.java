/*
 * Shows a dialog over a host Activity with the name, version, developer and icon of one download
 * record. From it the user can open the permission page, open the privacy page, decline, or
 * continue the download. The constructor fetches the record by modelId. onCreate dismisses at once
 * when the record is null; otherwise it sets up the window, copies creator into appId, wires the
 * views and logs a show event. Both links store the host in ComplianceHelper before launching
 * their page, so that page can close the host later. The overridden dismiss() finishes the host
 * Activity through ActivityFinisher every time the dialog is dismissed.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bykv.vk.openvk.R;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadInfo2;
import com.ss.android.downloadlib.guide.install.ClipImageView;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.socialbase.appdownloader.ActivityFinisher;

/**
 * 应用信息弹窗
 * */
public class AppInfoDialog extends Dialog {
    // Strings are stored XOR-masked; decode() restores one slice of this table.
    private static short[] encoded = {22, 22, 21512, 16748, 30135, -9894, 20327, 17334, -28574, -4227, 21310, 30850, 16971,
            28101, 26313, 23170, 22054, 22574, 17287, 8221, 8315, 8316, 8315, 8316, 8315, 8316, 32493, 32497, 32478,
            32480, 32497, 32497, 32478, 32485, 32488, 32480, 32493, 32494, 32486, 32478, 32498, 32489, 32494, 32502};

    /**
     * Keys the record lookup, the icon request and both child page launches.
     */
    private final long modelId;
    /**
     * Looked up once, at construction; it may be null, and onCreate handles that by dismissing.
     */
    private final DownloadInfo2 downloadInfo;
    /**
     * Copied from downloadInfo.creator in onCreate and used as the id in every logged event.
     */
    private long appId;
    /**
     * Host Activity; the overridden dismiss() finishes it.
     */
    private Activity activity;

    private TextView appNameView;
    private TextView versionView;
    private TextView developerView;
    private TextView detailView;
    private TextView privacyView;
    private TextView giveUpView;
    private ClipImageView iconView;
    private LinearLayout downloadView;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public AppInfoDialog(@NonNull Activity activity, long modelId) {
        super(activity);
        this.activity = activity;
        this.modelId = modelId;
        // The lookup runs before the dialog is shown, so a record added after construction is not
        // picked up.
        downloadInfo = DownloadInfoManager.getInstance().get(modelId);
    }

    private void initViews() {
        appNameView = findViewById(R.id.tv_app_name);
        versionView = findViewById(R.id.tv_app_version);
        developerView = findViewById(R.id.tv_app_developer);
        detailView = findViewById(R.id.tv_app_detail);
        privacyView = findViewById(R.id.tv_app_privacy);
        giveUpView = findViewById(R.id.tv_give_up);
        iconView = findViewById(R.id.iv_app_icon);
        downloadView = findViewById(R.id.ll_download);

        // 设置应用信息
        appNameView.setText(DisplayUtils.firstNotEmpty(new String[]{downloadInfo.name, decode(0, 2, 59)}));
        // The version and developer lines each prepend a fixed label to whatever
        // DisplayUtils.firstNotEmpty picks between the record value and a fallback text. The name
        // line uses the same fallback slice as the version line.
        versionView.setText(decode(2, 6, 9792) + DisplayUtils.firstNotEmpty(new String[]{downloadInfo.version, decode(0, 2, 59)}));
        developerView.setText(decode(6, 10, 4199) + DisplayUtils.firstNotEmpty(new String[]{downloadInfo.developer, decode(10, 19, 3498)}));
        // Rounds the icon corners by the pixel value DisplayUtils.dp2px returns for 8 dp.
        iconView.setRoundRadius(DisplayUtils.dp2px(AdConfig2.getContext(), 8.0F));
        // Color.parseColor throws IllegalArgumentException if the decoded text is not a valid
        // colour string.
        iconView.setBackgroundColor(Color.parseColor(decode(19, 26, 8254)));
        // 获取应用图标
        BitmapCache.getInstance().requestBitmap(modelId, new BitmapCache.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A null bitmap leaves the background colour showing and logs status code 8 with
                // appId instead.
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                } else {
                    ComplianceEvents.logStatusById(8, appId);
                }
            }
        });

        // 应用权限介绍点击
        detailView.setOnClickListener(new View.OnClickListener() {
            private short[] encoded = {-26027, -26039, -26010, -26024, -26039, -26039, -26010, -26019, -26032, -26024,
                    -26027, -26026, -26018, -26010, -26022, -26027, -26032, -26022, -26030, -26010, -26019, -26020,
                    -26035, -26024, -26032, -26027};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onClick(View v) {
                // Stores the host so the detail page's download button can close it later through
                // takeActivity().
                ComplianceHelper.getInstance().setActivity(activity);
                AppDetailInfoActivity.launch(activity, modelId);
                ComplianceEvents.logActionById(decode(0, 26, -26055), appId);
            }
        });

        // 应用隐私政策点击
        privacyView.setOnClickListener(new View.OnClickListener() {
            private short[] encoded = {-27338, -27350, -27387, -27333, -27350, -27350, -27387, -27330, -27341, -27333,
                    -27338, -27339, -27331, -27387, -27335, -27338, -27341, -27335, -27343, -27387, -27350, -27352,
                    -27341, -27348, -27333, -27335, -27357};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onClick(View v) {
                // Same hand-off as the permission link, here for the privacy page.
                ComplianceHelper.getInstance().setActivity(activity);
                AppPrivacyPolicyActivity.launch(activity, modelId);
                ComplianceEvents.logActionById(decode(0, 27, -27302), appId);
            }
        });

        // 暂不下载点击
        giveUpView.setOnClickListener(new View.OnClickListener() {
            private short[] encoded = {-17762, -17790, -17747, -17773, -17790, -17790, -17747, -17770, -17765, -17773,
                    -17762, -17763, -17771, -17747, -17775, -17762, -17765, -17775, -17767, -17747, -17771, -17765,
                    -17788, -17769, -17785, -17790};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onClick(View v) {
                // This calls the overridden dismiss(), so declining also finishes the host
                // Activity; the event is logged after that.
                dismiss();
                ComplianceEvents.logActionById(decode(0, 26, -17678), appId);
            }
        });

        downloadView.setOnClickListener(new View.OnClickListener() {
            private short[] encoded = {-25878, -25866, -25895, -25881, -25866, -25866, -25895, -25886, -25873, -25881,
                    -25878, -25879, -25887, -25895, -25883, -25878, -25873, -25883, -25875, -25895, -25886, -25879,
                    -25871, -25880, -25878, -25879, -25881, -25886};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onClick(View v) {
                ComplianceEvents.logActionById(decode(0, 28, -25978), appId);
                // Resumes the download before dismissing, and the dismissal in turn finishes the
                // host Activity.
                ComplianceHelper.getInstance().continueDownload(appId);
                AppInfoDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ActivityFinisher.finish(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dismissing here also finishes the host; no views are built in this case.
        if (downloadInfo == null) {
            dismiss();
            return;
        }
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttdownloader_dialog_appinfo);
        Window window = getWindow();
        if (window != null) {
            // Makes the window background transparent so only the layout's own drawing shows.
            window.setBackgroundDrawableResource(R.drawable.ttdownloader_bg_transparent);
        }
        // Back presses and touches outside the dialog cancel it, which fires the cancel listener
        // set below.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Set before initViews and before the show event below, so every log carries the record's
        // creator.
        appId = downloadInfo.creator;
        initViews();
        ComplianceEvents.logAction(decode(26, 44, 32385), appId);

        // Fires only on cancel (back or outside touch), not when a button dismisses the dialog
        // directly.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            private short[] encoded = {9191, 9211, 9172, 9194, 9211, 9211, 9172, 9199, 9186, 9194, 9191, 9188, 9196,
                    9172, 9192, 9194, 9189, 9192, 9198, 9191};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                ComplianceEvents.logActionById(decode(0, 20, 9099), appId);
            }
        });
    }
}
