// Stand-in for the ad SDK: an interstitial ad shown full screen.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd extends Placeholder {
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        // Shows even if loadAd never ran or failed; the SDK has no ad to show then.
        showFullScreen();
    }

    @Override
    int color() {
        return 0xFF1565C0;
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
