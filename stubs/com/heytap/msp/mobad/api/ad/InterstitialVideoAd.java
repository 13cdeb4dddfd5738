// Stand-in for the ad SDK: an interstitial video ad shown full screen.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends Placeholder {
    private final IInterstitialVideoAdListener listener;

    public InterstitialVideoAd(Activity activity, String adUnitId, IInterstitialVideoAdListener listener) {
        super(activity, adUnitId);
        this.listener = listener;
    }

    public void showAd() {
        showFullScreen();
    }

    @Override
    int color() {
        return 0xFF6A1B9A;
    }

    @Override
    void ready() {
        listener.onAdReady();
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }

    @Override
    void shown() {
        listener.onAdShow();
    }

    @Override
    void clicked() {
        listener.onAdClick();
    }

    @Override
    void closed() {
        listener.onAdClose();
    }
}
