package com.ixtavio.mobad.privacy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows an ad's privacy or permission page in a dialog over the activity: a title, the page and
 * a confirm button. The callback is told once when the dialog goes away, however it is closed.
 */
public final class DialogHelper {

    public interface DialogCallback {
        void onConfirm();
    }

    private DialogHelper() {
    }

    public static Dialog show(Activity activity, String title, String url, final DialogCallback callback) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        root.addView(titleView);
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(confirm);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
