// Stand-in for the ad SDK: an interstitial video ad shown full screen.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends InterstitialAd {

    /**
     * Never fires onVideoPlayComplete, unlike the SDK.
     */
    public InterstitialVideoAd(Activity activity, String adUnitId, IInterstitialVideoAdListener listener) {
        super(activity, adUnitId);
        setAdListener(listener);
    }

    @Override
    int color() {
        return 0xFF6A1B9A;
    }
}
