// Stand-in: one ad of the bykv ad SDK built from LocalAdSource data; its views are plain text views and
// its "video" is a dialog that runs for the ad's duration.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bykv.vk.openvk.core.component.reward.FullVideoObjectImpl;
import com.bykv.vk.openvk.core.component.reward.RdVideoObjectImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class LocalAd implements TTVfObject, TTNtExpressObject, FullVideoObjectImpl, RdVideoObjectImpl, TTSphObject,
        TTBnObject, TTDrawVfObject, TTInteractionVi {
    private final Context context;
    private final JSONObject data;
    private final TTAdSlot slot;
    private final Handler main = new Handler(Looper.getMainLooper());
    private View view;
    private ExpressNtInteractionListener expressListener;
    private FullVideoVsInteractionListener fullListener;
    private RdVrInteractionListener rewardListener;
    private VfInteractionListener splashListener;
    private VideoVfListener videoListener;
    private TTVfDislike.DislikeInteractionCallback dislikeCallback;
    private boolean showDownloadBar;
    private int slideInterval;
    private boolean slotBound;

    LocalAd(Context context, JSONObject data, TTAdSlot slot) {
        this.context = context;
        this.data = data;
        this.slot = slot;
    }

    @Override
    public void setSlotBound(boolean bound) {
        slotBound = bound;
    }

    @Override
    public String getTitle() {
        return data.optString("title");
    }

    @Override
    public String getDescription() {
        return data.optString("description");
    }

    @Override
    public String getButtonText() {
        return data.optString("button");
    }

    @Override
    public TTImage getIcon() {
        String icon = data.optString("icon", null);
        return icon == null ? null : new TTImage(icon);
    }

    @Override
    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        JSONArray array = data.optJSONArray("images");
        for (int i = 0; array != null && i < array.length(); i++) {
            images.add(new TTImage(array.optString(i)));
        }
        return images;
    }

    @Override
    public int getImageMode() {
        return data.optInt("image_mode", 3);
    }

    @Override
    public double getVideoDuration() {
        return data.optDouble("video_duration", 0);
    }

    @Override
    public int getInteractionType() {
        return data.optInt("interaction_type", 3);
    }

    @Override
    public View getAdView() {
        if (view == null) {
            TextView text = new TextView(context);
            text.setText(getTitle() + "\n" + getDescription());
            view = text;
        }
        return view;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            final AdInteractionListener listener) {
        for (final View v : clickViews) {
            v.setOnClickListener(clicked -> listener.onClicked(clicked, LocalAd.this));
        }
        for (final View v : creativeViews) {
            v.setOnClickListener(clicked -> listener.onCreativeClick(clicked, LocalAd.this));
        }
        main.post(() -> listener.onShow(LocalAd.this));
    }

    @Override
    public void setVideoListener(VideoVfListener listener) {
        videoListener = listener;
    }

    @Override
    public void render() {
        final View adView = getExpressAdView();
        adView.setOnClickListener(v -> {
            if (expressListener != null) {
                expressListener.onClicked(v, getInteractionType());
            }
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (expressListener != null) {
                    expressListener.onShow(v, getInteractionType());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        main.post(() -> {
            if (expressListener != null) {
                expressListener.onRenderSuccess(adView, slot.getExpressViewAcceptedWidth(),
                        slot.getExpressViewAcceptedHeight());
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return getAdView();
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void setSlideIntervalTime(int intervalMillis) {
        slideInterval = intervalMillis;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    @Override
    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = dialog(activity, getExpressAdView());
        dialog.setOnDismissListener(d -> {
            if (expressListener instanceof NtInteractionListener) {
                ((NtInteractionListener) expressListener).onDismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
        fullListener = listener;
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
        showDownloadBar = show;
    }

    @Override
    public void showFullVideoVs(Activity activity) {
        play(activity, false);
    }

    @Override
    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void showRdVideoVr(Activity activity) {
        play(activity, true);
    }

    /** Shows the ad for its duration; closing it earlier is a skip (and earns no reward). */
    private void play(Activity activity, final boolean rewarded) {
        final boolean[] complete = {false};
        final Dialog dialog = dialog(activity, getAdView());
        getAdView().setOnClickListener(v -> {
            if (rewarded && rewardListener != null) {
                rewardListener.onVideoBarClick();
            } else if (!rewarded && fullListener != null) {
                fullListener.onVideoBarClick();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (!complete[0]) {
                if (rewarded && rewardListener != null) {
                    rewardListener.onSkippedVideo();
                } else if (!rewarded && fullListener != null) {
                    fullListener.onSkippedVideo();
                }
            }
            if (rewarded && rewardListener != null) {
                rewardListener.onClose();
            } else if (!rewarded && fullListener != null) {
                fullListener.onClose();
            }
        });
        dialog.show();
        if (rewarded && rewardListener != null) {
            rewardListener.onShow();
        } else if (!rewarded && fullListener != null) {
            fullListener.onShow();
        }
        main.postDelayed(() -> {
            if (!dialog.isShowing()) {
                return;
            }
            complete[0] = true;
            if (rewarded && rewardListener != null) {
                rewardListener.onVideoComplete();
                rewardListener.onRdVerify(true, data.optInt("reward_amount", 1), data.optString("reward_name"), 0, null);
            } else if (!rewarded && fullListener != null) {
                fullListener.onVideoComplete();
            }
        }, (long) (getVideoDuration() * 1000));
    }

    private static Dialog dialog(Activity activity, View content) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        return dialog;
    }

    @Override
    public View getSplashView() {
        if (view == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(getTitle());
            TextView skip = new TextView(context);
            skip.setText("skip");
            layout.addView(title);
            layout.addView(skip);
            title.setOnClickListener(v -> {
                if (splashListener != null) {
                    splashListener.onClicked(v, getInteractionType());
                }
            });
            skip.setOnClickListener(v -> {
                if (splashListener != null) {
                    splashListener.onSkip();
                }
            });
            layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (splashListener != null) {
                        splashListener.onShow(v, getInteractionType());
                    }
                    main.postDelayed(() -> {
                        if (splashListener != null && v.isAttachedToWindow()) {
                            splashListener.onTimeOver();
                        }
                    }, (long) (data.optDouble("video_duration", 5) * 1000));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view = layout;
        }
        return view;
    }

    @Override
    public void setSplashInteractionListener(VfInteractionListener listener) {
        splashListener = listener;
    }
}
