// Stand-in for the ad SDK: a banner ad whose view the caller puts in its layout.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd extends Placeholder {
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        // Null here until the load answers; the SDK's banner view can be added to the layout
        // before loadAd.
        return view;
    }

    @Override
    int color() {
        return 0xFFC62828;
    }

    @Override
    void ready() {
        view = box();
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, dp(60)));
        showWhenAttached();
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
