// Stand-in for the ad SDK: a splash ad; it loads when made, shows over the activity at once and
// dismisses itself at the end of its countdown (the fetch timeout).
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd extends Placeholder {
    private final ISplashAdListener listener;
    private final long countdownMillis;

    public SplashAd(Activity activity, String adUnitId, ISplashAdListener listener, SplashAdParams params) {
        super(activity, adUnitId);
        this.listener = listener;
        // Here the fetch timeout is how long the splash stays up; in the SDK it limits only how
        // long loading may take.
        countdownMillis = params.fetchTimeout;
        loadAd();
    }

    @Override
    int color() {
        return 0xFF00695C;
    }

    @Override
    void ready() {
        showFullScreen();
        post(() -> {
            if (isOnScreen()) {
                close();
            }
        }, countdownMillis);
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }

    @Override
    void shown() {
        listener.onAdShow("");
    }

    @Override
    void clicked() {
        listener.onAdClick();
    }

    @Override
    void closed() {
        listener.onAdDismissed();
    }
}
