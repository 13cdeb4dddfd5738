// Stand-in for the ad SDK: a reward video ad shown full screen; its video plays to its end at once.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd extends Placeholder {
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Activity activity, String adUnitId, IRewardVideoAdListener listener) {
        super(activity, adUnitId);
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        loadAd();
    }

    public void showAd() {
        showFullScreen();
    }

    @Override
    int color() {
        return 0xFFE65100;
    }

    @Override
    void ready() {
        listener.onAdSuccess();
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }

    @Override
    void shown() {
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward();
    }

    @Override
    void clicked() {
        listener.onAdClick(0L);
        // The landing page opens and closes at once here; the SDK reports its close when the user
        // leaves a real page.
        listener.onLandingPageOpen();
        listener.onLandingPageClose();
    }

    @Override
    void closed() {
        listener.onVideoPlayClose(0L);
    }
}
