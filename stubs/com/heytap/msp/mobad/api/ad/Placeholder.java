// Stand-in for the ad SDK: what every stand-in ad shares. It answers on the main looper, later,
// and shows a plain placeholder: a solid box with the word AD and a Close button.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class Placeholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    final Activity activity;
    private final String adUnitId;
    private Dialog dialog;
    View view;

    Placeholder(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    abstract int color();

    abstract void ready();

    abstract void failed(int code, String msg);

    abstract void shown();

    abstract void clicked();

    abstract void closed();

    final void post(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, this, delayMillis);
    }

    public void loadAd() {
        post(() -> {
            // Any non-empty ad unit id loads in this stub; the SDK can also fail a load for lack
            // of network or of an ad to fill it.
            if (TextUtils.isEmpty(adUnitId)) {
                failed(1, "no ad unit id");
            } else {
                ready();
            }
        }, 0);
    }

    final int dp(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    final View box() {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(color());
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextSize(32);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> clicked());
        root.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> close());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return root;
    }

    final void showFullScreen() {
        post(() -> {
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCancelable(false);
            dialog.setContentView(box());
            dialog.show();
            shown();
        }, 0);
    }

    final void showWhenAttached() {
        View v = view;
        post(() -> {
            if (v.isAttachedToWindow()) {
                shown();
                return;
            }
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View attached) {
                    attached.removeOnAttachStateChangeListener(this);
                    shown();
                }

                @Override
                public void onViewDetachedFromWindow(View detached) {
                }
            });
        }, 0);
    }

    final void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        closed();
    }

    final boolean isOnScreen() {
        return dialog != null;
    }

    final void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void destroyAd() {
        MAIN.removeCallbacksAndMessages(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        removeView();
    }
}
